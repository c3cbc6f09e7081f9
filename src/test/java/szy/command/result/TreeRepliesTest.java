/*
 * Checks that NodeInfo.parseList and NodeData.parseList split each '&'-ended list in a reply map
 * and pair the lists by position, so the values at index i all describe the i-th node or camera.
 * The first test also shows what a node gets when a list is shorter than the id list or holds a
 * non-number, and that an empty map yields an empty list. The second checks which reply list feeds
 * each camera getter, using two cameras whose values differ.
 */
package szy.command.result;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.junit.Test;

/** The node (1002) and camera (1003) list replies: one '&'-ended value per item under each key. */
public class TreeRepliesTest {
    @Test
    public void nodeReplyGivesOneNodePerIdAndShortListsReadAsEmpty() {
        Map<String, String> reply = new HashMap<>();
        reply.put("nodeidlist", "n300&n310&");
        reply.put("nodenamelist", "测试点&仓库&");
        reply.put("parentidlist", "u2001&u2001&");
        reply.put("onlinelist", "1&0&");
        reply.put("nodecountlist", "0&2&");
        // This list has one entry for two ids, so the node at index 1 has nothing here, yet two
        // nodes still come out, one per entry of nodeidlist.
        reply.put("addtimelist", "2014-01-05 08:00:00&");
        // The "x" at index 1 is not a number; the asserts below expect weight 9 for the first node
        // and 0 for the second, so a bad entry reads as zero rather than throwing.
        reply.put("floatcountlist", "9&x&");
        LinkedList<NodeInfo> nodes = NodeInfo.parseList(reply);
        assertEquals(2, nodes.size());
        NodeInfo warehouse = nodes.get(1);
        assertEquals("n310", warehouse.getId());
        assertEquals("仓库", warehouse.getName());
        assertEquals("u2001", warehouse.getParentId());
        assertEquals(0, warehouse.getOnlineState());
        assertEquals(2, warehouse.getNodeCount());
        assertEquals("", warehouse.getComment());
        assertEquals(0, warehouse.getWeight());
        assertEquals(9, nodes.get(0).getWeight());
        // A map with no keys at all gives an empty list, not an exception.
        assertTrue(NodeInfo.parseList(new HashMap<String, String>()).isEmpty());
    }

    @Test
    public void cameraReplyCarriesMediaAddressAndTheFlagsOfEachCamera() {
        Map<String, String> reply = new HashMap<>();
        reply.put("cameraidlist", "c301&c311&");
        reply.put("nodeidlist", "n300&n310&");
        reply.put("cameranamelist", "前台&货架&");
        reply.put("onlinelist", "1&1&");
        reply.put("expiredlist", "0&1&");
        reply.put("alarmstatelist", "1&0&");
        reply.put("clouddevlist", "1&0&");
        reply.put("mediaiplist", "127.0.0.1&10.0.0.2&");
        reply.put("mediaportlist", "9100&9200&");
        reply.put("supportclaritylist", "7&1&");
        LinkedList<NodeData> cameras = NodeData.parseList(reply);
        NodeData front = cameras.get(0), shelf = cameras.get(1);
        // The camera reply's nodeidlist supplies each camera's parent id, linking it to a node
        // from the 1002 reply.
        assertEquals("n300", front.getParentId());
        assertEquals(1, front.getArmed());
        assertEquals(1, front.getMarkState());
        assertEquals(0, front.getExpired());
        assertEquals(7, front.getSupportClarity());
        // Address and port both come from index 1 of their lists, so one camera's media endpoint
        // stays paired.
        assertEquals("10.0.0.2", shelf.getIp());
        assertEquals(9200, shelf.getPort());
        assertEquals(1, shelf.getExpired());
        assertEquals(0, shelf.getMarkState());
    }
}
