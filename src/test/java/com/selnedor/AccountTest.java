/*
 * Drives the account screens end to end under Robolectric: registration by SMS code with automatic
 * login afterwards, password recovery by SMS code or by security question, and the input checks on
 * phone number, code and password. Before each test a fresh PlatformServer starts, a CommandServer
 * is built on it, the platform port goes to LoginTest.pointAt and the command server is handed to
 * RunApp.hostSetUp. All of this happens before any screen is built, and both servers are closed
 * afterwards. Screens are driven by typing into fields and clicking buttons. The tap helper then
 * polls through AddCameraTest.await until a toast appears or an activity starts, so each assertion
 * reads the toast that one action produced.
 */
package com.selnedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.ViewFlipper;

import com.selnedor.stub.CommandServer;
import com.selnedor.stub.PlatformServer;

import newv.szy.util.ResponseParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * Created anew by startStandIns for every test and closed by stopStandIns, so no open port or
     * server state carries into the next test.
     */
    private PlatformServer server;
    private CommandServer commands;

    @Before
    public void startStandIns() throws Exception {
        // The platform server must exist first because CommandServer.startDefault takes it as its
        // argument.
        server = PlatformServer.startDefault();
        commands = CommandServer.startDefault(server);
        LoginTest.pointAt(server.getPort());
        RunApp.hostSetUp(commands);
        // Drops any toast left from earlier work so the first getTextOfLatestToast in a test
        // cannot read a stale text.
        ShadowToast.reset();
    }

    @After
    public void stopStandIns() throws Exception {
        server.close();
        commands.close();
    }

    /** Taps the view, waits for a toast or a started screen, returns the toast's text (or null). */
    private static String tap(Activity a, int id) throws Exception {
        // Reset first, so the wait below ends only on a toast raised by this click, not one raised
        // by an earlier step.
        ShadowToast.reset();
        a.findViewById(id).performClick();
        // Returns as soon as either outcome appears; with await's limits that is at most about 15
        // s before the test fails.
        AddCameraTest.await(() -> ShadowToast.getLatestToast() != null || shadowOf(a).peekNextStartedActivity() != null);
        // Null means the click started a screen without showing any toast.
        return ShadowToast.getLatestToast() == null ? null : ShadowToast.getTextOfLatestToast();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Page switches that follow a server reply happen later on the main looper, so callers wait
     * for the shown child index rather than checking it right after the click.
     */
    private static void awaitChild(Activity a, int flipper, int child) throws Exception {
        AddCameraTest.await(() -> ((ViewFlipper) a.findViewById(flipper)).getDisplayedChild() == child);
    }

    @Test
    public void newPhoneRegistersWithTheSmsCodeAndLandsLoggedIn() throws Exception {
        SzyRegisterActivity reg = Robolectric.buildActivity(SzyRegisterActivity.class).setup().get();
        type(reg, R.id.et_phone, "13900000009");
        assertEquals("请求已发送!", tap(reg, R.id.btn_getcode));
        // Picks a code sure to differ from the one just sent: if the last code is "000000" it
        // types "000001", otherwise "000000", so the wrong-code toast is certain.
        type(reg, R.id.et_code, "000000".equals(commands.getLastCode()) ? "000001" : "000000");
        assertEquals("验证码错误", tap(reg, R.id.btn_next));
        // The code the command server last issued, so this attempt is accepted.
        type(reg, R.id.et_code, commands.getLastCode());
        // A plain click rather than tap, because the accepted code flips to page 2 without a toast
        // or a new screen, which tap would wait for in vain.
        reg.findViewById(R.id.btn_next).performClick();
        awaitChild(reg, R.id.viewFlipper, 2);
        type(reg, R.id.et_password, "abc123");
        tap(reg, R.id.btn_done);
        // Finishing registration starts AutoLoginActivity; that same intent with its extras is
        // used to build the activity, so the automatic login runs as the app would run it.
        Intent auto = shadowOf(reg).getNextStartedActivity();
        assertEquals(AutoLoginActivity.class.getName(), auto.getComponent().getClassName());
        AutoLoginActivity login = Robolectric.buildActivity(AutoLoginActivity.class, auto).setup().get();
        // The automatic login talks to the server, so the test waits until it starts its next
        // screen, which must be TabActivity.
        AddCameraTest.await(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(TabActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // the number is registered now
        SzyRegisterActivity again = Robolectric.buildActivity(SzyRegisterActivity.class).setup().get();
        // The same number a second time is refused at the code request, which shows the
        // registration above reached the server.
        type(again, R.id.et_phone, "13900000009");
        assertEquals("当前手机号码已经注册", tap(again, R.id.btn_getcode));
    }

    @Test
    public void autoLoginRewritesItsAccountsEntryOnly() throws Exception {
        SharedPreferences logins = RuntimeEnvironment.getApplication().getSharedPreferences("logindata", 0);
        // Stored logins are ";"-terminated entries. Here they are "x::0:0", "13800000001x:p:1:1"
        // and "13800000001:old:1:1", the last an exact match for the user with an old password.
        logins.edit().putString("LoginInfo", "x::0:0;13800000001x:p:1:1;13800000001:old:1:1;").commit();
        Intent auto = new Intent(RuntimeEnvironment.getApplication(), AutoLoginActivity.class)
                .putExtra("username", "13800000001").putExtra("password", "pass01");
        AutoLoginActivity login = Robolectric.buildActivity(AutoLoginActivity.class, auto).setup().get();
        AddCameraTest.await(() -> shadowOf(login).peekNextStartedActivity() != null);
        // Trace: the exact-match entry is dropped and "13800000001:pass01:1:1" is put in front,
        // while "x" and "13800000001x" keep their order. The prefix look-alike survives, so
        // matching is on the whole name.
        assertEquals("13800000001:pass01:1:1;x::0:0;13800000001x:p:1:1;", logins.getString("LoginInfo", null));
    }

    @Test
    public void aCommandServerThatCantBeReachedIsANetworkError() throws Exception {
        // Closing the command server before the screen exists means the code request cannot
        // connect.
        commands.close();
        SzyRegisterActivity reg = Robolectric.buildActivity(SzyRegisterActivity.class).setup().get();
        type(reg, R.id.et_phone, "13900000009");
        assertEquals("网络异常，请检查网络", tap(reg, R.id.btn_getcode));
    }

    @Test
    public void passwordRecoveredBySmsLogsIn() throws Exception {
        SzyFindPwdActivity find = Robolectric.buildActivity(SzyFindPwdActivity.class).setup().get();
        type(find, R.id.et_phone, "13900000008");
        // An unregistered number cannot start recovery, and the refusal comes back as a toast.
        assertEquals("当前手机号没有注册,不能找回密码", tap(find, R.id.btn_reget));
        type(find, R.id.et_phone, "13800000001");
        // Waits for the toast that answers the code request, so getLastCode below holds the code
        // just sent.
        tap(find, R.id.btn_reget);
        type(find, R.id.et_code, commands.getLastCode());
        // A plain click: an accepted code switches the phone-recovery flipper to page 1 instead of
        // toasting.
        find.findViewById(R.id.btn_next).performClick();
        awaitChild(find, R.id.viewflipper_sjzh, 1);
        type(find, R.id.et_password, "newpass1");
        type(find, R.id.et_password2, "newpass9");
        // The two password fields differ ("newpass1" and "newpass9"), so the screen refuses before
        // anything is sent.
        assertEquals("两次输入的密码不一致", tap(find, R.id.btn_done));
        type(find, R.id.et_password2, "newpass1");
        assertEquals("新密码设置成功", tap(find, R.id.btn_done));
        // On success the recovery screen finishes itself.
        assertTrue(find.isFinishing());
        LoginActivityNew screen = Robolectric.buildActivity(LoginActivityNew.class).setup().get();
        // Clears the success toast from the recovery screen so it cannot be taken for a toast from
        // the login below.
        ShadowToast.reset();
        assertEquals(TabActivity.class.getName(), LoginTest.login(screen, "13800000001", "newpass1").getComponent().getClassName());
    }

    @Test
    public void passwordRecoveredByQuestionLogsIn() throws Exception {
        SzyFindPwdActivity find = Robolectric.buildActivity(SzyFindPwdActivity.class).setup().get();
        // Switches the screen to recovery by security question, which uses its own flipper and
        // fields.
        find.findViewById(R.id.retrievepwd_radiobutton_mbzh).performClick();
        type(find, R.id.mbzh_et_phone, "13800000002");
        find.findViewById(R.id.mbzh_btn_next1).performClick();
        awaitChild(find, R.id.viewflipper_mbzh, 1);
        // The question text is shown only after the server answered for this number on page 1.
        assertEquals("您母亲的姓名是？", ((android.widget.TextView) find.findViewById(R.id.mbzh_textview_mbwt)).getText().toString());
        type(find, R.id.mbzh_et_answer, "王芳");
        // A wrong answer is refused with a toast and the flipper stays on page 1.
        assertEquals("密保答案错误", tap(find, R.id.mbzh_btn_next2));
        type(find, R.id.mbzh_et_answer, "李梅");
        // The matching answer moves the flipper on to page 2, again without a toast.
        find.findViewById(R.id.mbzh_btn_next2).performClick();
        awaitChild(find, R.id.viewflipper_mbzh, 2);
        type(find, R.id.mbzh_et_password1, "newpass2");
        type(find, R.id.mbzh_et_password2, "newpass2");
        assertEquals("新密码设置成功", tap(find, R.id.mbzh_btn_done));
        LoginActivityNew screen = Robolectric.buildActivity(LoginActivityNew.class).setup().get();
        ShadowToast.reset();
        assertEquals(TabActivity.class.getName(), LoginTest.login(screen, "13800000002", "newpass2").getComponent().getClassName());
    }

    @Test
    public void phoneCodeAndPasswordRules() {
        // An 11-digit number starting with 1 passes; a leading 2 or only 10 digits fail.
        assertTrue(ResponseParser.isPhoneNumber("13800000001"));
        assertFalse(ResponseParser.isPhoneNumber("23800000001"));
        assertFalse(ResponseParser.isPhoneNumber("1380000000"));
        // All digits rate 1, while letters with digits and symbols ("ab12..") rate 3.
        assertEquals(1, ResponseParser.passwordLevel("123456"));
        assertEquals(3, ResponseParser.passwordLevel("ab12.."));
        SzyRegisterActivity reg = Robolectric.buildActivity(SzyRegisterActivity.class).setup().get();
        type(reg, R.id.et_phone, "1380000000");
        // No tap helper here: these checks toast at once without any server call, so the toast is
        // read right after the click.
        reg.findViewById(R.id.btn_getcode).performClick();
        assertEquals("请正确填写手机号码,我们将向您发送一条验证码短信", ShadowToast.getTextOfLatestToast());
        // Three digits are too short, so the code is refused locally.
        type(reg, R.id.et_code, "123");
        reg.findViewById(R.id.btn_next).performClick();
        assertEquals("您输入的验证码有误", ShadowToast.getTextOfLatestToast());
        // With the password field still empty, the done button complains about the empty password
        // first.
        reg.findViewById(R.id.btn_done).performClick();
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        // Five characters, one short of the 6-16 range the toast names.
        type(reg, R.id.et_password, "abc12");
        reg.findViewById(R.id.btn_done).performClick();
        assertEquals("密码为6-16数字、英文、符号组成", ShadowToast.getTextOfLatestToast());
    }

    /** The HTTP tasks' own codes: no reply within 10 s (-201) and a failed send (-200). */
    @Test
    public void timeoutAndExceptionShowTheirTexts() {
        SzyFindPwdActivity find = Robolectric.buildActivity(SzyFindPwdActivity.class).setup().get();
        // Calls the response handler directly with request ids 1086 and 1083, so no server is
        // needed. The reply map is null because these two codes only pick a toast text.
        find.onResponse(1086, -201, null);
        assertEquals("请求超时，请稍后重试", ShadowToast.getTextOfLatestToast());
        find.onResponse(1083, -200, null);
        assertEquals("网络异常，请检查网络", ShadowToast.getTextOfLatestToast());
    }
}
