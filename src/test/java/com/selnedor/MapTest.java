/*
 * Checks the node map screen against a local PlatformServer. After a login, the map asks for node
 * locations, places one marker for each node that has coordinates, and a marker's info window
 * opens the playback screen of that node's camera. GeoItem.parseList turns the reply's
 * ampersand-separated parallel lists into items, and the second test checks how it fills gaps in
 * them. Markers are compared as "title snippet" strings, whose snippet carries the node id and
 * online flag.
 */
package com.selnedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.model.Record;
import com.selnedor.stub.PlatformServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import szy.command.result.GeoItem;

/** The map of nodes (GaodeMapActivity2, 1011) on the map SDK's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MapTest {
    private static PlatformServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = PlatformServer.startDefault();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.close();
    }

    /**
     * Each round advances the main looper's clock by 50 ms and then sleeps 25 ms of real time, so
     * that both delayed posts and background network threads move forward.
     */
    private static void idle(int rounds) throws Exception {
        for (int i = 0; i < rounds; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(25);
        }
    }

    private static List<String> markers(GaodeMapActivity2 map) {
        List<String> out = new ArrayList<>();
        // Joins title and snippet for each marker, so two markers of one node that differ only in
        // online state stay distinct.
        for (Marker m : map.aMap.getMapScreenMarkers()) out.add(m.getTitle() + " " + m.getSnippet());
        return out;
    }

    /**
     * Builds a reply map with the five parallel lists under the keys the reply uses; each entry in
     * a list ends with an ampersand.
     */
    private static Map<String, String> reply(String ids, String names, String lats, String lngs, String online) {
        Map<String, String> r = new HashMap<>();
        r.put("nodeidlist", ids);
        r.put("nodenamelist", names);
        r.put("latlist", lats);
        r.put("longlist", lngs);
        r.put("onlinelist", online);
        return r;
    }

    @Test
    public void mapMarksEachPositionedNodeOnceAndAMarkerPlaysItsNodesCamera() throws Exception {
        LoginTest.pointAt(server.getPort());
        LoginTest.login(Robolectric.buildActivity(LoginActivityNew.class).setup().get(), "test", "secret");
        GaodeMapActivity2 map = Robolectric.buildActivity(GaodeMapActivity2.class).setup().get();
        // Waits up to 200 rounds for the first marker, then 40 more rounds so that late markers
        // and nodeList settle before they are counted.
        for (int i = 0; i < 200 && markers(map).isEmpty(); i++) idle(1);
        idle(40);
        // 仓库 has no position: the reply carries it, the map leaves it out
        assertEquals(2, map.nodeList.size());
        assertEquals(Arrays.asList("测试点 n300&1"), markers(map));
        Marker marker = map.aMap.getMapScreenMarkers().get(0);
        assertEquals(new LatLng(24.4798, 118.0894), marker.getPosition());
        // a tap on the pin shows its info window; a tap on that plays the node's first online camera
        Point p = map.aMap.getProjection().toScreenLocation(marker.getPosition());
        View view = map.findViewById(R.id.map);
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y - 20, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p.x, p.y - 20, 0));
        view.findViewById(R.id.custom_info_window).performClick();
        Intent play = null;
        // Waits up to 200 rounds for the camera lookup to start VideoPlayActivity.
        for (int i = 0; i < 200 && play == null; i++) {
            idle(1);
            play = shadowOf(map).getNextStartedActivity();
        }
        assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
        Record camera = (Record) play.getSerializableExtra("node");
        assertEquals("c301", camera.getId());
        assertEquals("前台", camera.getName());

        // the same locations again (a second 1011) place nothing twice; a node in another state gets its own
        map.addMarkers(GeoItem.parseList(reply("n300&n310&n300&", "测试点&仓库&测试点&",
                "24.4798&&24.4798&", "118.0894&&118.0894&", "1&0&0&")));
        idle(40);
        assertEquals(Arrays.asList("测试点 n300&1", "测试点 n300&0"), markers(map));
    }

    @Test
    public void geoItemsReadParallelListsAndMissingCoordinatesAreZero() {
        // Three node ids with shorter or broken companion lists: the third latitude is not a
        // number, and the longitudes and online flags have only two entries each.
        LinkedList<GeoItem> items = GeoItem.parseList(reply("n300&n310&n320&", "测试点&仓库&门岗&",
                "24.4798&&north&", "118.0894&&", "1&0&"));
        assertEquals(3, items.size());
        assertEquals("n300", items.get(0).getNodeId());
        assertEquals("测试点", items.get(0).getName());
        assertEquals(24.4798, items.get(0).getLatitude(), 1e-9);
        assertEquals(118.0894, items.get(0).getLongitude(), 1e-9);
        assertTrue(items.get(0).isOnline());
        // An empty coordinate reads as zero.
        assertEquals(0, items.get(1).getLatitude(), 0);
        assertEquals(0, items.get(1).getLongitude(), 0);
        assertFalse(items.get(1).isOnline());
        assertEquals("门岗", items.get(2).getName());
        // An unparsable latitude also gives zero, and a missing online flag gives offline.
        assertEquals(0, items.get(2).getLatitude(), 0);
        assertFalse(items.get(2).isOnline());
        // A map with none of the keys yields an empty list rather than an exception.
        assertTrue(GeoItem.parseList(new HashMap<String, String>()).isEmpty());
    }
}
