/*
 * Launches the welcome screen and checks where it leads: the guide on first launch, login
 * afterwards, or the tab screen when auto-login is stored with a name and password. Each launch
 * runs the splash to its timed start and expects it to finish itself.
 */
package com.selnedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.app.SessionManager;

import java.time.Duration;

import newv.szy.util.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {
    private static String launch() {
        // Window focus is given after setup, and a simulated second lets the delayed start fire.
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().windowFocusChanged(true).get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertTrue(activity.isFinishing());
        return started.getComponent().getClassName();
    }

    private static void notFirstLaunch() {
        // Marks first use as done so the guide is skipped.
        RuntimeEnvironment.getApplication().getSharedPreferences("first-use", 0).edit().putString("isfirst", "no").commit();
    }

    @Test
    public void firstLaunchShowsGuideThenLogin() {
        assertEquals(FirstUseActivity.class.getName(), launch());
        // The first launch records first use, so a second launch in the same test goes to login.
        assertEquals(LoginActivityNew.class.getName(), launch());
    }

    @Test
    public void storedAutoLoginOpensTabScreen() {
        notFirstLaunch();
        Preferences prefs = new Preferences(RuntimeEnvironment.getApplication());
        prefs.putInt("StartActivityIndex", 2);
        prefs.putBoolean("autologin", true);
        prefs.putString("UserName", "alice");
        prefs.putString("Password", "secret");
        assertEquals(TabActivity.class.getName(), launch());
        assertEquals("alice", SessionManager.getInstance().getUserName());
        assertEquals("secret", SessionManager.getInstance().getPassword());
    }

    @Test
    public void autoLoginOffOrMissingPasswordOpensLogin() {
        notFirstLaunch();
        Preferences prefs = new Preferences(RuntimeEnvironment.getApplication());
        prefs.putInt("StartActivityIndex", 2);
        prefs.putBoolean("autologin", true);
        prefs.putString("UserName", "alice");
        // With no stored password auto-login is turned off, so even after the password is added
        // the next launch still opens login.
        assertEquals(LoginActivityNew.class.getName(), launch());
        assertFalse(prefs.getBoolean("autologin"));
        prefs.putString("Password", "secret");
        assertEquals(LoginActivityNew.class.getName(), launch());
    }
}
