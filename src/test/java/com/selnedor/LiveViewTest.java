/*
 * Drives the video player against a local platform server and camera server. Each test starts both
 * afresh with an SD card mounted and the session subscribed. Afterwards every player that play
 * opened is taken down, then the camera server and the platform server close. The static play
 * helper logs in, walks the camera tree by row names, picks the player's intent out of the started
 * activities and waits for its first frame; middle and watch render the picture so its colour can
 * be checked. Tests cover picture colour and swipes, snapshots, clarity, arming, raw ControlClient
 * exchanges, likes and a pushed viewing-window close.
 */
package com.selnedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.app.MediaUtils;
import com.app.SessionManager;
import com.selnedor.stub.CameraServer;
import com.selnedor.stub.PlatformServer;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import szy.command.result.NodeData;
import szy.control.ControlClient;

/** The player's jobs against the platform and camera stand-ins: picture, snapshot, clarity, arm, like, pushes. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveViewTest {
    /**
     * Per-test instances, replaced when a test restarts them with other data.
     */
    private PlatformServer server;
    private CameraServer cameras;

    /** The player screens the test opened: each is left (paused, stopped, destroyed) after it. */
    static final List<ActivityController<VideoPlayActivity>> players = new ArrayList<>();

    @After
    public void stopServers() throws Exception {
        leavePlayers();
        cameras.close();
        server.close();
    }

    static void leavePlayers() {
        // Each controller goes through pause, stop and destroy in that order; the list is then
        // emptied for the next test.
        for (ActivityController<VideoPlayActivity> c : players) c.pause().stop().destroy();
        players.clear();
    }

    /** Fresh stand-ins (their state starts from the data files) and a device with an SD card. */
    @Before
    public void device() throws Exception {
        server = PlatformServer.startDefault();
        // The camera server is built from the platform server, so it is started after it and
        // closed before it.
        cameras = CameraServer.startDefault(server);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        SessionManager.getInstance().setSubscribed(true);
        // Points the app's client at this test's server port.
        LoginTest.pointAt(server.getPort());
    }

    /** Logs in, taps the tree rows of these names in turn (the last one a camera) and waits for the player's first picture. */
    static VideoPlayActivity play(String user, String password, String... rows) throws Exception {
        // The login's result intent is not passed on; the tab host is built without it.
        LoginTest.login(Robolectric.buildActivity(LoginActivityNew.class).setup().get(), user, password);
        TabActivity tab = Robolectric.buildActivity(TabActivity.class).setup().get();
        // The tab host first shows the camera tree screen.
        MyActivity my = (MyActivity) tab.getLocalActivityManager().getCurrentActivity();
        CameraTreeTest.waitFor(() -> !my.firstLoad);
        for (String row : rows) {
            // A row appears only after the row before it has been tapped and its children loaded,
            // so the lookup is repeated until it succeeds.
            CameraTreeTest.waitFor(() -> index(my, row) >= 0);
            CameraTreeTest.tap(my, index(my, row));
        }
        // Started activities are drained in order until the player's intent turns up; any others
        // are skipped.
        Intent next;
        do next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (!VideoPlayActivity.class.getName().equals(next.getComponent().getClassName()));
        ActivityController<VideoPlayActivity> controller = Robolectric.buildActivity(VideoPlayActivity.class, next).setup().windowFocusChanged(true);
        // Kept in players so @After takes it down.
        players.add(controller);
        VideoPlayActivity player = controller.get();
        CameraTreeTest.waitFor(() -> player.realPlay.hasFirstFrame());
        return player;
    }

    /**
     * Index of the first row with that name, or -1 when there is none, which keeps the wait above
     * polling.
     */
    private static int index(MyActivity my, String name) {
        for (int i = 0; i < my.nodes.size(); i++) if (name.equals(my.nodes.get(i).getName())) return i;
        return -1;
    }

    /** The colour in the middle of the player's picture, as 0xRRGGBB. */
    private static int middle(RealPlay view) {
        // Renders the view into a view-sized ARGB bitmap and reads the pixel at three quarters of
        // the width and half the height; for a 400 by 300 view that is (300, 150). The mask drops
        // alpha.
        Bitmap b = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(b));
        return b.getPixel(view.getWidth() * 3 / 4, view.getHeight() / 2) & 0xffffff;
    }

    /** Runs the main looper and draws the picture, as a display does, until the check holds. */
    private static void watch(VideoPlayActivity player, BooleanSupplier done) throws Exception {
        // After the mask, middle is never negative, so that half is always true; calling it draws
        // the picture on each poll.
        CameraTreeTest.waitFor(() -> middle(player.realPlay) >= 0 && done.getAsBoolean());
    }

    @Test
    public void liveViewShowsTheCamerasPictureAndASwipeTheNextCameras() throws Exception {
        VideoPlayActivity player = play("demo", "demo", "演示总部", "一楼", "大门");
        int red = middle(player.realPlay);
        // Red: top byte over 0xe0 and the low two bytes under 0x3030, so 0xf01010 passes; the hex
        // value is the failure message.
        assertTrue(Integer.toHexString(red), (red >> 16) > 0xe0 && (red & 0xffff) < 0x3030);
        // the first-use guide closes with back, then a swipe to the left opens the node's next camera
        player.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        View video = player.findViewById(R.id.videoViewId);
        long t = SystemClock.uptimeMillis();
        // Down at x 250 and up at x 50, 200 ms later: a 200-pixel swipe to the left at the same
        // height.
        video.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 250, 100, 0));
        video.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 50, 100, 0));
        CameraTreeTest.waitFor(() -> "大厅".equals(((TextView) player.findViewById(R.id.text_nodename)).getText().toString()));
        CameraTreeTest.waitFor(() -> player.realPlay.hasFirstFrame());
        int yellow = middle(player.realPlay);
        // Yellow: green over 0xe0 and blue under 0x30, so 0xf0f010 passes; red is not checked.
        assertTrue(Integer.toHexString(yellow), (yellow >> 8 & 0xff) > 0xe0 && (yellow & 0xff) < 0x30);
    }

    @Test
    public void aSwipeUpExpandsTheSecondSubNodeWhenTheFirstHasNothingToPlay() throws Exception {
        // a second top node 分部 for demo: its first sub-node 甲 has only an offline camera, 乙 an online one
        File data = File.createTempFile("platform-data", ".txt");
        data.deleteOnExit();
        String text = new String(Files.readAllBytes(new File("stubs/com/selnedor/stub/platform-data.txt").toPath()), "UTF-8");
        Files.write(data.toPath(), (text + "node|n130|u1001|分部|1|2014-03-06 08:00:00\nnode|n131|n130|甲|1|2014-03-06 08:00:00\n"
                + "node|n132|n130|乙|1|2014-03-06 08:00:00\ncamera|c131|n131|甲门|0|0|0|127.0.0.1|9100|0|1|3|0|0|0\n"
                + "camera|c132|n132|乙门|1|0|0|127.0.0.1|9100|0|1|3|0|0|0\n").getBytes("UTF-8"));
        // Both servers restart on the new data; port 0 takes a free port, hence pointAt again.
        cameras.close();
        server.close();
        server = new PlatformServer(0, data.getPath(), "stubs/com/selnedor/stub/accounts.txt");
        server.start();
        cameras = CameraServer.startDefault(server);
        LoginTest.pointAt(server.getPort());
        VideoPlayActivity player = play("demo", "demo", "演示总部", "一楼", "大厅");
        player.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // a swipe up searches the next node: 分部, whose 甲 is expanded first
        View video = player.findViewById(R.id.videoViewId);
        long t = SystemClock.uptimeMillis();
        // Down at y 300 and up at y 100: a 200-pixel swipe up.
        video.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 150, 300, 0));
        video.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 150, 100, 0));
        // The search runs asynchronously; the name is checked once it stops.
        CameraTreeTest.waitFor(() -> !player.searchRunning);
        assertEquals("乙门", ((TextView) player.findViewById(R.id.text_nodename)).getText().toString());
    }

    @Test
    public void snapshotWritesAJpegToThePhotoFolder() throws Exception {
        VideoPlayActivity player = play("test", "secret", "测试点", "前台");
        player.findViewById(R.id.btn_zhuatu).performClick();
        CameraTreeTest.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // The toast holds some text before the path; removing everything up to the first slash
        // leaves the absolute path.
        File photo = new File(ShadowToast.getTextOfLatestToast().replaceFirst("^[^/]*", ""));
        // getPhotoDirectory ends with a slash, so one is added to the parent.
        assertEquals(MediaUtils.getPhotoDirectory(player), photo.getParent() + "/");
        assertTrue(photo.getName().startsWith("前台-") && photo.length() > 0);
    }

    @Test
    public void clarityOptionsFollowTheCameraAndSwitchingIsKept() throws Exception {
        VideoPlayActivity player = play("test", "secret", "测试点", "前台");
        // The clarity label and the high option's enabled state follow the camera's record.
        assertEquals("均衡", player.indicatorButton.getText().toString());
        assertTrue(player.selectView.findViewById(R.id.gaoqingtext).isEnabled());
        player.selectView.findViewById(R.id.gaoqingtext).performClick();
        // Switching waits for the record's mode to become 3 and for the new stream's first frame;
        // the newest history row then holds mode 3.
        CameraTreeTest.waitFor(() -> player.currentRecord.getMode() == 3);
        CameraTreeTest.waitFor(() -> player.realPlay.hasFirstFrame());
        assertEquals(3, new com.quatevex.history.HistoryDao(player).queryByUser("test").get(0).getMode());
    }

    @Test
    public void armingAnswersDisarmOnceAndNotSupportedForTheWarehouseDoor() throws Exception {
        VideoPlayActivity player = play("test", "secret", "测试点", "前台");
        // The tap disarms this camera, so the button then offers arming.
        player.findViewById(R.id.btn_bufang).performClick();
        CameraTreeTest.waitFor(() -> "撤防成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("布防", player.armButton.getText().toString());
        // A second player for another camera; both stay in players until @After.
        player = play("test", "secret", "仓库", "库门");
        player.findViewById(R.id.btn_bufang).performClick();
        CameraTreeTest.waitFor(() -> "摄像头不支持布防/撤防设置".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void anArmRequestLeftUnansweredIsNoSuccess() throws Exception {
        // Talks to the platform directly with ControlClient, without the app.
        ControlClient client = new ControlClient();
        assertTrue(client.connectTo("127.0.0.1", server.getPort()));
        // An answered arm request returns 10000.
        assertEquals(10000, client.requestArm("u2001", "c301", "0", 3L));
        // the link drops, so the next request gets no answer
        client.setKeepAlive(false);
        // With no answer the call returns 0.
        assertEquals(0, client.requestArm("u2001", "c301", "1", 1L));
    }

    @Test
    public void aLateBindAnswerDoesNotAnswerTheNextArmRequest() throws Exception {
        ControlClient client = new ControlClient();
        assertTrue(client.connectTo("127.0.0.1", server.getPort()));
        assertEquals(10000, client.requestArm("u2001", "c301", "0", 3L));
        // the push-id binding gives up before the platform's answer comes in
        assertFalse(client.bindPushId("u2001", "localpushapp", "cid-1", 0L));
        // Waits until the server has recorded the binding under user, app and client id joined by
        // |.
        CameraTreeTest.waitFor(() -> server.getPushBindings("u2001|localpushapp|cid-1") > 0);
        // Gives the late bind answer time to reach the client before the next request.
        Thread.sleep(500);
        // The arm request for c312 must get its own answer, 10601, not the bind's late one.
        assertEquals(10601, client.requestArm("u2001", "c312", "1", 3L));
    }

    @Test
    public void aLikeIsCountedByThePlatform() throws Exception {
        VideoPlayActivity player = play("demo", "demo", "演示总部", "一楼", "大门");
        assertEquals(View.VISIBLE, player.likeButton.getVisibility());
        player.findViewById(R.id.btn_zan).performClick();
        // The count is shown as soon as the tap is handled, before the platform confirms it.
        assertEquals("赞(6)", player.likeButton.getText().toString());
        CameraTreeTest.waitFor(() -> {
            // Polls node n110's data through the session's requester until c101's score is 6.
            for (NodeData d : SessionManager.getInstance().getConnection().getRequester().requestNodeData("u1001", "n110", 5L))
                if (d.getId().equals("c101")) return d.getScore() == 6;
            return false;
        });
    }

    @Test
    public void aPushedViewingWindowStopsPlayWithTheDialog() throws Exception {
        VideoPlayActivity player = play("test", "secret", "测试点", "前台");
        // a display draws the picture (the player waits for that) while the login's own window is
        // announced, a moment after the login; then the platform closes the window
        long announced = System.currentTimeMillis() + 2000;
        watch(player, () -> System.currentTimeMillis() > announced);
        // The push must return more than 0 before the dialog is awaited.
        assertTrue(server.push("3004", "0") > 0);
        watch(player, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("目前处于不可以观看视频时间段,如有疑问,请联系管理员!", ((TextView) dialog.findViewById(R.id.dialog_content)).getText().toString());
        // After the dialog, the session is no longer subscribed and the picture is not playing.
        assertFalse(SessionManager.getInstance().isSubscribed());
        assertFalse(player.realPlay.isPlaying());
    }
}
