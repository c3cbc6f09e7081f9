package app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

/**
 * A list that does not scroll by itself, for use inside a ScrollView: one child view per adapter
 * item, rebuilt by refresh().
 */
public class LinearLayout4ListView extends LinearLayout {
    private BaseAdapter adapter;

    public LinearLayout4ListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setAdapter(BaseAdapter adapter) {
        this.adapter = adapter;
        refresh();
    }

    /** Rebuilds the rows from the adapter's current data. */
    public void refresh() {
        removeAllViews();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            addView(adapter.getView(i, null, this));
        }
    }
}
