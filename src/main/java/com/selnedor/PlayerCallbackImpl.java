/*
 * Turns player status and error callbacks into NotificationSetting state. onStatus maps
 * string-resource status codes onto state 0, 1 or 2, and some of them restart the loading
 * animation through message 77. It also shows a toast for two failure codes once video is on
 * screen. onError swaps the progress layout for the error layout, stops the player and picks the
 * error text by errorType.
 */
package com.selnedor;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.app.MediaUtils;
import com.utility.CommandResult;
import szy.device.StatusListener;

class PlayerCallbackImpl implements StatusListener {
    final NotificationSetting setting;
    PlayerCallbackImpl(NotificationSetting setting) { this.setting = setting; }

    @Override
    public void onStatus(int statusCode) {
        switch (statusCode) {
            case R.string.dserver_fwqlianjieks:
            case R.string.dserver_fwqlianjiesb:
                // Both connection statuses set state 0, which caps the loading count at 30.
                this.setting.state = 0;
                break;
            case R.string.dserver_fwqdengluks:
                // Sends message 77 and then falls through, so this status also sets state 1 like
                // the one below it.
                this.setting.messageHandler.sendEmptyMessage(77);
                // falls through
            case R.string.dserver_fwqdenglusb:
                this.setting.state = 1;
                break;
            case R.string.dserver_shipinjsz:
                // State 2 moves the loading count into the 60 to 99 band.
                this.setting.state = 2;
                this.setting.messageHandler.sendEmptyMessage(77);
                break;
        }

        // These toasts appear only after a first frame has arrived and the player is visible, so
        // failures before that raise no toast.
        if (this.setting.player != null && this.setting.player.hasFirstFrame() && this.setting.player.getVisibility() == View.VISIBLE) {
            if (R.string.dserver_shipinjssb == statusCode) {
                Toast.makeText(this.setting, R.string.public_recv_data_failed2, Toast.LENGTH_LONG).show();
            } else if (R.string.dserver_fwqlianjiesb == statusCode) {
                Toast.makeText(this.setting, R.string.public_connect_server_failed2, Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onError(int errorType, int errorCode, CommandResult result) {
        this.setting.progressLayout.setVisibility(View.GONE);
        this.setting.errorLayout.setVisibility(View.VISIBLE);
        this.setting.player.stopPlay(false);

        // The generic receive-failure text is the default; errorType -2 and any type not listed
        // keep it.
        String errorMessage = this.setting.getResources().getString(R.string.public_recv_data_failed);

        switch (errorType) {
            case -100:
                // For -100 the text starts empty, so a null result leaves the error view blank.
                // Otherwise the description of the code is used, with the result message appended
                // for code 10022. When no description exists, the error-code label plus the code
                // is shown.
                errorMessage = "";
                if (result != null) {
                    errorMessage = MediaUtils.getErrorDescription(result.getCode(), this.setting);
                    if (errorMessage.length() > 0) {
                        if ("10022".equals(result.getCode())) {
                            errorMessage = errorMessage + " " + result.getMessage();
                        }
                    } else {
                        errorMessage = this.setting.getResources().getString(R.string.public_cuowubianma) + result.getCode();
                    }
                }
                break;
            case -4:
            case 0:
                errorMessage = this.setting.getResources().getString(R.string.public_login_server_failed);
                break;
            case -3:
                errorMessage = this.setting.getResources().getString(R.string.public_connect_server_failed);
                break;
            case -2:
                break;
            case -1:
                errorMessage = this.setting.getResources().getString(R.string.public_over_view_person);
                break;
        }

        ((TextView) this.setting.findViewById(R.id.text_error)).setText(errorMessage);
    }
}
