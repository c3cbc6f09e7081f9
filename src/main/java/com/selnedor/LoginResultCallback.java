/*
 * Handles the result of a MyActivity login. A null message means success. A non-empty message
 * means failure and sends the user to the login screen with that text. In every case the
 * auto-login flag is cleared and the pull-to-refresh list is told the refresh has finished.
 */
package com.selnedor;

import android.content.Intent;
import android.text.TextUtils;

import com.app.SessionManager;
import com.quatevex.session.LoginListener;
import com.quatevex.util.LoadingDialog;
import com.utility.LoginRequest;

class LoginResultCallback implements LoginListener {
    final MyActivity activity;
    LoginResultCallback(MyActivity activity) { this.activity = activity; }

    @Override
    public void onLoginResult(String message, String account) {
        if (message == null) {
            SessionManager.getInstance().setReady(false);
            this.activity.loggedIn = true;
            LoginRequest request = new LoginRequest(
                SessionManager.getInstance().getUserName(),
                SessionManager.getInstance().getPassword(),
                true);
            SessionManager.getInstance().setLoginInfo(request);

            // pendingNodeFetch is set by a pull that arrived before or during login. The deferred
            // tree refresh runs now; otherwise only the loading dialog is closed.
            if (this.activity.pendingNodeFetch) {
                this.activity.refreshNodeTree();
                this.activity.pendingNodeFetch = false;
            } else {
                LoadingDialog.getInstance().dismiss();
            }
        } else if (!TextUtils.isEmpty(message)) {
            LoadingDialog.getInstance().dismiss();
            this.activity.finish();
            Intent intent = new Intent(this.activity, LoginActivityNew.class);
            intent.putExtra("errormsg", message);
            this.activity.startActivity(intent);
        }

        this.activity.autoLoginRunning = false;
        this.activity.treeList.onRefreshComplete();
    }
}
