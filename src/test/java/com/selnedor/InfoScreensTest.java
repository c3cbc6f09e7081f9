/*
 * Checks the about, help and service-agreement screens. For the about page it checks the title,
 * the three contact entries and the activities those entries start: a dialer, a browser view and
 * the address map, which must place its first marker at DEFAULT_CENTER. It also checks the help
 * page's list of pages, the agreement text, and the back button finishing each screen.
 */
package com.selnedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InfoScreensTest {
    /**
     * Reads a view's text; the id must belong to a TextView in that activity.
     */
    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void aboutShowsContactsAndItsLinksDialBrowseAndOpenTheAddressMap() throws Exception {
        // The window is given focus after setup, as on a device.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().windowFocusChanged(true).get();
        assertEquals("关于我们", text(about, R.id.global_title));
        assertEquals("400-000-0000", text(about, R.id.about_kefu_info));
        assertEquals("http://www.website.example", text(about, R.id.about_wangzhi_info));
        assertEquals("北京市海淀区示例路1号", text(about, R.id.about_dizhi_info));

        about.findViewById(R.id.about_kefu_info).performClick();
        // Each click's intent is popped from the activity's record of started activities.
        Intent dial = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-000-0000", dial.getDataString());
        about.findViewById(R.id.about_wangzhi_info).performClick();
        assertEquals("http://www.website.example", shadowOf(about).getNextStartedActivity().getDataString());
        about.findViewById(R.id.about_dizhi_info).performClick();
        Intent map = shadowOf(about).getNextStartedActivity();
        assertEquals(ComAddressActivity.class.getName(), map.getComponent().getClassName());
        // Built from the started intent so the map screen gets the same extras.
        ComAddressActivity address = Robolectric.buildActivity(ComAddressActivity.class, map).setup().get();
        // Up to 60 rounds of 50 ms, idling the looper each time, until the map has a marker.
        for (int i = 0; i < 60 && address.map.getMapScreenMarkers().isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(ComAddressActivity.DEFAULT_CENTER, address.map.getMapScreenMarkers().get(0).getPosition());
    }

    @Test
    public void helpListsItsPagesAndServiceShowsTheAgreement() {
        UserHelpActivity help = Robolectric.buildActivity(UserHelpActivity.class).setup().get();
        assertEquals("使用帮助", text(help, R.id.global_title));
        ListView pages = (ListView) help.findViewById(R.id.listview);
        // 18 help pages; the last, index 17, inflates a ViewGroup row.
        assertEquals(18, pages.getAdapter().getCount());
        assertTrue(pages.getAdapter().getView(17, null, pages) instanceof ViewGroup);
        help.findViewById(R.id.global_back).performClick();
        // Back finishes the screen instead of starting another one.
        assertTrue(help.isFinishing());

        UserServiceActivity service = Robolectric.buildActivity(UserServiceActivity.class).setup().get();
        assertEquals("服务协议", text(service, R.id.global_title));
        // Walks the layout by position: the inflated root under the content frame, then its second
        // child, then that child's first child, the agreement's TextView.
        ViewGroup page = (ViewGroup) ((ViewGroup) service.findViewById(android.R.id.content)).getChildAt(0);
        TextView agreement = (TextView) ((ViewGroup) page.getChildAt(1)).getChildAt(0);
        assertTrue(agreement.getText().toString().contains("用户应妥善保管账号和密码"));
        service.findViewById(R.id.global_back).performClick();
        assertTrue(service.isFinishing());
    }
}
