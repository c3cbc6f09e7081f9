/*
 * Covers the first-use guide and the login screen's prefill. The guide test pages through the
 * pager adapter and expects its last page to close the guide and open login; the login test stores
 * one history record before the screen is created and checks the filled fields and the two clear
 * buttons.
 */
package com.selnedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import java.util.LinkedList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import szy.login.HistoryRecord;

@RunWith(RobolectricTestRunner.class)
public class StartPathTest {
    /**
     * Returns the class name of the next launched intent; if nothing was launched, getComponent is
     * called on null and the test errors.
     */
    private static String started(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent.getComponent().getClassName();
    }

    @Test
    public void guideHasThreePagesAndTheLastOpensLogin() {
        FirstUseActivity activity = Robolectric.buildActivity(FirstUseActivity.class).setup().get();
        FirstUsePagerAdapter adapter = (FirstUsePagerAdapter) ((ViewPager) activity.findViewById(R.id.viewpager)).getAdapter();
        assertEquals(3, adapter.getCount());
        // Index 2 is the last of the three pages; clicking it finishes the guide.
        adapter.pages.get(2).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(LoginActivityNew.class.getName(), started(activity));
    }

    @Test
    public void loginScreenFillsTheLastLoginAndItsClearButtonsWork() {
        LinkedList<HistoryRecord> records = new LinkedList<>();
        HistoryRecord.addRecord(records, "alice", "secret", "", "1", "1");
        // Stored before the activity is built, so its setup reads this record and fills the fields
        // from it.
        RuntimeEnvironment.getApplication().getSharedPreferences("logindata", 0).edit()
                .putString("LoginInfo", HistoryRecord.serialize(records)).commit();
        LoginActivityNew activity = Robolectric.buildActivity(LoginActivityNew.class).setup().get();
        EditText password = (EditText) activity.findViewById(R.id.login_view_password);
        assertEquals("alice", activity.usernameInput.getText().toString());
        assertEquals("secret", password.getText().toString());
        assertEquals(View.VISIBLE, activity.dropdownButton.getVisibility());

        ImageButton clearPassword = (ImageButton) activity.findViewById(R.id.btn_pwd_delete);
        // The password clear button shows only while the field has text; clicking it empties the
        // field and hides it again.
        password.setText("x");
        assertEquals(View.VISIBLE, clearPassword.getVisibility());
        clearPassword.performClick();
        assertEquals("", password.getText().toString());
        assertEquals(View.GONE, clearPassword.getVisibility());

        activity.findViewById(R.id.btn_user_delete).performClick();
        assertEquals("", activity.usernameInput.getText().toString());
        // The dropdown stays visible after the name is cleared, as the stored history still holds
        // a record.
        assertEquals(View.VISIBLE, activity.dropdownButton.getVisibility());
    }
}
