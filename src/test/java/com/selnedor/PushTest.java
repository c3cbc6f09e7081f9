package com.selnedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.app.SessionManager;
import com.quatevex.util.AppUtils;
import com.selnedor.stub.PlatformServer;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;

import newv.szy.getui.PushActivity;
import newv.szy.util.Preferences;
import newv.szy.util.SZYApplication;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowKeyguardManager;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * Static because it is started once in startServer and closed once in stopServer, so every
     * test sees the same port and binding counts.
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

    /**
     * Runs before each test so the ring sound is known to the media player and storage is mounted
     * before any ring screen starts.
     */
    @Before
    public void hostSetUp() {
        RunApp.hostSetUp(app);
    }

    /** What the push SDK hands the app's receiver: 10001 with a payload, 10002 with a client id. */
    private void push(int action, String data) throws Exception {
        // RunApp.push splits at the first '=' only, so "10002=cid-1" keeps any '=' inside the
        // data, and it idles the main looper 300 ms so the receiver's effects are visible on
        // return.
        RunApp.push(app, action + "=" + data);
    }

    /**
     * The port goes in as a string; cameraid c301 is what the accept test later looks for in the
     * camera request, and username Test is what the push switch key is built from.
     */
    private static String alarm(int port) {
        return "{\"cameraname\":\"前台\",\"msgvalue\":\"移动侦测报警\",\"ip\":\"127.0.0.1\",\"nodename\":\"测试点\",\"port\":\""
                + port + "\",\"cameraid\":\"c301\",\"time\":\"2014-03-10 08:15:20\",\"username\":\"Test\"}";
    }

    private int notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().size();
    }

    @Test
    public void pushAlarmRingsAndAcceptShowsTheAlarmingCamerasPicture() throws Exception {
        try (ServerSocket camera = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            push(10001, alarm(camera.getLocalPort()));
            Intent ring = shadowOf(app).getNextStartedActivity();
            assertEquals(PushActivity.class.getName(), ring.getComponent().getClassName());
            PushActivity screen = Robolectric.buildActivity(PushActivity.class, ring).setup().get();
            assertEquals("前台", ((TextView) screen.findViewById(R.id.tv_sxt)).getText().toString());
            // Play state 1 is the value the receiver test sets to stand for a ring already
            // playing.
            assertEquals(1, ((SZYApplication) app).getPlayState());

            screen.findViewById(R.id.btn_accept).performClick();
            Intent live = shadowOf(screen).getNextStartedActivity();
            assertEquals(NotificationSetting.class.getName(), live.getComponent().getClassName());
            Robolectric.buildActivity(NotificationSetting.class, live).setup();
            // the live picture asks the camera of the payload (ip, port) for its stream (cameraid)
            camera.setSoTimeout(50);
            Socket link = null;
            for (int i = 0; i < 100 && link == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                try {
                    link = camera.accept();
                } catch (SocketTimeoutException e) {
                    // not yet
                }
            }
            // A 5 s read timeout keeps a silent connection from hanging the test.
            link.setSoTimeout(5000);
            InputStream in = link.getInputStream();
            byte[] buf = new byte[256];
            int n = in.read(buf);
            // ISO-8859-1 maps each byte to one char, so the camera id is found even among binary
            // request bytes.
            assertTrue(new String(buf, 0, n, "ISO-8859-1").contains("c301"));
            link.close();
        }
        // Accepting the ring leaves no notification behind.
        assertEquals(0, notifications());
    }

    @Test
    public void theLockScreenComesBackWhenTheRingScreenCloses() throws Exception {
        push(10001, alarm(9100));
        ActivityController<PushActivity> ring = Robolectric.buildActivity(PushActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        ShadowKeyguardManager.ShadowKeyguardLock lock = Shadow.extract(((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).newKeyguardLock("test"));
        // While the ring screen is up the keyguard lock stays disabled, so the screen shows over
        // the lock screen.
        assertFalse(lock.isEnabled());
        ring.get().findViewById(R.id.btn_refuse).performClick();
        // Destroying the screen must enable the lock again.
        ring.pause().stop().destroy();
        assertTrue(lock.isEnabled());
    }

    @Test
    public void receiverRingsOnlyWhenIdleAndSwitchedOnAndKeepsTheClientId() throws Exception {
        SZYApplication application = (SZYApplication) app;
        // while a ring plays a second alarm is a notification
        application.setPlayState(1);
        push(10001, alarm(9100));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(1, notifications());
        // the account's switch off: neither (the key is per lower-cased user)
        application.setPlayState(0);
        // The payload's username Test lower-cases to test, giving the key pushalarmtest.
        new Preferences(app).putBoolean("pushalarmtest", false);
        push(10001, alarm(9100));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(1, notifications());
        // a ring screen without its alarm goes away without a notification
        Robolectric.buildActivity(PushActivity.class).setup().stop();
        assertEquals(1, notifications());

        SessionManager session = SessionManager.getInstance();
        // Saving cid-1 first makes the following push of the same id a repeat, which leaves
        // auto-connect off.
        AppUtils.saveClientId(app, "cid-1");
        session.setAutoConnect(false);
        push(10002, "cid-1");
        assertFalse(session.isAutoConnect());
        // A different id is stored and switches auto-connect on.
        push(10002, "cid-2");
        assertEquals("cid-2", AppUtils.getClientId(app));
        assertTrue(session.isAutoConnect());
        push(10002, "cid-3");
        assertEquals("cid-3", AppUtils.getClientId(app));
    }

    @Test
    public void sdkClientIdIsBoundAfterLogin() throws Exception {
        // Idling after WelcomeActivity lets the app obtain and store its client id, which the
        // checks below expect to be 32 characters with auto-connect on.
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        String cid = AppUtils.getClientId(app);
        assertEquals(32, cid.length());
        assertTrue(SessionManager.getInstance().isAutoConnect());

        LoginTest.pointAt(server.getPort());
        LoginTest.login(Robolectric.buildActivity(LoginActivityNew.class).setup().get(), "test", "secret");
        String binding = "u2001|localpushapp|" + cid;
        // Polls up to 100 times 100 ms, about 10 s, since the binding is sent off the test thread
        // after login.
        for (int i = 0; i < 100 && server.getPushBindings(binding) == 0; i++) Thread.sleep(100);
        assertEquals(1, server.getPushBindings(binding));
        // Up to 5 s for auto-connect to clear once the binding is done.
        for (int i = 0; i < 50 && SessionManager.getInstance().isAutoConnect(); i++) Thread.sleep(100);
        assertFalse(SessionManager.getInstance().isAutoConnect());
    }
}
