/*
 * Drives the tab screen and its camera-tree tab against a PlatformServer fed from the data files
 * under DIR. openTree starts that server, logs in through the login screen, builds TabActivity and
 * takes its current child, a MyActivity, then waits until that child's first load is over. Row
 * taps go through the TreeAdapter behind the list's header wrapper: a new row view is built for a
 * position and its top line is clicked. The tests cover node expansion and the one-open-node rule,
 * totals, sorting, pull-to-refresh, the empty state, the one-time version offer and the camera
 * icon choice.
 */
package com.selnedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.SessionManager;
import com.model.Record;
import com.model.TreeAdapter;
import com.quatevex.util.ExpandAnimation;
import com.selnedor.stub.PlatformServer;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.function.BooleanSupplier;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The tab screen and its first tab, the camera tree (MyActivity), against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class CameraTreeTest {
    /**
     * A path relative to the test working directory, holding the server's data and account files.
     */
    private static final String DIR = "stubs/com/selnedor/stub/";
    /**
     * Stays null in the icon test, which starts no server; hence the null check in stopServer.
     */
    private PlatformServer server;
    /**
     * Kept so tests can switch tabs and read the activities the tab screen starts.
     */
    private TabActivity tab;

    @After
    public void stopServer() throws Exception {
        if (server != null) server.close();
    }

    /** Logs in through the login screen, opens the tab screen and waits for the first tree load. */
    private MyActivity openTree(String user, String password, String dataFile) throws Exception {
        // The port is passed as 0 and read back through getPort before the app is pointed at it.
        server = new PlatformServer(0, dataFile, DIR + "accounts.txt");
        server.start();
        LoginTest.pointAt(server.getPort());
        LoginTest.login(Robolectric.buildActivity(LoginActivityNew.class).setup().get(), user, password);
        tab = Robolectric.buildActivity(TabActivity.class).setup().get();
        MyActivity my = (MyActivity) tab.getLocalActivityManager().getCurrentActivity();
        // firstLoad turns false once the first tree load has been handled, so the node list is
        // filled in before any assertion.
        waitFor(() -> !my.firstLoad);
        return my;
    }

    private MyActivity openTree(String user, String password) throws Exception {
        return openTree(user, password, DIR + "platform-data.txt");
    }

    /**
     * Like AddCameraTest.await but with finer steps: up to 800 rounds of 25 ms, about 20 s.
     * DemoTest uses it too.
     */
    static void waitFor(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 800 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(done.getAsBoolean());
    }

    private static List<String> names(MyActivity my) {
        List<String> out = new ArrayList<>();
        for (Record r : new ArrayList<>(my.nodes)) out.add(r.getName());
        return out;
    }

    private static TreeAdapter adapter(MyActivity my) {
        // The list wraps its adapter in a HeaderViewListAdapter for the pull-to-refresh header;
        // unwrapping reaches the TreeAdapter that knows the rows.
        return (TreeAdapter) ((HeaderViewListAdapter) my.treeList.getRefreshableView().getAdapter()).getWrappedAdapter();
    }

    /** Taps the top line of the row at position, as a finger on the tree does. */
    static void tap(MyActivity my, int position) {
        // The row view is built fresh and never attached to the list; clicking its item_top runs
        // the same handler a tap on the shown row would.
        adapter(my).getView(position, null, new FrameLayout(my)).findViewById(R.id.item_top).performClick();
    }

    private static int icon(TreeAdapter adapter, int position, Activity activity) {
        ImageView icon = adapter.getView(position, null, new FrameLayout(activity)).findViewById(R.id.iconDev);
        // Reports which drawable resource the row's device icon was created from.
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void tabsShowTheirChildActivities() throws Exception {
        openTree("test", "secret");
        TextView history = tab.findViewById(R.id.activity_group_radioButton1);
        // The first radio button is labelled "最近" and switches to HistoryActivity; buttons 3 and 0
        // switch to SetActivity and back.
        assertEquals("最近", history.getText().toString());
        history.performClick();
        assertTrue(tab.getCurrentActivity() instanceof HistoryActivity);
        tab.findViewById(R.id.activity_group_radioButton3).performClick();
        assertTrue(tab.getCurrentActivity() instanceof SetActivity);
        tab.findViewById(R.id.activity_group_radioButton0).performClick();
        assertTrue(tab.getCurrentActivity() instanceof MyActivity);
    }

    @Test
    public void treeShowsTheAccountsNodesAndARowTapExpandsOrCollapsesOne() throws Exception {
        MyActivity my = openTree("test", "secret");
        // The test account starts with two collapsed top nodes, and the empty-state view stays
        // hidden.
        assertEquals(Arrays.asList("测试点", "仓库"), names(my));
        assertEquals(View.GONE, my.findViewById(R.id.emptytreenode).getVisibility());
        tap(my, 0);
        // Opening 测试点 fetches its two cameras from the server and inserts them right after it,
        // giving four rows.
        waitFor(() -> my.nodes.size() == 4);
        assertEquals(Arrays.asList("测试点", "前台", "后门", "仓库"), names(my));
        Record front = my.nodes.get(1);
        // 前台 is visible, selected and armed, with the address and port the server sent; 后门 is not
        // visible.
        assertTrue(front.getVisible() && front.getSelected() && front.isArmed() && !front.getDone());
        assertEquals("127.0.0.1", front.getIp());
        assertEquals(9100, front.getPort());
        assertFalse(my.nodes.get(2).getVisible());
        // one open node per level: opening 仓库 closes 测试点
        tap(my, 3);
        waitFor(() -> names(my).contains("库门"));
        assertEquals(Arrays.asList("测试点", "仓库", "货架", "库门"), names(my));
        // After 测试点 closed and 仓库 opened, 货架 sits at index 2 with its done flag set.
        assertTrue(my.nodes.get(2).getDone());
        // 测试点 again, from the cache: its cameras keep their PTZ flag
        tap(my, 0);
        // No wait is needed: a node opened before is filled from its cached cameras straight away.
        assertEquals(Arrays.asList("测试点", "前台", "后门", "仓库"), names(my));
        assertTrue(my.nodes.get(1).getSelected());
        // A tap on an open node collapses it back to the two top nodes.
        tap(my, 0);
        assertEquals(Arrays.asList("测试点", "仓库"), names(my));
        // the row's extra button slides its action panel open (ExpandAnimation)
        shadowOf(Looper.getMainLooper()).idle();
        // Child 0 of the list is the header, so child 1 is the first row, 测试点; its extra button
        // pins it.
        my.treeList.getRefreshableView().getChildAt(1).findViewById(R.id.btn_tree_extra).performClick();
        // Runs the looper 600 ms ahead so the expand animation ends: the panel shows and the
        // static animating flag is false again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(my.nodes.get(0).isPinned());
        View panel = my.treeList.getRefreshableView().getChildAt(1).findViewById(R.id.item_bottom);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertFalse(ExpandAnimation.animating);
    }

    @Test
    public void subNodesOpenUnderTheirNodeAndClosingTheTopNodeHidesAllBelowIt() throws Exception {
        MyActivity my = openTree("demo", "demo");
        assertEquals(Arrays.asList("演示总部"), names(my));
        tap(my, 0);
        // Opening 演示总部 shows its two sub-nodes, 一楼 and 二楼.
        waitFor(() -> my.nodes.size() == 3);
        assertEquals(Arrays.asList("演示总部", "一楼", "二楼"), names(my));
        assertEquals(2, my.nodes.get(1).getCount());
        tap(my, 1);
        // Opening 一楼 inserts its three cameras between it and 二楼.
        waitFor(() -> my.nodes.size() == 6);
        assertEquals(Arrays.asList("演示总部", "一楼", "大门", "大厅", "走廊", "二楼"), names(my));
        assertEquals(3, my.nodes.get(2).getCount());
        // Closing the top node hides everything below it, including the cameras of the still-open
        // sub-node, leaving one row.
        tap(my, 0);
        assertEquals(Arrays.asList("演示总部"), names(my));
    }

    @Test
    public void openingASubNodeKeepsTheTopNodesTotals() throws Exception {
        MyActivity my = openTree("demo", "demo");
        tap(my, 0);
        waitFor(() -> my.nodes.size() == 3);
        tap(my, 1);
        waitFor(() -> my.nodes.size() == 6);
        // 演示总部: 一楼's cameras and 二楼's 会议室, likes 13, passes 32, viewers 48
        Record top = my.nodes.get(0);
        // The three getters hold the likes, passes and viewers figures from the comment above.
        assertEquals(Arrays.asList(13, 32, 48), Arrays.asList(top.getScore(), top.getWeight(), top.getPriority()));
    }

    @Test
    public void eachSortOptionReordersTheNodesAndOpenCamerasStayUnderTheirNode() throws Exception {
        MyActivity my = openTree("test", "secret");
        tap(my, 0);
        waitFor(() -> my.nodes.size() == 4);
        // 测试点: added 2014-01-05, likes 3, passes 9, viewers 4; 仓库: 2014-02-20, 8, 2, 6
        int[] options = { R.id.popup_menu_pinyin, R.id.popup_menu_float, R.id.pop_menu_newadd, R.id.popup_menu_float,
                R.id.popup_menu_top, R.id.popup_menu_float, R.id.popup_menu_weiguan };
        for (int i = 0; i < options.length; i++) {
            // A click on the title bar opens the sort popup, found as the application's latest
            // popup window.
            my.findViewById(R.id.global_title_bar).performClick();
            shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(options[i]).performClick();
            // sorted on the UI thread: in order once the tap returns, then the busy dialog is closed
            assertEquals(i % 2 == 0 ? Arrays.asList("仓库", "测试点", "前台", "后门")
                    : Arrays.asList("测试点", "前台", "后门", "仓库"), names(my));
            shadowOf(Looper.getMainLooper()).idle();
            // After idling, the busy dialog shown for the sort has been dismissed.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
    }

    @Test
    public void pullingTheListDownReloadsTheTree() throws Exception {
        MyActivity my = openTree("test", "secret");
        tap(my, 0);
        waitFor(() -> my.nodes.size() == 4);
        View list = my.treeList;
        long t = SystemClock.uptimeMillis();
        // A made-up drag from y=10 down to y=300 and release, enough to trigger the
        // pull-to-refresh.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 300, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, 300, 0));
        // Reloading the tree drops the opened cameras, leaving the two top nodes.
        waitFor(() -> my.nodes.size() == 2);
        assertEquals(Arrays.asList("测试点", "仓库"), names(my));
        // This toast uses a custom view, so its text is read from that view's TextView.
        assertEquals("刷新成功", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
    }

    @Test
    public void accountWithoutCamerasShowsTheEmptyStateWithItsLinks() throws Exception {
        MyActivity my = openTree("empty", "empty");
        assertTrue(my.nodes.isEmpty());
        assertEquals(View.VISIBLE, my.findViewById(R.id.emptytreenode).getVisibility());
        TextView link = my.findViewById(R.id.registertext);
        assertEquals("还没购买？去星河官网看看>>", link.getText().toString());
        ((Spanned) link.getText()).getSpans(0, link.length(), ClickableSpan.class)[0].onClick(link);
        assertEquals(Intent.ACTION_VIEW, shadowOf(my).getNextStartedActivity().getAction());
        View register = my.findViewById(R.id.register);
        assertTrue(register.isEnabled());
        register.performClick();
        Intent wizard = shadowOf(my).getNextStartedActivity();
        assertEquals(InstallWizardActivity.class.getName(), wizard.getComponent().getClassName());
        // The register button opens the install wizard with type 3.
        assertEquals(3, wizard.getIntExtra("type", 0));
    }

    @Test
    public void newerServerVersionIsOfferedOnceAfterTheFirstLoad() throws Exception {
        File data = File.createTempFile("platform-data", ".txt");
        data.deleteOnExit();
        String text = new String(Files.readAllBytes(new File(DIR + "platform-data.txt").toPath()), "UTF-8");
        // A temporary copy of the platform data with the version entry changed from 1.0 to 1.10,
        // so the server announces a newer version.
        Files.write(data.toPath(), text.replace("version|1.0|", "version|1.10|").getBytes("UTF-8"));
        MyActivity my = openTree("test", "secret", data.getPath());
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本1.10,是否更新?", shadowOf(offer).getMessage().toString());
        // Accepting the offer makes the tab screen start a view of the update download address.
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent open = shadowOf(tab).getNextStartedActivity();
        assertEquals("http://127.0.0.1/update/selnedor.apk", open.getDataString());
        // After clearing dialogs, a second refresh must end (signalled by its toast) without a new
        // offer, so the offer appears only once.
        ShadowAlertDialog.reset();
        my.refreshNodeTree();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void cameraIconShowsExpiredOverPtzAndPtzOnlyWithModule108() {
        // A bare activity and an adapter over hand-built camera rows; no server or login is
        // involved.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinkedList<Record> rows = new LinkedList<>();
        // Each triple is online, done and marked, for a camera row.
        boolean[][] flags = { { true, false, true }, { false, false, true }, { true, true, true }, { false, false, false } };
        for (boolean[] f : flags) {
            Record camera = new Record();
            camera.setNode(false);
            camera.setCount(2);
            camera.setOnline(f[0]);
            camera.setDone(f[1]);
            camera.setMarked(f[2]);
            rows.add(camera);
        }
        TreeAdapter adapter = new TreeAdapter(activity, R.layout.tree_node, rows, false);
        // With feature 108 enabled: online and marked gives icon_yt_alive, offline and marked
        // gives icon_yt_noalive, and a done row gives qianfei even though it is marked and online.
        // An unmarked offline row gives icon_sxt_noalive.
        SessionManager.getInstance().updateFeatures("108", "云台", 0);
        assertEquals(R.drawable.icon_yt_alive, icon(adapter, 0, activity));
        assertEquals(R.drawable.icon_yt_noalive, icon(adapter, 1, activity));
        assertEquals(R.drawable.qianfei, icon(adapter, 2, activity));
        assertEquals(R.drawable.icon_sxt_noalive, icon(adapter, 3, activity));
        // Once the features hold only 102, the same online, marked row falls back to
        // icon_sxt_alive.
        SessionManager.getInstance().updateFeatures("102", "抓图", 0);
        assertEquals(R.drawable.icon_sxt_alive, icon(adapter, 0, activity));
    }
}
