package newv.szy.util;

import com.app.SessionManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.robolectric.TestLifecycleApplication;

/**
 * The application as Robolectric creates it for each test (it looks for "Test" + the manifest's
 * class). Each test is a new start of the app, as a new process would be: the session of an
 * earlier test ends (its heartbeat stops, its control link closes) and the session singleton
 * starts empty, as does the password kept in memory, so that no test depends on which test ran
 * before it.
 */
public class TestSZYApplication extends SZYApplication implements TestLifecycleApplication {
	@Override
	public void beforeTest(Method method) {
		SessionManager.getInstance().clearSession(true);
		Preferences.memPassword = "";
		try {
			Field instance = SessionManager.class.getDeclaredField("instance");
			instance.setAccessible(true);
			instance.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public void prepareTest(Object test) {
	}

	@Override
	public void afterTest(Method method) {
	}
}
