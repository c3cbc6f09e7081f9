/*
 * Drives the settings tab after a real login against a stub server, checking what each control
 * writes to the preferences and which screen or dialog it opens. Each test first calls settingsAs,
 * which logs in, builds the tab screen from the login's result intent and selects the settings
 * tab; closeTabs then tears that screen down. The started helper consumes one launched intent per
 * call, so checks must follow the clicks in order.
 */
package com.selnedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.app.SessionManager;
import com.selnedor.stub.PlatformServer;

import newv.szy.util.Preferences;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Shared by all tests in the class: started before the first and closed after the last.
     */
    private static PlatformServer server;
    /**
     * Set by settingsAs; closeTabs dereferences it, so each test must call settingsAs before it
     * ends.
     */
    private ActivityController<TabActivity> tabScreen;
    private TabActivity tab;

    @BeforeClass
    public static void startServer() throws Exception {
        server = PlatformServer.startDefault();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.close();
    }

    /** Logs in on the login screen and opens the settings tab of the tab screen. */
    private SetActivity settingsAs(String user, String password) throws Exception {
        LoginTest.pointAt(server.getPort());
        Intent next = LoginTest.login(Robolectric.buildActivity(LoginActivityNew.class).setup().get(), user, password);
        tabScreen = Robolectric.buildActivity(TabActivity.class, next).setup();
        tab = tabScreen.get();
        // The third radio button selects the settings tab, which makes SetActivity the group's
        // current activity.
        tab.findViewById(R.id.activity_group_radioButton3).performClick();
        return (SetActivity) tab.getLocalActivityManager().getCurrentActivity();
    }

    /** The tab screen goes away as on a device, so its loads don't reach the next test. */
    @After
    public void closeTabs() {
        tabScreen.pause().stop().destroy();
    }

    private Intent started() {
        // getNextStartedActivity removes what it returns, so successive calls see successive
        // launches; the application's queue is tried when the tab recorded none, and null comes
        // back if both are empty.
        Intent next = shadowOf(tab).getNextStartedActivity();
        return next != null ? next : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void switchesSensitivityAndLogoutChangeTheirPrefs() throws Exception {
        SetActivity set = settingsAs("test", "secret");
        Preferences prefs = new Preferences(set);
        // Turning the alarm off stores false under "pushalarm" plus the user name, here
        // "pushalarmtest".
        assertTrue(set.alarmSwitch.isChecked());
        set.findViewById(R.id.h_btn_alarm).performClick();
        assertFalse(set.alarmSwitch.isChecked());
        assertFalse(prefs.getBoolean("pushalarmtest", true));
        assertEquals(View.GONE, set.findViewById(R.id.h_btn_registcamera).getVisibility());

        set.autoLoginSwitch.setChecked(false);
        assertFalse(prefs.getBoolean("autologin"));
        // LoginInfo holds ";"-terminated entries of four ":"-separated fields; auto-login off
        // rewrites this account's entry with an empty password and 0:0, and on restores
        // "test:secret:1:1;" at the front, hence startsWith.
        assertEquals("test::0:0;", set.getSharedPreferences("logindata", 0).getString("LoginInfo", ""));
        set.autoLoginSwitch.setChecked(true);
        assertTrue(prefs.getBoolean("autologin"));
        assertTrue(set.getSharedPreferences("logindata", 0).getString("LoginInfo", "").startsWith("test:secret:1:1;"));

        set.findViewById(R.id.h_btn_shake).performClick();
        Intent sensitivity = started();
        assertEquals(SensitivitySetActivity.class.getName(), sensitivity.getComponent().getClassName());
        ActivityController<SensitivitySetActivity> screen = Robolectric.buildActivity(SensitivitySetActivity.class, sensitivity).setup();
        screen.get().findViewById(R.id.rl_sensity3).performClick();
        // Destroying the finished screen and idling the main looper lets posted work run before
        // the stored value and the settings label are read.
        screen.get().findViewById(R.id.global_back).performClick();
        assertTrue(screen.get().isFinishing());
        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        // The third row is expected to store 2, one less than its row number.
        assertEquals(2, prefs.getInt("Sensitivity"));
        assertEquals("迟钝", ((TextView) set.findViewById(R.id.set_tv_sensity)).getText().toString());

        set.findViewById(R.id.h_btn_about).performClick();
        // Each click launches one screen and started consumes it, so the help check sees the help
        // launch, not the about launch.
        assertEquals(AboutActivity.class.getName(), started().getComponent().getClassName());
        set.findViewById(R.id.h_btn_help).performClick();
        assertEquals(UserHelpActivity.class.getName(), started().getComponent().getClassName());

        set.findViewById(R.id.h_btn_logoff).performClick();
        // Confirming with the dialog's OK button is expected to open the login screen and turn
        // auto-login off.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        assertEquals(LoginActivityNew.class.getName(), started().getComponent().getClassName());
        assertFalse(prefs.getBoolean("autologin"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(tab.isFinishing());
    }

    @Test
    public void autoLoginSwitchRewritesTheCurrentAccountsEntryOnly() throws Exception {
        SetActivity set = settingsAs("test", "secret");
        SharedPreferences logins = set.getSharedPreferences("logindata", 0);
        // The current account's entry is last of three; turning auto-login off moves it to the
        // front as "test::0:0;" and keeps the other two in their order.
        logins.edit().putString("LoginInfo", "x::0:0;tester:t:1:1;test:secret:1:1;").commit();
        set.autoLoginSwitch.setChecked(false);
        assertEquals("test::0:0;x::0:0;tester:t:1:1;", logins.getString("LoginInfo", ""));
    }

    @Test
    public void draggingTheSwitchHandleAcrossTurnsItOn() throws Exception {
        SetActivity set = settingsAs("test", "secret");
        set.autoLoginSwitch.setChecked(false);
        long t = android.os.SystemClock.uptimeMillis();
        // Each row is {action, x, elapsed ms}: press at x 45, moves to 30 and 15, release at 15
        // after 500 ms, all at y 20, a 30-pixel drag to the left.
        for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, 45, 0 }, { MotionEvent.ACTION_MOVE, 30, 250 }, { MotionEvent.ACTION_MOVE, 15, 400 }, { MotionEvent.ACTION_UP, 15, 500 } }) {
            set.autoLoginSwitch.dispatchTouchEvent(MotionEvent.obtain(t, t + e[2], e[0], e[1], 20, 0));
        }
        // Idling a simulated second lets work the switch posts finish before its state is read.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertTrue(set.autoLoginSwitch.isChecked());
        assertTrue(new Preferences(set).getBoolean("autologin"));
    }

    @Test
    public void modulesGateAlarmAndRegisterCameraAndUpdateCheckComparesVersions() throws Exception {
        SetActivity set = settingsAs("empty", "empty");
        // For the account "empty" the alarm switch is expected disabled and off, with
        // "pushalarmempty" stored as false.
        assertFalse(set.alarmSwitch.isEnabled());
        assertFalse(set.alarmSwitch.isChecked());
        assertFalse(new Preferences(set).getBoolean("pushalarmempty", true));

        set.findViewById(R.id.h_btn_registcamera).performClick();
        Intent wizard = started();
        assertEquals(InstallWizardActivity.class.getName(), wizard.getComponent().getClassName());
        assertEquals(3, wizard.getIntExtra("type", 0));

        set.findViewById(R.id.h_btn_update).performClick();
        // Without mounted external storage the update check only toasts that the SD card is
        // unavailable; once mounted, with versions equal, it toasts that the app is already the
        // latest version.
        assertEquals("您的手机SD卡不可用,无法更新版本", ShadowToast.getTextOfLatestToast());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        set.findViewById(R.id.h_btn_update).performClick();
        assertEquals("当前已经是最新版本", ShadowToast.getTextOfLatestToast());
        // A higher server version makes the check offer an update in an alert dialog.
        SessionManager.getInstance().setServerVersion("9.0");
        set.findViewById(R.id.h_btn_update).performClick();
        Dialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(offer.isShowing());
    }
}
