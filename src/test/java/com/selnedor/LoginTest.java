/*
 * Drives the login screen against a local PlatformServer that is started once for the class, and
 * checks where each login ends: on the tab screen with a filled session, on a toast for refusals
 * and timeouts, or on the server-address setup screen. Before each test, the master-server prefs
 * are pointed at that server's port. Each login types into the fields, clicks login, and polls the
 * main looper until an activity starts or a toast appears. Other test classes reuse pointAt and
 * login as static helpers to get a logged-in session before their own checks.
 */
package com.selnedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListAdapter;

import com.app.ServerConfig;
import com.app.SessionManager;
import com.quatevex.session.LoginManager;
import com.selnedor.stub.PlatformServer;

import java.lang.reflect.Method;
import java.net.ServerSocket;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import szy.login.HistoryRecord;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * Shared by every test of the class; the same server also answers as the control server, which
     * is why the session's control port later equals its port.
     */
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
    public void pointAtStandIn() {
        // Runs before each test, so a test that points elsewhere, such as the unreachable-server
        // one, does not carry its port into the next test.
        pointAt(server.getPort());
    }

    /** Points the app's master-server prefs at the stand-in on this machine and forgets the control server. */
    static void pointAt(int port) {
        Preferences prefs = new Preferences(RuntimeEnvironment.getApplication());
        prefs.putString("master_ip", "127.0.0.1");
        prefs.putInt("master_port", port);
        // An empty address and port zero clear any control server that an earlier login left in
        // the shared SessionManager, so the next login starts from the master prefs written above.
        SessionManager.getInstance().setIpAddress("");
        SessionManager.getInstance().setControlPort(0);
    }

    /** Types the name and password on the login screen, taps login, waits for the outcome. */
    static Intent login(LoginActivityNew activity, String user, String password) throws Exception {
        // usernameInput is a field of the activity, while the password box is looked up by id;
        // both must be set before the click, because the click reads them.
        activity.usernameInput.setText(user);
        ((EditText) activity.findViewById(R.id.login_view_password)).setText(password);
        activity.findViewById(R.id.login).performClick();
        // Returns null when the login ends in a toast instead of a started screen, which the
        // refusal tests assert.
        return waitForStart(activity);
    }

    /**
     * Polls up to 200 rounds with a 50 ms sleep each, about 10 s, running queued main-looper work
     * each round so that results from background login threads get delivered. It returns the first
     * started intent, or null once any toast exists; because ShadowToast keeps the latest toast, a
     * toast left by an earlier login ends the wait at once unless it is reset first.
     */
    static Intent waitForStart(LoginActivityNew activity) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null || ShadowToast.getLatestToast() != null) return next;
            Thread.sleep(50);
        }
        return null;
    }

    private static LoginActivityNew loginScreen() {
        // setup() takes the activity through create, start and resume, so its views and listeners
        // exist before any field is typed into.
        return Robolectric.buildActivity(LoginActivityNew.class).setup().get();
    }

    @Test
    public void manualLoginGoesThroughMasterAndControlServerToTabs() throws Exception {
        Intent next = login(loginScreen(), "test", "secret");
        assertEquals(TabActivity.class.getName(), next.getComponent().getClassName());
        SessionManager session = SessionManager.getInstance();
        // The user id and unit name come from the PlatformServer's reply for this account.
        assertEquals("u2001", session.getUserId());
        assertEquals("测试单位", session.getClubName());
        assertEquals(server.getPort(), session.getControlPort());
        // The session holds feature "101" but not "118", so only the features the reply grants
        // reach the session.
        assertTrue(session.getFeature("101") != null);
        assertNull(session.getFeature("118"));
        String history = RuntimeEnvironment.getApplication().getSharedPreferences("logindata", 0).getString("LoginInfo", "");
        // Only the start of the history entry is checked: the name and the password, each followed
        // by a colon.
        assertTrue(history.startsWith("test:secret:"));
        // the password of the session is kept for the camera tab in memory, not in the prefs file
        assertFalse(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).contains("mem-clear_password"));
        assertEquals("secret", new Preferences(RuntimeEnvironment.getApplication()).getString("mem-clear_password"));
    }

    @Test
    public void cancelOnTheMastersRetryTipEndsTheLogin() throws Exception {
        // LoginManager is built directly on a fresh login screen, so its retry tip can be shown
        // without any server reply.
        LoginManager manager = new LoginManager(loginScreen());
        List<String> results = new ArrayList<>();
        manager.setListener((message, user) -> results.add(message));
        // showTip is private, so it is reached through reflection with its exact parameter types
        // (String, boolean, String).
        Method showTip = LoginManager.class.getDeclaredMethod("showTip", String.class, boolean.class, String.class);
        showTip.setAccessible(true);
        showTip.invoke(manager, "服务器忙,是否继续登录?", true, "test");
        shadowOf(Looper.getMainLooper()).idle();
        // The idle before this line lets the dialog be shown so that getLatestDialog returns it;
        // cancel must report an empty message to the listener exactly once.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        assertEquals(Arrays.asList(""), results);
    }

    @Test
    public void refusedLoginsShowLoginManagersMessage() throws Exception {
        assertNull(login(loginScreen(), "test", "wrong"));
        assertEquals("登录失败,请确认密码是否正确.", ShadowToast.getTextOfLatestToast());
        // Clearing the toast keeps the previous refusal's toast from ending the next wait before
        // that login's own reply arrives.
        ShadowToast.reset();
        assertNull(login(loginScreen(), "nobody", "x"));
        assertEquals("登录失败,请确认该用户已注册成功.", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        assertNull(login(loginScreen(), "old", "old"));
        assertEquals("该帐号已过期.如需继续使用,请联系相关客服人员", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unreachableServerShowsTimeout() throws Exception {
        int closedPort;
        // Binding port zero takes a free port from the system; the try block closes the socket,
        // leaving that port with no listener, so the login's connection attempt fails.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        pointAt(closedPort);
        assertNull(login(loginScreen(), "test", "secret"));
        assertEquals("总控服务器连接超时,请稍后再试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void historyDropDownDeletesOneEntryThenClearsAll() {
        LinkedList<HistoryRecord> records = new LinkedList<>();
        HistoryRecord.addRecord(records, "alice", "a1", "", "1", "1");
        HistoryRecord.addRecord(records, "bob", "b1", "", "1", "1");
        SharedPreferences logins = RuntimeEnvironment.getApplication().getSharedPreferences("logindata", 0);
        logins.edit().putString("LoginInfo", HistoryRecord.serialize(records)).commit();
        LoginActivityNew activity = loginScreen();
        ListAdapter names = activity.usernameInput.getAdapter();
        // Two history rows plus a final clear-all row at index 2.
        assertEquals(3, names.getCount());
        assertEquals("清空所有记录", names.getItem(2));

        FrameLayout parent = new FrameLayout(activity);
        // getView builds the row on a throwaway parent; deleting row 0 removes the record added
        // last, leaving only the first-added record in the saved string.
        names.getView(0, null, parent).findViewById(R.id.login_username_item_imageview_delete).performClick();
        assertEquals("alice:a1:1:1;", logins.getString("LoginInfo", null));
        // The adapter is read again after the deletion before the last row, the clear-all entry,
        // is used to empty the stored string.
        names = activity.usernameInput.getAdapter();
        names.getView(names.getCount() - 1, null, parent).findViewById(R.id.login_username_item_imageview_delete).performClick();
        assertEquals("", logins.getString("LoginInfo", null));
    }

    @Test
    public void demoButtonLogsInAsDemo() throws Exception {
        LoginActivityNew activity = loginScreen();
        // Clicking global_view logs in with the demo account without typing a name or password.
        activity.findViewById(R.id.global_view).performClick();
        Intent next = waitForStart(activity);
        assertEquals(TabActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("demo", SessionManager.getInstance().getUserName());
        assertEquals("u1001", SessionManager.getInstance().getUserId());
    }

    @Test
    public void serverAddressScreenShowsDefaultsAndSavesPrefs() {
        Preferences prefs = new Preferences(RuntimeEnvironment.getApplication());
        // With empty master prefs, the address screen fills its fields from its defaults.
        prefs.putString("master_ip", "");
        prefs.putInt("master_port", 0);
        LoginActivityNew login = loginScreen();
        // This name and password pair opens the server-address screen instead of logging in; the
        // started intent is read right after the click, with no waiting.
        login.usernameInput.setText("示例管理员10000000000");
        ((EditText) login.findViewById(R.id.login_view_password)).setText("YOUR_SERVER_SETUP_PASSWORD");
        login.findViewById(R.id.login).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(ServerAddrSetActivity.class.getName(), next.getComponent().getClassName());

        ServerAddrSetActivity screen = Robolectric.buildActivity(ServerAddrSetActivity.class, next).setup().get();
        assertEquals(ServerConfig.serverHost, screen.masterIpEdit.getText().toString());
        assertEquals("8006", screen.masterPortEdit.getText().toString());
        screen.masterIpEdit.setText("127.0.0.1");
        screen.masterPortEdit.setText("9100");
        screen.httpAddrEdit.setText("http://127.0.0.1:9023/goform/RecvCommand");
        // Saving writes master_ip, master_port as an int, and http_addr, then finishes the screen.
        screen.findViewById(R.id.btn_baocun).performClick();
        assertTrue(screen.isFinishing());
        assertEquals("127.0.0.1", prefs.getString("master_ip"));
        assertEquals(9100, prefs.getInt("master_port"));
        assertEquals("http://127.0.0.1:9023/goform/RecvCommand", prefs.getString("http_addr"));

        // an empty port saves nothing and keeps the screen open
        ServerAddrSetActivity again = Robolectric.buildActivity(ServerAddrSetActivity.class).setup().get();
        again.masterIpEdit.setText("127.0.0.2");
        again.masterPortEdit.setText("");
        again.findViewById(R.id.btn_baocun).performClick();
        assertFalse(again.isFinishing());
        assertEquals("请正确填写端口", ShadowToast.getTextOfLatestToast());
        // The master_ip from the first save is still there, so the refused save wrote nothing.
        assertEquals("127.0.0.1", prefs.getString("master_ip"));
    }
}
