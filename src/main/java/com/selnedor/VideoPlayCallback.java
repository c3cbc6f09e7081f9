package com.selnedor;

import android.util.Log;

import com.app.SessionManager;
import com.quatevex.history.HistoryDao;
import com.quatevex.session.StatusListener;

import newv.szy.util.SZYApplication;

/**
 * Receives clarity-switch results for a device and updates records, history and the playing view.
 */
class VideoPlayCallback implements StatusListener {
    final VideoPlayActivity activity;

    VideoPlayCallback(VideoPlayActivity activity) {
        this.activity = activity;
    }

    @Override // com.quatevex.session.StatusListener
    public void onStatus(String callId, String deviceToken, int clarity, int resultCode, String msg) {
        try {
            Log.e("1234", "nRet = " + resultCode);
            // Only 10000 records and applies the new clarity. Codes -1 and -2 never show an error.
            // Other codes show msg only for the currently selected record.
            if (resultCode == 10000) {
                SessionManager.getInstance().setRecordType(callId, deviceToken, clarity);
            } else if (deviceToken.equals(this.activity.playlist.get(this.activity.playIndex).getId()) && resultCode != -1 && resultCode != -2) {
                this.activity.showError(msg);
            }
            // Every record with this token is marked unsynced, whatever the result. Its mode
            // changes only on 10000.
            for (int i = 0; i < this.activity.playlist.size(); i++) {
                if (deviceToken.equals(this.activity.playlist.get(i).getId())) {
                    if (resultCode == 10000) {
                        this.activity.playlist.get(i).setMode(clarity);
                    }
                    this.activity.playlist.get(i).setSynced(false);
                }
            }
            // History clarity, like the records' mode, is written only when the switch succeeded.
            if (resultCode == 10000)
                new HistoryDao(SZYApplication.getInstance()).updateClarity(deviceToken, String.valueOf(clarity));
            // The rest applies only with a live player and only to the currently selected record.
            if (this.activity.realPlay != null && deviceToken != null && deviceToken.equals(this.activity.playlist.get(this.activity.playIndex).getId())) {
                if (resultCode == 10000) {
                    this.activity.currentRecord.setMode(clarity);
                    if (!this.activity.switching) {
                        // The clarity button counts from 0 and clarity from 1, so clarity 2 shows
                        // option 1.
                        this.activity.updateClarity(clarity - 1);
                    }
                    // When the switch was asked for here (switching), the queued frames are dropped and
                    // message 77 goes out with loadStatus 5. A failure sends 77 with loadStatus 3.
                    if (this.activity.switching) {
                        this.activity.loadStatus = 5;
                        if (this.activity.realPlay != null) {
                            this.activity.realPlay.dropQueuedFrames();
                        }
                        this.activity.handler.sendEmptyMessage(77);
                    }
                } else {
                    this.activity.loadStatus = 3;
                    this.activity.handler.sendEmptyMessage(77);
                }
                // The running flag is cleared on both success and failure.
                this.activity.currentRecord.setClarityChanged(false);
            }
        } catch (Exception e) {
            // Errors such as an out-of-range playIndex are swallowed here.
            e.printStackTrace();
        }
    }
}
