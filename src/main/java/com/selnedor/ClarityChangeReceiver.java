/*
 * Receives the clarity broadcast and spreads a camera's new clarity to the screen. The player is
 * updated when the camera is the current one, every matching playlist entry is updated, and when
 * the screen was not opened from history, matching records in each group of the session's
 * user-record map are updated too. Each broadcast reads the activity's currentRecord and playlist.
 */
package com.selnedor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.app.SessionManager;
import com.model.Record;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

class ClarityChangeReceiver extends BroadcastReceiver {
    final VideoPlayActivity activity;

    ClarityChangeReceiver(VideoPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context ctx, Intent intent) {
        Log.d("最近观看", "接收广播");

        // Broadcasts with any other action are ignored.
        if (intent.getAction().equals("szy.notify.clarity")) {
            // A missing extra gives 0, which leads to updateClarity(-1).
            int clarity = intent.getIntExtra("clarity", 0);
            String cameraId = intent.getStringExtra("cameraid");
            Log.d("最近观看", "清晰度" + clarity + "--" + cameraId + "--" + activity.currentRecord.getId());
            if (cameraId.equals(activity.currentRecord.getId())) {
                // The broadcast value starts at 1 and updateClarity starts at 0. Example: clarity 2
                // calls updateClarity(1).
                activity.updateClarity(clarity - 1);
            }

            // Every playlist entry with this id is updated, not only the first. The stored mode is
            // the raw 1-based broadcast value, not the 0-based value given to updateClarity.
            for (int i = 0; i < activity.playlist.size(); i++) {

                if (activity.playlist.get(i).getId().equals(cameraId)) {
                    activity.playlist.get(i).setMode(clarity);
                }
            }

            // When the screen came from history, only the player and the playlist change, and the
            // session's stored records keep their old mode.
            if (!activity.fromHistory) {
                Map<String, LinkedList<Record>> myMap = SessionManager.getInstance().getUserRecords();
                Iterator<Map.Entry<String, LinkedList<Record>>> iter = myMap.entrySet().iterator();

                // Each group in the map is visited, so a camera listed in several groups is
                // updated in all of them.
                while (iter.hasNext()) {
                    Map.Entry<String, LinkedList<Record>> entry = iter.next();

                    LinkedList<Record> vals = entry.getValue();
                    for (int i = 0; i < vals.size(); i++) {
                        if (vals.get(i).getId().equals(cameraId)) {
                            vals.get(i).setMode(clarity);
                            // A camera sits once in a group; the other groups are still searched.
                            break;
                        }
                    }

                }

            }


        }

    }

}
