package app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView under a header image (the login screen). When the view gets shorter, as when the soft
 * keyboard opens, it scrolls past the header so the fields below it stay in sight.
 */
public class MyScrollView extends ScrollView {
    private int headerHeight;

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeaderHeight(int height) {
        headerHeight = height;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (oldh > 0 && h < oldh && headerHeight > 0) {
            post(new Runnable() {
                @Override
                public void run() {
                    smoothScrollTo(0, headerHeight);
                }
            });
        }
    }
}
