/*
 * Hosts three tabs on an AbsActivityGroup base. The layout, radio button, icon, title and activity
 * arrays describe them. onCreate marks the session dirty and registers a receiver for
 * "activity.playnow". onDestroy cancels notification 0, stops data work, clears the session,
 * unregisters that receiver, and clears deleted history. playNow selects a tab by checking its
 * radio button.
 */
package com.selnedor;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.RadioButton;

import com.app.MediaUtils;
import com.app.SessionManager;
import com.quatevex.history.HistoryDao;
import com.ui.base.AbsActivityGroup;

public class TabActivity extends AbsActivityGroup {
    BroadcastReceiver playNowReceiver;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_main;
    }

    @Override
    protected int[] getRadioButtonIds() {
        // The four tab arrays are index-aligned and must keep the same length and order. Example:
        // index 1 means radioButton1, history, "最近" and HistoryActivity. The ids skip
        // radioButton2.
        return new int[]{R.id.activity_group_radioButton0, R.id.activity_group_radioButton1, R.id.activity_group_radioButton3};
    }

    @Override
    protected int[] getTabIconIds() {
        return new int[]{R.drawable.home, R.drawable.history, R.drawable.shezhi};
    }

    @Override
    protected String[] getTabTitles() {
        return new String[]{"摄像机", "最近", "设置"};
    }

    @Override
    public Class<? extends Activity>[] getTabActivities() {
        return new Class[]{MyActivity.class, HistoryActivity.class, SetActivity.class};
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setDialogClickListener(new EmptyDialogClickListener(this));
        System.out.println("oncreate tabactivity");
        SessionManager.getInstance().markDirty();
        // Registered here and unregistered in onDestroy. Unregistering a receiver that was never
        // registered throws IllegalArgumentException, so the two must stay paired.
        playNowReceiver = new PlayNowReceiver(this);
        IntentFilter filter = new IntentFilter("activity.playnow");
        this.registerReceiver(playNowReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        System.out.println("tabactivity ondestory");
        super.onDestroy();

        MediaUtils.cancelNotification(this, 0);

        // Same teardown order as a demo account switch, but clearSession is passed true.
        SessionManager.getInstance().getDataStore().reset();

        SessionManager.getInstance().getDataStore().getDao().setCancelled(true);

        SessionManager.getInstance().clearSession(true);

        this.unregisterReceiver(playNowReceiver);

        new HistoryDao(this).clearDeleted();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Notification 0 is cancelled on every resume as well as on destroy.
        MediaUtils.cancelNotification(this, 0);
        System.out.println("tabactivity on resume");
    }

    /** 注册摄像机后的“立即观看”：切回第 index 个标签（摄像机列表）。 */
    void playNow(int index) {
        ((RadioButton) findViewById(getRadioButtonIds()[index])).setChecked(true);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }


}
