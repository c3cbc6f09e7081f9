/*
 * Tests demo mode and the hand-off of stored logins to another app by broadcast. One
 * PlatformServer serves the whole class: it starts in @BeforeClass, closes in @AfterClass, and
 * each test points the app at its port again. Demo tests choose the account through the
 * "ui-demo-account" preference before building DemoActivity, wait on the node names with
 * CameraTreeTest.waitFor, and tap rows through the TreeAdapter the way CameraTreeTest does. Other
 * tests check that the control client stays connected across quick reconnects, that NodeCache
 * keeps one list per account, and how the stored logins go out by broadcast.
 */
package com.selnedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;

import com.app.SessionManager;
import com.model.Record;
import com.model.TreeAdapter;
import com.quatevex.util.NodeCache;
import com.selnedor.stub.PlatformServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import newv.szy.util.Preferences;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import szy.control.ControlClient;

/** Demo mode (DemoActivity) and the stored logins handed to a sibling app (RVMBroadcatReceiver). */
@RunWith(RobolectricTestRunner.class)
public class DemoTest {
    /**
     * Static so one server outlives every test in the class.
     */
    private static PlatformServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() throws Exception {
        server = PlatformServer.startDefault();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.close();
    }

    @Before
    public void pointAtStandIn() {
        // Repeated before each test because Robolectric gives every test a fresh application,
        // while the server and its port stay the same.
        LoginTest.pointAt(server.getPort());
    }

    private static List<String> names(DemoActivity demo) {
        List<String> out = new ArrayList<>();
        for (Record r : new ArrayList<>(demo.nodes)) out.add(r.getName());
        return out;
    }

    /** Taps the top line of the row at position, as a finger on the tree does. */
    private static void tap(DemoActivity demo, int position) {
        TreeAdapter adapter = (TreeAdapter) ((HeaderViewListAdapter) demo.treeListView.getRefreshableView().getAdapter()).getWrappedAdapter();
        adapter.getView(position, null, new FrameLayout(demo)).findViewById(R.id.item_top).performClick();
    }

    @Test
    public void aDemoCameraPlaysFromTheDemoScreen() throws Exception {
        // The preference decides which demo account the screen loads.
        new Preferences(app).putString("ui-demo-account", "demo");
        ActivityController<DemoActivity> screen = Robolectric.buildActivity(DemoActivity.class).setup();
        DemoActivity demo = screen.get();
        CameraTreeTest.waitFor(() -> names(demo).equals(Arrays.asList("演示总部")));
        tap(demo, 0);
        CameraTreeTest.waitFor(() -> demo.nodes.size() == 3);
        tap(demo, 1);
        CameraTreeTest.waitFor(() -> names(demo).equals(Arrays.asList("演示总部", "一楼", "大门", "大厅", "走廊", "二楼")));
        // the demo login closed the viewing window until the platform's 3004 that follows it
        CameraTreeTest.waitFor(() -> SessionManager.getInstance().isSubscribed());
        // Row 2 is the camera 大门 under the open 一楼; once subscribed, tapping it starts the player
        // through the application.
        tap(demo, 2);
        Intent play = shadowOf(app).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());

