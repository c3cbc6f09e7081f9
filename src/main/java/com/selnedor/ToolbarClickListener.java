/*
 * Handles toolbar clicks by view id. Back stops playback and finishes the screen. Arm sends a
 * request for the opposite of the armed flag behind the shared LoadingDialog, which
 * ArmResultCallback dismisses. Capture asks realPlay for a snapshot. The pan/tilt buttons switch
 * the flipper between children 1 and 0. Playback opens PlaybackActivity with the current record's
 * details. Like submits once per record.
 */
package com.selnedor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.app.SessionManager;
import com.quatevex.util.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

class ToolbarClickListener implements View.OnClickListener
{
	final VideoPlayActivity activity;
	ToolbarClickListener(VideoPlayActivity activity)
	{
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {

        switch(v.getId())
        {
            case R.id.btn_fanhui:
                // realPlay is stopped and set to null before finish, so later handlers that check
                // it for null skip playback work.
                if(activity.realPlay != null)
                {
                    activity.realPlay.stopPlay(true);
                    activity.realPlay = null;
                }
                activity.finish();
                break;
            case R.id.btn_bufang:
                // "0" asks for disarm and "1" asks for arm. The armed flag changes only when a
                // success reply arrives.
                if(activity.currentRecord.isArmed())
                {
                    LoadingDialog.getInstance().show(activity, null, "正在取消布防...");
                    activity.serverConnector.connect(activity.deviceId, activity.cameraId, "0");
                }else
                {
                    LoadingDialog.getInstance().show(activity, null, "正在布防...");
                    activity.serverConnector.connect(activity.deviceId, activity.cameraId, "1");
                }
                MobclickAgent.onEvent(activity, String.valueOf(401));
                break;
            case R.id.btn_zhuatu:
                System.out.println("is playing:"+activity.realPlay.isPlaying());
                activity.realPlay.saveSnapshot(activity, false, null, null, 0);
                MobclickAgent.onEvent(activity, String.valueOf(402));
                break;
            case R.id.btn_yuntai:
                // Child 1 shows the pan/tilt panel, and btn_ptzguanbi returns to child 0.
                activity.flipper.setDisplayedChild(1);
                MobclickAgent.onEvent(activity, String.valueOf(404));
                break;
            case R.id.btn_playback:
                // The node id, record id, name and IP are passed as strings, and the port as an
                // int.
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("jiedianId",activity.currentRecord.getNodeId());
                bundle.putString("sxtId",activity.currentRecord.getId());
                bundle.putString("sxtName",activity.currentRecord.getName());
                bundle.putString("sxtIP",activity.currentRecord.getIp());
                bundle.putInt("sxtPort",activity.currentRecord.getPort());
                intent.putExtras(bundle);
                intent.setClass(activity, PlaybackActivity.class);
                activity.startActivity(intent);
                MobclickAgent.onEvent(activity, String.valueOf(405));
                break;
            case R.id.btn_zan:
                // The liked flag is set right after the submit, so a second press only shows the
                // tip. The label adds 1 to getLikeCount() for display without changing the count.
                // Example: a count of 7 shows 8.
                if(!activity.currentRecord.isLiked())
                {
                    SessionManager.getInstance().getDataStore().getApi().submitLike(activity.deviceId, activity.cameraId, 1, 0);
                    activity.currentRecord.setLiked(true);
                    activity.likeButton.setText("赞("+(activity.currentRecord.getLikeCount()+1)+")");

                    activity.showTip("好评 成功", R.drawable.newv_toasttip_success2);

                }else
                {
                    activity.showTip("您已经好评过这个摄像头", R.drawable.newv_toasttip_normal2);
                }


                break;
            case R.id.btn_ptzguanbi:
                activity.flipper.setDisplayedChild(0);
                break;
        }
    }
}
