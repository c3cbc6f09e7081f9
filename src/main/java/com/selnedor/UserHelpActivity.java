/*
 * Shows the usage-help screen. initViews sets the title, makes the back button visible, measures
 * the default display into metrics, and fills the ListView with a UserHelpAdapter. The back key
 * finishes the activity directly. start launches it with FLAG_ACTIVITY_CLEAR_TOP.
 */
package com.selnedor;

import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.ui.base.BaseActivity;

public class UserHelpActivity extends BaseActivity {

    /**
     * Filled from the default display in initViews, before the adapter is created and set.
     */
    DisplayMetrics metrics;

    ListView listView = null;

    /**
     * Eighteen drawable ids, userhelp01 to userhelp18, in numeric order.
     */
    int[] helpImages = {
            R.drawable.userhelp01,
            R.drawable.userhelp02,
            R.drawable.userhelp03,
            R.drawable.userhelp04,
            R.drawable.userhelp05,
            R.drawable.userhelp06,
            R.drawable.userhelp07,
            R.drawable.userhelp08,
            R.drawable.userhelp09,
            R.drawable.userhelp10,
            R.drawable.userhelp11,
            R.drawable.userhelp12,
            R.drawable.userhelp13,
            R.drawable.userhelp14,
            R.drawable.userhelp15,
            R.drawable.userhelp16,
            R.drawable.userhelp17,
            R.drawable.userhelp18,
    };

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_user_help);

        TextView tvTitle = (TextView) findViewById(R.id.global_title);
        tvTitle.setText("使用帮助");
        Button backButton = (Button) findViewById(R.id.global_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new UserHelpCloseListener(this));

        metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        listView = (ListView) findViewById(R.id.listview);
        UserHelpAdapter listAdapter = new UserHelpAdapter(this);
        listView.setAdapter(listAdapter);
        // The list is made non-clickable, so its rows take no click actions.
        listView.setClickable(false);
    }

    @Override
    protected void initData() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        // The back key finishes here and returns true, so super.onKeyDown does not handle it as
        // well.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            UserHelpActivity.this.finish();
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, UserHelpActivity.class);
        // CLEAR_TOP: if this activity is already in the task, the activities above it are cleared
        // instead of a second copy being stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

}