        // back from the player the screen logs the demo account in again, which closes the window
        // again until the platform announces it; then the next camera, 大厅, plays too
        screen.pause().resume();
        // Waits both for the fetch to end and for the subscription to return, so the next tap is
        // not made while viewing is closed.
        CameraTreeTest.waitFor(() -> !demo.fetching && SessionManager.getInstance().isSubscribed());
        tap(demo, 3);
        play = shadowOf(app).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
        // The player receives the tapped row as the "node" extra.
        assertEquals("大厅", ((Record) play.getSerializableExtra("node")).getName());
    }

    @Test
    public void openingASubNodeKeepsTheTopNodesTotals() throws Exception {
        new Preferences(app).putString("ui-demo-account", "demo");
        DemoActivity demo = Robolectric.buildActivity(DemoActivity.class).setup().get();
        CameraTreeTest.waitFor(() -> names(demo).equals(Arrays.asList("演示总部")));
        tap(demo, 0);
        CameraTreeTest.waitFor(() -> demo.nodes.size() == 3);
        tap(demo, 1);
        CameraTreeTest.waitFor(() -> demo.nodes.size() == 6);
        // 演示总部: 一楼's cameras and 二楼's 会议室, likes 13, passes 32, viewers 48
        Record top = demo.nodes.get(0);
        assertEquals(Arrays.asList(13, 32, 48), Arrays.asList(top.getScore(), top.getWeight(), top.getPriority()));
    }

    @Test
    public void aControlLinkClosedAndOpenedAgainAtOnceStaysOpen() throws Exception {
        // a switch of demo account closes the control link and at once logs in on a new one
        ControlClient client = new ControlClient();
        // Twenty rounds of closing the link and reconnecting at once; 30 ms later the client must
        // still report itself connected.
        for (int i = 0; i < 20; i++) {
            client.setKeepAlive(false);
            assertTrue(client.connectTo("127.0.0.1", server.getPort()));
            Thread.sleep(30);
            assertTrue(client.isConnected());
        }
        // The last round's link is closed with the same call, so no connection outlives the test.
        client.setKeepAlive(false);
    }

    @Test
    public void demoButtonShowsEachDemoAccountsTreeAndClosingLogsBackIn() throws Exception {
        // Logs in as the normal test account first, so the demo screen later has a session to
        // return to.
        LoginTest.login(Robolectric.buildActivity(LoginActivityNew.class).setup().get(), "test", "secret");
        ActivityController<TabActivity> tab = Robolectric.buildActivity(TabActivity.class).setup();
        MyActivity my = (MyActivity) tab.get().getLocalActivityManager().getCurrentActivity();
        CameraTreeTest.waitFor(() -> !my.firstLoad);
        my.findViewById(R.id.globalview).performClick();
        Intent start = shadowOf(tab.get()).getNextStartedActivity();
        // The demo button sends an intent limited to this package, and the package manager must
        // resolve it to DemoActivity.
        assertEquals(app.getPackageName(), start.getPackage());
        ResolveInfo target = app.getPackageManager().resolveActivity(start, 0);
        assertEquals(DemoActivity.class.getName(), target.activityInfo.name);
        // The tab screen is paused while the demo screen runs, as it would be behind it.
        tab.pause();

        DemoActivity demo = Robolectric.buildActivity(DemoActivity.class, start).setup().get();
        // a switch counts once the load has ended (switchAllowed), as the screen decides
        CameraTreeTest.waitFor(() -> names(demo).equals(Arrays.asList("演示总部")) && demo.switchAllowed);
        // Demo mode has switched the session to the demo account's user id.
        assertEquals("u1001", SessionManager.getInstance().getUserId());
        demo.findViewById(R.id.demo_radiobutton_bbzx).performClick();
        CameraTreeTest.waitFor(() -> names(demo).equals(Arrays.asList("幼儿园", "操场")) && demo.switchAllowed);
        // Switching accounts also stores the new choice in the demo preference.
        assertEquals("babydemo", new Preferences(app).getString("ui-demo-account"));
        // back to demo: its list comes from the cache at once, before the login answers
        demo.findViewById(R.id.demo_radiobutton_qqysd).performClick();
        assertEquals(Arrays.asList("演示总部"), names(demo));
        CameraTreeTest.waitFor(() -> "u1001".equals(SessionManager.getInstance().getUserId()));

        demo.finish();
        tab.resume();
        // Finishing demo mode and resuming the tab screen logs the test account back in, seen as
        // user id u2001 and the logged-in name.
        CameraTreeTest.waitFor(() -> "u2001".equals(SessionManager.getInstance().getUserId()));
        assertEquals("test", SessionManager.getInstance().getLoggedInName());
    }

    @Test
    public void demoSortsOrderTheTopNodesAndKeepOpenCamerasUnderTheirNode() throws Exception {
        new Preferences(app).putString("ui-demo-account", "babydemo");
        DemoActivity demo = Robolectric.buildActivity(DemoActivity.class).setup().get();
        CameraTreeTest.waitFor(() -> names(demo).equals(Arrays.asList("幼儿园", "操场")));
        tap(demo, 0);
        CameraTreeTest.waitFor(() -> demo.nodes.size() == 3);
        // 幼儿园: added 2014-02-10, likes 7, passes 15, viewers 60; 操场: 2014-04-01, 9, 1, 2
        int[] options = { R.id.popup_menu_float, R.id.pop_menu_newadd, R.id.popup_menu_weiguan, R.id.popup_menu_top,
                R.id.popup_menu_float, R.id.popup_menu_pinyin };
        List<String> byPlayground = Arrays.asList("操场", "幼儿园", "教室");
        List<String> byKindergarten = Arrays.asList("幼儿园", "教室", "操场");
        for (int i = 0; i < options.length; i++) {
            // On this screen the sort popup opens from global_header.
            demo.findViewById(R.id.global_header).performClick();
            shadowOf(app).getLatestPopupWindow().getContentView().findViewById(options[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(i % 2 == 0 ? byKindergarten : byPlayground, names(demo));
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
    }

    @Test
    public void nodeCacheKeepsOneListPerAccount() {
        LinkedList<Record> demoList = new LinkedList<>();
        Record node = new Record();
        node.setId("n100");
        node.setName("演示总部");
        node.setLocked(true);
        demoList.add(node);
        // Saves a list for demo and an empty list for babydemo, to check that the accounts do not
        // share one list.
        NodeCache.save(app, "demo", demoList);
        NodeCache.save(app, "babydemo", new LinkedList<Record>());

        LinkedList<Record> loaded = NodeCache.load(app, "demo");
        assertEquals(1, loaded.size());
        assertEquals("n100", loaded.get(0).getId());
        assertEquals("演示总部", loaded.get(0).getName());
        // The locked flag is kept along with id and name.
        assertTrue(loaded.get(0).getLocked());
        assertTrue(NodeCache.load(app, "babydemo").isEmpty());
        // An account that was never saved loads as an empty list, not null.
        assertTrue(NodeCache.load(app, "never-saved").isEmpty());
    }

    @Test
    public void siblingAppRequestIsAnsweredWithTheStoredLogins() throws Exception {
        app.getSharedPreferences("logindata", 0).edit().putString("LoginInfo", "test:secret:1:1;").commit();
        // The request action the login hand-off listens for.
        app.sendBroadcast(new Intent("szy.rvm.request.userinfo"));
        shadowOf(Looper.getMainLooper()).idle();
        Intent answer = null;
        // Scans every broadcast the application sent and keeps the last one with the response
        // action.
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if ("szy.rvm.response.userinfo".equals(sent.getAction())) answer = sent;
        }
        assertEquals("test:secret:1:1;", answer.getStringExtra("userinfo"));
        // The answer carries FLAG_INCLUDE_STOPPED_PACKAGES, so apps in the stopped state can still
        // receive it.
        assertTrue((answer.getFlags() & Intent.FLAG_INCLUDE_STOPPED_PACKAGES) != 0);
    }

    @Test
    public void storedLoginsReachNoListenerWithoutTheSignaturePermission() throws Exception {
        app.getSharedPreferences("logindata", 0).edit().putString("LoginInfo", "test:secret:1:1;").commit();
        // the listener plays an app that lacks the app's signature permission
        PackageInfo listener = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        // Blanks the permission in this app's own requested list and denies it, so the receiver
        // below runs in an app that does not hold it.
        listener.requestedPermissions[Arrays.asList(listener.requestedPermissions).indexOf("com.selnedor.permission.USERINFO")] = "";
        shadowOf(app).denyPermissions("com.selnedor.permission.USERINFO");
        List<Intent> heard = new ArrayList<>();
        // Registered in process for the response action, as a listener in another app would be.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent);
            }
        }, new IntentFilter("szy.rvm.response.userinfo"));
        app.sendBroadcast(new Intent("szy.rvm.request.userinfo"));
        shadowOf(Looper.getMainLooper()).idle();
        // Nothing is heard, so the stored logins did not reach a receiver lacking that permission.
        assertTrue(heard.isEmpty());
    }
}
