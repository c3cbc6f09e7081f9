/*
 * Handles the reply to an arm or disarm request for the record on the playback screen. It closes
 * the loading dialog on every reply. On code 10000 it flips the record's armed flag and updates
 * the button, the tag image and the armed state stored in SessionManager. Any other code shows a
 * failure message and changes no state.
 */
package com.selnedor;

import android.view.View;

import com.quatevex.session.ConnectListener;
import com.quatevex.util.LoadingDialog;
import com.app.SessionManager;

class ArmResultCallback  implements ConnectListener{
    final VideoPlayActivity activity;

    ArmResultCallback(VideoPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConnectResult(int result) {

        // This runs before the switch, so the dialog closes on success, on failure and on any
        // unlisted code.
        LoadingDialog.getInstance().dismiss();

        switch (result) {


            case 10000: {
                // ToolbarClickListener asks for the opposite of the current flag ("0" when armed,
                // "1" when not), so a success means the opposite state. The flag is flipped here,
                // not when the request is sent.
                activity.currentRecord.setArmed(!activity.currentRecord.isArmed());

                activity.armButton.setEnabled(true);

                // A tag that is GONE stays GONE. Only a tag that is already shown or hidden is
                // switched, and INVISIBLE keeps its layout space.
                if (activity.armTagImage.getVisibility() != View.GONE) {
                    if (activity.currentRecord.isArmed()) {
                        activity.armTagImage.setVisibility(View.VISIBLE);
                    } else {
                        activity.armTagImage.setVisibility(View.INVISIBLE);
                    }
                }

                // The button text names the next action, so an armed record shows the disarm
                // label. The new state is also stored in SessionManager under the record's node id
                // and id.
                if (activity.currentRecord.isArmed()) {
                    activity.showSuccess("布防成功");
                    activity.armButton.setText("撤防");
                    SessionManager.getInstance().setRecordEnabled(activity.currentRecord.getNodeId(), activity.currentRecord.getId(), true);
                } else {
                    activity.showSuccess("撤防成功");
                    activity.armButton.setText("布防");
                    SessionManager.getInstance().setRecordEnabled(activity.currentRecord.getNodeId(), activity.currentRecord.getId(), false);
                }

                break;
            }

            case 10601: {
                activity.showFailure("摄像头不支持布防/撤防设置");
                break;
            }

            // On failure the flag is left unchanged, and the message names the request, the
            // opposite of the unchanged flag: an armed record failed to disarm.
            case 10605: {
                if (activity.currentRecord.isArmed()) {
                    activity.showFailure("撤防失败");
                } else {
                    activity.showFailure("布防失败");
                }
                break;
            }
            case 10606: {
                activity.showFailure("配置失败,请稍后重试");
                break;
            }
            // Any code not listed gets the same messages as 10605.
            default: {
                if (activity.currentRecord.isArmed()) {
                    activity.showFailure("撤防失败");
                } else {
                    activity.showFailure("布防失败");
                }
                break;
            }
        }
    }
}
