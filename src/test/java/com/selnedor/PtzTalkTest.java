package com.selnedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.app.SessionManager;
import com.selnedor.stub.CameraServer;
import com.selnedor.stub.PlatformServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import app.widget.VerticalSeekBar;

/** Pan-tilt-zoom and talk-back on the live view, against the platform and camera stand-ins. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PtzTalkTest {
    private PlatformServer server;
    private CameraServer cameras;

    @Before
    public void device() throws Exception {
        server = PlatformServer.startDefault();
        cameras = CameraServer.startDefault(server);
        RunApp.hostSetUp(RuntimeEnvironment.getApplication());
        SessionManager.getInstance().setSubscribed(true);
        LoginTest.pointAt(server.getPort());
    }

    @After
    public void stopServers() throws Exception {
        LiveViewTest.leavePlayers();
        cameras.close();
        server.close();
    }

    /** A finger event at DX,DY from the middle of the view. */
    private static void touch(View view, int action, float dx, float dy) {
        // Positions are relative to the view's centre: on a 200x200 view, dx 0 and dy -80 land at
        // (100, 20); down time and event time are equal and the meta state is 0.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, view.getWidth() / 2f + dx, view.getHeight() / 2f + dy, 0));
    }

    /**
     * Reads the application's latest popup, so it must follow the click that opens the wanted
     * popup.
     */
    private static View inPopup(int id) {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
    }

    @Test
    public void joystickZoomAndPresetReachTheCameraAndOnlyPtzCamerasOfferThem() throws Exception {
        VideoPlayActivity player = LiveViewTest.play("test", "secret", "测试点", "前台");
        assertTrue(player.findViewById(R.id.btn_yuntai).isEnabled());
        player.findViewById(R.id.btn_yuntai).performClick();
        // The PTZ button switches the flipper to child 1, where the joystick pad sits.
        assertEquals(1, player.flipper.getDisplayedChild());
        View pad = player.findViewById(R.id.ptz_orient_ctrl);
        // Down, an 80 px drag upward, then up: the log expects one move with direction 1 value 32,
        // then a move with direction 0 value 0 on release.
        touch(pad, MotionEvent.ACTION_DOWN, 0, 0);
        touch(pad, MotionEvent.ACTION_MOVE, 0, -80);
        touch(pad, MotionEvent.ACTION_UP, 0, -80);
        player.findViewById(R.id.yuntai_resize).performClick();
        View zoomIn = inPopup(R.id.resize_up);
        touch(zoomIn, MotionEvent.ACTION_DOWN, 0, 0);
        touch(zoomIn, MotionEvent.ACTION_UP, 0, 0);
        player.findViewById(R.id.yuntai_preset).performClick();
        VerticalSeekBar presets = (VerticalSeekBar) inPopup(R.id.preset_seekbar);
        presets.setProgress(20);   // the bar's offset of 7: preset 14 (the popup isn't laid out here)
        touch(presets, MotionEvent.ACTION_DOWN, 0, 0);
        touch(presets, MotionEvent.ACTION_UP, 0, 0);
        // Six is the length of the expected list below, so the comparison only runs once every
        // command has arrived.
        CameraTreeTest.waitFor(() -> cameras.printed().size() >= 6);
        assertEquals(Arrays.asList("前台 command 7 (move) direction 1 value 32", "前台 command 7 (move) direction 0 value 0",
                "前台 command 4 (zoom) direction 1 value 32", "前台 command 4 (zoom) direction 0 value 0",
                "前台 command 8 (preset) op 3 value 14", "前台 command 7 (move) direction 0 value 0"), cameras.printed());

        // 库门 has no PTZ flag; babydemo's 教室 has it, but the account lacks module 108
        assertFalse(LiveViewTest.play("test", "secret", "仓库", "库门").findViewById(R.id.btn_yuntai).isEnabled());
        assertFalse(LiveViewTest.play("babydemo", "babydemo", "幼儿园", "教室").findViewById(R.id.btn_yuntai).isEnabled());
    }

    /**
     * Builds a fresh list from the camera log on each call, keeping only talk audio lines in their
     * order, so waits can poll it repeatedly.
     */
    private List<String> audioLines() {
        List<String> lines = new ArrayList<>();
        for (String line : cameras.printed()) if (line.contains("talk audio")) lines.add(line);
        return lines;
    }

    @Test
    public void holdingTalkSendsTheMicrophonesToneUntilReleaseAndNoticesShowTheirTexts() throws Exception {
        VideoPlayActivity player = LiveViewTest.play("test", "secret", "测试点", "前台");
        View talk = player.findViewById(R.id.btn_yunyin);
        touch(talk, MotionEvent.ACTION_DOWN, 0, 0);
        // At least four frames arriving shows the microphone keeps streaming while the button
        // stays down.
        CameraTreeTest.waitFor(() -> audioLines().size() >= 4);
        assertEquals("请求成功，可以讲话", player.talkStatusText.getText().toString());
        touch(talk, MotionEvent.ACTION_UP, 0, 0);
        CameraTreeTest.waitFor(() -> cameras.printed().contains("前台 command 11 (talk) stop"));
        // The start command must come before any audio line in the camera log.
        assertEquals("前台 command 11 (talk) start", cameras.printed().get(0));
        List<String> frames = audioLines();
        // Group 1 marks the first frame, group 2 is the decoded peak, group 3 is the measured
        // frequency.
        Pattern p = Pattern.compile("前台 talk audio G\\.729a( \\(first\\))? 180 bytes -> 1440 samples, peak (\\d+), (\\d+) Hz");
        for (int i = 0; i < frames.size(); i++) {
            Matcher m = p.matcher(frames.get(i));
            assertTrue(frames.get(i), m.matches());
            // Only frame 0 may carry the "(first)" mark.
            assertEquals(i == 0, m.group(1) != null);
            // TONE swings to 8000 at 1000 Hz, so a peak above 4000 and a frequency from 941 to
            // 1059 Hz show the tone survived encoding.
            assertTrue(frames.get(i), Integer.parseInt(m.group(2)) > 4000 && Math.abs(Integer.parseInt(m.group(3)) - 1000) < 60);
        }
        // TONE sleeps size/32 ms per read, e.g. 90 ms for 2880 bytes, so 400 ms covers several
        // reads that would show up if recording had continued.
        Thread.sleep(400);
        assertEquals(frames.size(), audioLines().size());   // the microphone stopped with the release

        // talkNotice returns how many app links got the notice; above zero means the player's link
        // received it.
        assertTrue(cameras.talkNotice(27) > 0);
        CameraTreeTest.waitFor(() -> "现在具有说话的权限".equals(player.talkStatusText.getText().toString()));
        assertTrue(cameras.talkNotice(28) > 0);
        CameraTreeTest.waitFor(() -> "对讲被占用，无说话权限".equals(player.talkStatusText.getText().toString()));
    }
}
