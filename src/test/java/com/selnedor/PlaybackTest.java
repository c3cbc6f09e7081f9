/*
 * Tests the playback screen against a local PlatformServer and a CameraServer started with it,
 * logging in before each test. open builds the PlaybackActivity intent for camera c301 of node
 * n300 over a time range, and waitUntil runs the main looper and draws the play view until a
 * condition holds. The server keeps a Playback record per process id, so the tests read paused, at
 * and speed from it to confirm that play, seek, speed and stop reach the session, and that stop
 * removes it. Other tests cover the date and time pickers, direct camera playback, refused ranges
 * and PlaybackInfo parsing.
 */
package com.selnedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.test.platform.app.InstrumentationRegistry;

import com.selnedor.stub.CameraServer;
import com.selnedor.stub.PlatformServer;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import newv.szy.widget.wheelview.WheelView;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import szy.command.result.PlaybackInfo;

@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {
    private static PlatformServer server;
    private static CameraServer cameras;

    @BeforeClass
    public static void startServers() throws Exception {
        server = PlatformServer.startDefault();
        // The camera server is created from the platform server and is closed before it.
        cameras = CameraServer.startDefault(server);
    }

    @AfterClass
    public static void stopServers() throws Exception {
        cameras.close();
        server.close();
    }

    @Before
    public void logIn() throws Exception {
        RunApp.hostSetUp(RuntimeEnvironment.getApplication());
        LoginTest.pointAt(server.getPort());
        LoginTest.login(Robolectric.buildActivity(LoginActivityNew.class).setup().get(), "test", "secret");
    }

    /** The playback screen of 前台 (c301) for the range, as a picture's reload or a tree row opens it. */
    private static PlaybackActivity open(String from, String to, boolean play) throws Exception {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // Start and stop are passed as epoch milliseconds parsed in the default time zone;
        // startplay chooses whether playback begins on opening.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlaybackActivity.class)
                .putExtra("jiedianId", "n300").putExtra("sxtId", "c301").putExtra("sxtName", "前台")
                .putExtra("sxtIP", "127.0.0.1").putExtra("sxtPort", 9100)
                .putExtra("starttime", f.parse(from).getTime()).putExtra("stoptime", f.parse(to).getTime())
                .putExtra("startplay", play);
        // windowFocusChanged(true) gives the activity the focus a shown window has after setup.
        return Robolectric.buildActivity(PlaybackActivity.class, intent).setup().windowFocusChanged(true).get();
    }

    private interface Check {
        boolean done();
    }

    /** Runs the main looper, drawing the picture as a display does, until the check holds (20 s at most). */
    private static void waitUntil(PlaybackActivity screen, Check check) throws Exception {
        // 400 rounds of 50 ms give the 20 s limit; a fresh 320 by 240 bitmap is drawn each round,
        // and its pixels are never checked.
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            screen.playView.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(320, 240, android.graphics.Bitmap.Config.ARGB_8888)));
            if (check.done()) return;
            Thread.sleep(50);
        }
        fail("not reached");
    }

    @Test
    public void serverPlaybackShowsTheRecordingAndItsControlsReachTheSession() throws Exception {
        final PlaybackActivity screen = open("2014-03-10 09:35", "2014-03-10 09:45", true);
        waitUntil(screen, () -> screen.playView.isPlaying());
        PlaybackInfo info = screen.playbackTask.getPlaybackInfo();
        assertEquals(1, info.getResult());
        // A ten-minute range of one-minute files gives a seek bar maximum of 10.
        assertEquals(10, screen.fileSeekBar.getMax());
        String process = info.getProcessId();
        // The server's record of this playback, found by the process id from the reply.
        final PlatformServer.Playback session = server.playback(process);

        // The play button toggles: the first click pauses the session and the second resumes it.
        screen.findViewById(R.id.imageButton_play).performClick();
        waitUntil(screen, () -> session.paused);
        screen.findViewById(R.id.imageButton_play).performClick();
        waitUntil(screen, () -> !session.paused);
        RunApp.seek(screen.fileSeekBar, 5);
        // file 5 of one-minute files: 09:40
        final long file5 = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse("2014-03-10 09:40").getTime();
        // Seek position 5 from a 09:35 start lands at 09:40, so the session's position must fall
        // within that minute.
        waitUntil(screen, () -> session.at >= file5 && session.at < file5 + 60000);
        // Speed item 1 sets the session to 4.0, and the button label follows.
        screen.speedListener.onSpeedSelected(1);
        waitUntil(screen, () -> session.speed == 4.0);
        assertEquals("4倍", screen.speedButton.getText().toString());
        screen.findViewById(R.id.imageButton_stop).performClick();
        // Stop removes the session from the server and clears playbackTask.
        waitUntil(screen, () -> server.playback(process) == null);
        assertNull(screen.playbackTask);
    }

    @Test
    public void aSmoothClarityRecordingPlaysToo() throws Exception {
        // the platform switched 前台 to 流畅: its frames are 176 pixels wide
        server.push("1091", "c301,1");
        try {
            final PlaybackActivity screen = open("2014-03-10 09:35", "2014-03-10 09:45", true);
            waitUntil(screen, () -> screen.playView.isPlaying());
            // Back ends the playback before the finally block restores the clarity.
            screen.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
        } finally {
            // Restored in finally because the server is shared by every test of the class.
            server.push("1091", "c301,2");
        }
    }

    @Test
    public void pickingAShorterMonthOnThe31stKeepsItsLastDay() throws Exception {
        // startplay is false, so only the pickers are exercised.
        PlaybackActivity screen = open("2014-01-31 08:00", "2014-01-31 09:00", false);
        touch(screen.startDateEdit);
        ((WheelView) ShadowDialog.getLatestDialog().findViewById(R.id.datepick_wheelview_month)).setCurrentItem(1);
        assertEquals(28, ((WheelView) ShadowDialog.getLatestDialog().findViewById(R.id.datepick_wheelview_day)).getViewAdapter().getItemsCount());
        ShadowDialog.getLatestDialog().findViewById(R.id.datepick_button_positive).performClick();
        assertEquals("2014-02-28", screen.startDateEdit.getText().toString());
    }

    @Test
    public void playbackPausedByTheUserStaysPausedWhenTheScreenIsLeftAndResumed() throws Exception {
        final PlaybackActivity screen = open("2014-03-10 09:35", "2014-03-10 09:45", true);
        waitUntil(screen, () -> screen.playView.isPlaying());
        final PlatformServer.Playback session = server.playback(screen.playbackTask.getPlaybackInfo().getProcessId());
        screen.findViewById(R.id.imageButton_play).performClick();
        waitUntil(screen, () -> session.paused);
        // another screen covers it (home, a call) and goes again
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(screen);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(screen);
        // After the resume, the play state is still the one the user's pause left, not a restarted
        // playback.
        assertEquals(1, screen.playView.getPlayState());
        screen.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
    }

    @Test
    public void directPlaybackPlaysFromTheCamera() throws Exception {
        final PlaybackActivity screen = open("2014-03-10 08:00", "2014-03-10 08:30", false);
        ((android.widget.Spinner) screen.findViewById(R.id.spinner_playbacktype)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, screen.playbackType);
        screen.onSearch();
        waitUntil(screen, () -> screen.playView.isPlaying());
        // direct mode: no 134 session, the seek bar counts the range's seconds
        assertNull(screen.playbackTask.getPlaybackInfo());
        // A 30-minute range gives 30 × 60 = 1800 seconds.
        assertEquals(1800, screen.fileSeekBar.getMax());
    }

    @Test
    public void rangesThatTheCodeRefusesOrWithoutRecordingShowTheirText() throws Exception {
        // A start later than the stop is refused with a toast before any request is sent.
        PlaybackActivity screen = open("2014-03-10 09:00", "2014-03-10 08:00", false);
        screen.onSearch();
        assertEquals("开始时间不能等于或早于结束时间!", ShadowToast.getTextOfLatestToast());
        // From 09:00 on the start day to 09:01 seven days later is one minute over a week.
        screen.stopDateEdit.setText("2014-03-17");
        screen.stopTimeEdit.setText("09:01");
        screen.onSearch();
        assertEquals("回放时间不能超过一周!", ShadowToast.getTextOfLatestToast());
        // Neither refused search created a playback task.
        assertNull(screen.playbackTask);

        // the picker: the stop becomes 2014-03-11 10:30, from 09:00 that day c301 recorded nothing
        touch(screen.stopDateEdit);
        ((WheelView) ShadowDialog.getLatestDialog().findViewById(R.id.datepick_wheelview_day)).setCurrentItem(10);
        ShadowDialog.getLatestDialog().findViewById(R.id.datepick_button_positive).performClick();
        assertEquals("2014-03-11", screen.stopDateEdit.getText().toString());
        screen.startDateEdit.setText("2014-03-11");
        touch(screen.stopTimeEdit);
        ((WheelView) ShadowDialog.getLatestDialog().findViewById(R.id.timepick_wheelview_hour)).setCurrentItem(10);
        ((WheelView) ShadowDialog.getLatestDialog().findViewById(R.id.timepick_wheelview_minute)).setCurrentItem(30);
        ShadowDialog.getLatestDialog().findViewById(R.id.timepick_button_positive).performClick();
        assertEquals("10:30", screen.stopTimeEdit.getText().toString());
        final PlaybackActivity s = screen;
        // This range passes the rules, but the server has no recording in it, so the screen toasts
        // the back_meiyouwenjian string.
        screen.onSearch();
        waitUntil(screen, () -> s.getString(R.string.back_meiyouwenjian).equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Sends only an ACTION_DOWN at (5, 5), which is enough for these fields to open their picker
     * dialogs; the tests then read those dialogs through ShadowDialog.
     */
    private static void touch(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
    }

    @Test
    public void replyGivesTheSessionsTwoValuesUnderEachGetterPair() {
        Map<String, String> m = new HashMap<>();
        m.put("result", "1");
        m.put("sockidnum", "7");
        m.put("processid", "5007");
        m.put("serverport", "9100");
        m.put("fileexistnum", "10");
        PlaybackInfo p = PlaybackInfo.fromMap(m);
        // getSessionId and getProcessId both return the processid value, while getSockIdNum
        // returns sockidnum.
        String[][] pairs = { { p.getSockIdNum(), p.getSessionId() }, { p.getSockIdNum(), p.getProcessId() } };
        for (String[] pair : pairs) {
            assertEquals("7", pair[0]);
            assertEquals("5007", pair[1]);
        }
        assertEquals("5007", p.getProcessId());
        // serverport is parsed to an int, while fileexistnum stays a string.
        assertEquals(9100, p.getServerPort());
        assertEquals("10", p.getFileCount());
        // Without result, fromMap throws NumberFormatException, so result is read as a number with
        // no default.
        m.remove("result");
        try {
            PlaybackInfo.fromMap(m);
            fail();
        } catch (NumberFormatException e) {
            assertTrue(true);
        }
    }
}
