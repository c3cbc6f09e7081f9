/*
 * Exercises the history screen and the HistoryDao table behind it under Robolectric. One
 * PlatformServer is started for the whole class and closed after it. The screen test logs in
 * through LoginTest's helpers and seeds three rows through the DAO. It then switches the tab host
 * to history and polls the main looper until the expanded day's refresh has arrived. After that it
 * checks the refreshed records, what was stored, the row's action panel, the toasts for unusable
 * rows and a clarity broadcast. The other two tests call the DAO directly to check one row per
 * camera per day per user, clarity and deletion updates, and the seven-day trim.
 */
package com.selnedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.app.SessionManager;
import com.model.Record;
import com.quatevex.history.HistoryDao;
import com.quatevex.util.ExpandAnimation;
import com.selnedor.stub.PlatformServer;

import java.time.Duration;
import java.util.ArrayList;


import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
    /**
     * Shared by every test in the class; only the screen test talks to it.
     */
    private static PlatformServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = PlatformServer.startDefault();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.close();
    }

    /**
     * Builds a history record on node n300; online is stored as the record's visible flag, which
     * the screen later refreshes.
     */
    private static Record camera(String id, String name, boolean online) {
        Record r = new Record();
        r.setId(id);
        r.setName(name);
        r.setNodeId("n300");
        r.setVisible(online);
        return r;
    }

    /**
     * A fresh DAO on the application context per call; the tests rely on separate instances
     * reading each other's writes.
     */
    private static HistoryDao dao() {
        return new HistoryDao(RuntimeEnvironment.getApplication());
    }

    @Test
    public void watchedCamerasShowByDayAndExpandingRefreshesTheirStateFrom1045() throws Exception {
        LoginTest.pointAt(server.getPort());
        Intent tabs = LoginTest.login(Robolectric.buildActivity(LoginActivityNew.class).setup().get(), "test", "secret");
        // Saves are one second apart, so newest first the day reads c301, c999, c311.
        long now = System.currentTimeMillis();
        // c311 is expired in the data file, c999 is not in it any more (deleted)
        dao().saveNode("test", now - 3000, camera("c311", "货架", true), true);
        dao().saveNode("test", now - 2000, camera("c999", "旧门口", true), true);
        dao().saveNode("test", now - 1000, camera("c301", "前台", false), true);

        TabActivity tab = Robolectric.buildActivity(TabActivity.class, tabs).setup().get();
        // Clicking the first radio button makes the history screen the tab host's current
        // activity, which the next line reads back.
        tab.findViewById(R.id.activity_group_radioButton1).performClick();
        HistoryActivity history = (HistoryActivity) tab.getLocalActivityManager().getCurrentActivity();
        // All three rows fall on today, so there is one day group.
        assertEquals(1, history.adapter.getGroupCount());
        // Child 0 is the newest row, c301; its label starts with the name followed by two spaces.
        TextView row = (TextView) history.adapter.getChildView(0, 0, false, null, new FrameLayout(history)).findViewById(R.id.text);
        assertTrue(row.getText().toString().startsWith("前台  "));
        // the expanded group asked 1045; HistoryDataCallback marks the group when the answer is in
        for (int i = 0; i < 100 && history.groupExpanded.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // The day's list is keyed by its date, with index 0 c301, 1 c999 and 2 c311; c301 is now
        // online with an address, c311 has getDone set and c999 isPrinted, the two rows whose taps
        // show the toasts below.
        ArrayList<Record> day = history.children.get(history.groupDates.get(0));
        assertTrue(day.get(0).getVisible());
        assertEquals("127.0.0.1", day.get(0).getIp());
        assertTrue(day.get(2).getDone());
        assertTrue(day.get(1).isPrinted());
        // the new state is stored: a reload reads it back from the table
        ArrayList<Record> stored = dao().queryByUser("test");
        assertTrue(stored.get(0).getVisible() && stored.get(0).isRead());
        assertTrue(stored.get(1).isPrinted());

        // the arrow opens the row's actions; module 109 shows the playback query
        ExpandAnimation.animating = false; // a static: another test's tree may have left a panel mid-slide
        // Position 0 of the list view is the day header, so 1 is the c301 row, as the playback
        // extra below confirms.
        View first = history.listView.getChildAt(1);
        first.findViewById(R.id.btn_tree_extra).performClick();
        // 600 ms of looper time lets the panel's slide finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // Fetched again after the animation, as the list may have rebound its rows.
        first = history.listView.getChildAt(1);
        assertEquals(View.VISIBLE, first.findViewById(R.id.item_bottom).getVisibility());
        assertEquals(View.VISIBLE, first.findViewById(R.id.tree_node_item_relativelayout_lxcx).getVisibility());
        first.findViewById(R.id.tree_node_item_relativelayout_lxcx).performClick();
        // The history screen runs inside the tab host, so the started intent is read from the tab.
        Intent playback = shadowOf(tab).getNextStartedActivity();
        assertEquals(PlaybackActivity.class.getName(), playback.getComponent().getClassName());
        assertEquals("c301", playback.getStringExtra("sxtId"));

        // Group 0, child 2 is c311; child 1 below is c999.
        history.onChildClick(history.listView, null, 0, 2, 0);
        assertEquals("该摄像头已过期，请充值后重试", ShadowToast.getTextOfLatestToast());
        history.onChildClick(history.listView, null, 0, 1, 0);
        assertEquals("该摄像头已被删除", ShadowToast.getTextOfLatestToast());

        // The receiver matches by camera id and sets the clarity on the record itself: day is the
        // list taken before, not a fresh query.
        history.sendBroadcast(new Intent("szy.notify.clarity").putExtra("cameraid", "c301").putExtra("clarity", 2));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, day.get(0).getClarity());
    }

    @Test
    public void daoKeepsOneRowPerCameraADayPerUserAndClearsDeleted() {
        // Sets the session's user name before alice's rows are saved.
        SessionManager.getInstance().setUserName("alice");
        long now = System.currentTimeMillis();
        dao().saveNode("alice", now - 2000, camera("c1", "一", true), true);
        dao().saveNode("alice", now - 1000, camera("c2", "二", true), true);
        // A second save of c1 on the same day with keepNewTime false updates the existing row
        // rather than adding one.
        dao().saveNode("alice", now, camera("c1", "一", false), false);
        dao().saveNode("bob", now, camera("c3", "三", true), true);
        ArrayList<Record> alice = dao().queryByUser("alice");
        assertEquals(2, alice.size());
        // without keepNewTime the camera keeps its first time of the day, newest first
        assertEquals("c2", alice.get(0).getId());
        // c1 keeps now - 2000, its first time that day, yet takes the later save's offline state.
        assertEquals(now - 2000, alice.get(1).getTimestamp());
        assertFalse(alice.get(1).getVisible());
        assertEquals(1, dao().queryByUser("bob").size());

        // Clarity is passed as text and read back as the record's mode, 3.
        dao().updateClarity("c2", "3");
        assertEquals(3, dao().queryByUser("alice").get(0).getMode());

        // Marking c1 printed and writing it with updateNodes is what lets clearDeleted remove it,
        // leaving only c2.
        Record gone = alice.get(1);
        gone.setPrinted(true);
        ArrayList<Record> update = new ArrayList<Record>();
        update.add(gone);
        dao().updateNodes(update);
        dao().clearDeleted();
        alice = dao().queryByUser("alice");
        assertEquals(1, alice.size());
        assertEquals("c2", alice.get(0).getId());

        // seven days are kept: a row on an eighth day drops that day and older ones
        for (int d = 1; d <= 7; d++) dao().saveNode("alice", now - d * 86400000L, camera("p" + d, "旧", true), true);
        alice = dao().queryByUser("alice");
        assertEquals(7, alice.size());
        assertEquals("p6", alice.get(6).getId());
    }

    @Test
    public void savingTrimsTheSavingUsersEighthDayOnly() {
        SessionManager.getInstance().setUserName("alice");
        long now = System.currentTimeMillis();
        // alice's row is nine days old and bob's eight rows span days 7 down to 0; saving bob's
        // today row drops his day 7, while alice's older row stays because only the saving user is
        // trimmed.
        dao().saveNode("alice", now - 9 * 86400000L, camera("a9", "旧", true), true);
        for (int d = 7; d >= 0; d--) dao().saveNode("bob", now - d * 86400000L, camera("b" + d, "乙", true), true);
        assertEquals(7, dao().queryByUser("bob").size());
        assertEquals(1, dao().queryByUser("alice").size());
    }
}
