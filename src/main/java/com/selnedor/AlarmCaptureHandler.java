/*
 * Fills the alarm capture list on the UI thread from the result of a list query. Message what 0
 * carries a VideoListInfo whose fields are '&'-joined strings. Each field is split into an array
 * stored on the activity, and four of those arrays feed a new AlarmCaptureAdapter. Other message
 * codes do nothing beyond closing the loading dialog.
 */
package com.selnedor;

import android.os.Handler;
import android.os.Message;

import com.quatevex.util.LoadingDialog;

import szy.adapter.AlarmCaptureAdapter;
import szy.command.result.VideoListInfo;

class AlarmCaptureHandler extends Handler {
    final AlarmCaptureActivity activity;

    AlarmCaptureHandler(AlarmCaptureActivity activity) {
        this.activity = activity;
    }

    @Override // android.os.Handler
    public void handleMessage(Message msg) {
        // The loading dialog closes for every message, before msg.what is checked.
        LoadingDialog.getInstance().dismiss();
        switch (msg.what) {
            case 0:
                VideoListInfo listInfo = (VideoListInfo) msg.obj;
                // A null result or an empty URL string installs an adapter built on empty arrays,
                // so the list shows no rows instead of old ones.
                if (listInfo == null || listInfo.getUrlList().length() <= 0) {
                    this.activity.showToast("信息为空");
                    String[] empty = new String[0];
                    this.activity.adapter = new AlarmCaptureAdapter(this.activity, empty, empty, empty, empty);
                    this.activity.listView.setAdapter(this.activity.adapter);
                    return;
                }
                // Each field is split on '&', so "u1&u2" becomes {"u1","u2"}. Only urlList,
                // timeList, sxtNames and sxtIdList reach the adapter; typeList, nodeIdList and
                // msgList are only stored on the activity.
                this.activity.urlList = listInfo.getUrlList().split("&");
                this.activity.timeList = listInfo.getTimeList().split("&");
                this.activity.sxtNames = listInfo.getCameraNameList().split("&");
                this.activity.typeList = listInfo.getTypeList().split("&");
                this.activity.sxtIdList = listInfo.getCameraIdList().split("&");
                this.activity.nodeIdList = listInfo.getNodeIdList().split("&");
                this.activity.msgList = listInfo.getMsgValueList().split("&");
                this.activity.adapter = new AlarmCaptureAdapter(this.activity, this.activity.urlList, this.activity.timeList, this.activity.sxtNames, this.activity.sxtIdList);
                this.activity.listView.setAdapter(this.activity.adapter);
                return;
            default:
                return;
        }
    }
}
