/*
 * Tests the alarm-picture list and the picture viewer against a local PlatformServer, logging in
 * before each test. Queries run on LoginRequestThread instances, and their answers reach the
 * screen's listHandler, which fills urlList, timeList, sxtNames, typeList and the adapter. The
 * helpers clear urlList before each search and poll until no such thread is alive. The tests cover
 * concurrent queries, the range rules, VideoListInfo parsing, and the path from a list row to the
 * downloaded and saved picture and the playback range around it.
 */
package com.selnedor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.selnedor.stub.PlatformServer;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import newv.szy.util.Preferences;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import szy.command.result.VideoListInfo;

@RunWith(RobolectricTestRunner.class)
public class PictureTest {
    private static PlatformServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = PlatformServer.startDefault();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.close();
    }

    @Before
    public void logIn() throws Exception {
        // hostSetUp from RunApp prepares the application before the login runs.
        RunApp.hostSetUp(RuntimeEnvironment.getApplication());
        LoginTest.pointAt(server.getPort());
        LoginTest.login(Robolectric.buildActivity(LoginActivityNew.class).setup().get(), "test", "secret");
    }

    /** The alarm-picture screen of node n300 (测试点), as a tree row's 告警查询 opens it. */
    private static AlarmCaptureActivity alarmScreen() throws Exception {
        new Preferences(RuntimeEnvironment.getApplication()).putInt("mem-clear_imgtype", 0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlarmCaptureActivity.class)
                .putExtra("nodeid", "n300").putExtra("nodename", "测试点");
        AlarmCaptureActivity screen = Robolectric.buildActivity(AlarmCaptureActivity.class, intent).setup().get();
        // A row count of -1 accepts whatever the two opening queries return.
        waitFor(screen, -1);
        return screen;
    }

    private static void search(AlarmCaptureActivity screen, String startDate, String startTime, String endDate, String endTime) {
        // Clearing urlList makes waitFor hold out for this search's answer rather than accept the
        // list already shown.
        screen.urlList = null;
        screen.startDateEdit.setText(startDate);
        screen.startTimeEdit.setText(startTime);
        screen.endDateEdit.setText(endDate);
        screen.endTimeEdit.setText(endTime);
        screen.findViewById(R.id.global_search).performClick();
    }

    /**
     * Runs the main looper until no query is running and the list holds rows (rows &lt; 0: any
     * answer), or 20 s are over. The screen asks twice on opening (onCreate and onResume).
     */
    private static void waitFor(AlarmCaptureActivity screen, int rows) throws Exception {
        for (int i = 0; i < 400; i++) {
            // The thread check is taken before idling, so a query that ends during this round has
            // its result handled by the idle before the method returns.
            boolean quiet = Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t instanceof LoginRequestThread);
            shadowOf(Looper.getMainLooper()).idle();
            // 400 rounds of 50 ms give the 20 s limit.
            if (quiet && screen.urlList != null && (rows < 0 || screen.adapter.getCount() == rows)) return;
            Thread.sleep(50);
        }
        fail("no list of " + rows + " rows");
    }

    @Test
    public void twoQueriesAtOnceBothEndWithThePlatformsList() throws Exception {
        AlarmCaptureActivity screen = alarmScreen();
        // a resume asks twice at once (onResume and refreshView): neither times out (5 s) into 信息为空
        for (int i = 0; i < 2; i++) new LoginRequestThread(screen, "", "", "n300", "", "-1", 0).start();
        waitFor(screen, -1);
        // Both replies land: the list holds all four of the node's pictures, and neither query
        // produced a toast.
        assertEquals(4, screen.adapter.getCount());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void searchListsTheNodesAlarmPicturesOfTheRangeOnly() throws Exception {
        AlarmCaptureActivity screen = alarmScreen();
        search(screen, "2014-03-10", "00:00", "2014-03-10", "23:59");
        // Three rows: only n300's alarm pictures from the chosen day.
        waitFor(screen, 3);
        // newest first; the capture and the alarm of 03-11 are left out, as is the other node's camera
        assertArrayEquals(new String[] { "2014-03-10 10:05:10", "2014-03-10 09:40:05", "2014-03-10 08:15:20" }, screen.timeList);
        assertArrayEquals(new String[] { "后门", "前台", "前台" }, screen.sxtNames);
        assertArrayEquals(new String[] { "1", "1", "1" }, screen.typeList);
        // The list view's adapter also counts header views, so they are subtracted before
        // comparing with the three data rows.
        assertEquals(3, screen.listView.getAdapter().getCount() - screen.listView.getHeaderViewsCount());
    }

    @Test
    public void rangeRuleStopsTheQueryWithTheCodesMessage() throws Exception {
        AlarmCaptureActivity screen = alarmScreen();
        String[][] ranges = { { "2014-03-10", "08:00", "2014-03-11", "08:01", "查询时间不能超过一天!" },
                { "2014-03-10", "09:00", "2014-03-10", "08:00", "开始时间不能早于结束时间!" },
                { "2014-03-10", "09:00", "2014-03-10", "09:00", "开始时间不能等于结束时间!" } };
        for (String[] r : ranges) {
            search(screen, r[0], r[1], r[2], r[3]);
            assertEquals(r[4], ShadowToast.getTextOfLatestToast());
            // The 300 ms pause and the idle would let a wrongly started query reply; urlList
            // staying null shows that none was sent.
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(screen.urlList);
            assertEquals(0, screen.adapter.getCount());
        }
        // a day exactly is still asked
        search(screen, "2014-03-10", "08:00", "2014-03-11", "08:00");
        // A span of exactly 24 hours passes the one-day rule: four rows, the newest at 07:30 on
        // the next morning.
        waitFor(screen, 4);
        assertEquals("2014-03-11 07:30:00", screen.timeList[0]);
    }

    @Test
    public void replyWithoutUrlsIsNoListAndShowsEmpty() {
        Map<String, String> reply = new HashMap<>();
        reply.put("timelist", "2014-03-10 08:15:20&");
        // Without urllist the reply yields no list at all, even when timelist is present.
        assertNull(VideoListInfo.fromMap(reply));
        reply.put("urllist", "http://127.0.0.1/a.jpg&");
        reply.put("cameraidlist", "c301&");
        VideoListInfo info = VideoListInfo.fromMap(reply);
        // Lists are kept as the raw ampersand-terminated strings, and a list missing from the
        // reply reads as null.
        assertEquals("http://127.0.0.1/a.jpg&", info.getUrlList());
        assertEquals("c301&", info.getCameraIdList());
        assertNull(info.getMsgValueList());

        // create() alone is enough for listHandler to exist; no query is awaited here.
        AlarmCaptureActivity screen = Robolectric.buildActivity(AlarmCaptureActivity.class).create().get();
        // A message with what 0 and a null object is handled as an empty answer: it shows the
        // empty-info toast and leaves the adapter with zero rows.
        screen.listHandler.handleMessage(screen.listHandler.obtainMessage(0, null));
        assertEquals("信息为空", ShadowToast.getTextOfLatestToast());
        assertEquals(0, screen.adapter.getCount());
    }

    @Test
    public void pictureOpensDownloadsSavesAndReloadsPlaybackAroundIt() throws Exception {
        AlarmCaptureActivity screen = alarmScreen();
        search(screen, "2014-03-10", "00:00", "2014-03-10", "23:59");
        waitFor(screen, 3);
        // Position 2 counts the list's header, so this opens data row 1, the 09:40:05 picture, and
        // the intent's npos is 1.
        screen.listView.performItemClick(null, 2, 0);
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(1, open.getIntExtra("npos", -1));
        BrowsePictureActivity browse = Robolectric.buildActivity(BrowsePictureActivity.class, open).setup().get();
        String url = browse.urls[1];
        // Picture URLs end in /picture/<day>/<node>/<camera>/alarm/<camera>_<timestamp>.jpg.
        assertTrue(url, url.endsWith("/picture/20140310/n300/c301/alarm/c301_20140310094005.jpg"));
        // buildPhotoPath gives the local cache file that the viewer downloads into, under
        // photo/download/<day>.
        File cached = new File(browse.buildPhotoPath(url, browse));
        assertTrue(cached.getPath(), cached.getPath().endsWith("/photo/download/20140310/c301_20140310094005.jpg"));
        // Waits up to 100 rounds of 50 ms, about 5 s, for the download to appear.
        for (int i = 0; i < 100 && !cached.exists(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(cached.length() > 0);

        // The save button writes the picture to the path from buildDcimFilePath and toasts that
        // path; equal lengths show the whole file arrived.
        browse.findViewById(R.id.bs_linearlayout_bctp).performClick();
        File saved = new File(browse.buildDcimFilePath(url));
        assertEquals("图片已经保存到 " + saved, ShadowToast.getTextOfLatestToast());
        assertEquals(cached.length(), saved.length());

        browse.findViewById(R.id.bs_linearlayout_lxhf).performClick();
        Intent playback = shadowOf(browse).getNextStartedActivity();
        assertEquals(PlaybackActivity.class.getName(), playback.getComponent().getClassName());
        // The picture's time truncated to the minute, plus and minus 300000 ms: 09:35 to 09:45 for
        // a picture taken at 09:40:05.
        long at = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse("2014-03-10 09:40").getTime();
        assertEquals(at - 300000, playback.getLongExtra("starttime", 0));
        assertEquals(at + 300000, playback.getLongExtra("stoptime", 0));
        assertEquals("n300", playback.getStringExtra("jiedianId"));
        assertEquals("c301", playback.getStringExtra("sxtId"));
    }
}
