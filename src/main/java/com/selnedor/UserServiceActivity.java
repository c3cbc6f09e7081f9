/*
 * Shows the service-agreement screen with a title and a visible back button. The back key finishes
 * the activity directly.
 */
package com.selnedor;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ui.base.BaseActivity;

public class UserServiceActivity extends BaseActivity {

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_user_service);

        TextView tvTitle = (TextView) findViewById(R.id.global_title);
        tvTitle.setText("服务协议");
        Button backButton = (Button) findViewById(R.id.global_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new UserServiceCloseListener(this));

    }

    @Override
    protected void initData() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        // Returning true keeps super.onKeyDown from also handling the back key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            UserServiceActivity.this.finish();
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, UserServiceActivity.class);
        // No CLEAR_TOP flag is set here, unlike UserHelpActivity, so repeated calls stack new
        // instances.
        context.startActivity(intent);
    }

}
