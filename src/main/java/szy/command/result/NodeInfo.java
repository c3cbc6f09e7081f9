package szy.command.result;

import java.util.LinkedList;
import java.util.Map;

/**
 * A node (group) of the camera tree, from the node-list reply 1002. The screens read the same
 * fields under two names; each field is kept once: child nodes = getLines/getNodeCount, max
 * open cameras = getColumns, cameras = getPages/getNodeType/getCameraCount, add time =
 * getComment/getDescription, alarms = getSequence/getNumber, business count =
 * getVersion/getSize.
 *
 * Reply keys (one '&'-ended value per node): nodeidlist, nodenamelist, parentidlist, onlinelist,
 * levellist, nodecountlist, maxcountlist, cameracountlist, addtimelist, topcountlist,
 * floatcountlist, viewcountlist, alarmcountlist, businesscountlist, saleslist, timestamplist.
 */
public class NodeInfo {
	private String id;
	private String name;
	private String parentId;
	private int online;
	private int level;
	private int nodeCount;
	private int maxCount;
	private int cameraCount;
	private String addTime;
	private int topCount;
	private int floatCount;
	private int viewCount;
	private int alarmCount;
	private int businessCount;
	private double sales;
	private long timestamp;

	public static LinkedList<NodeInfo> parseList(Map<String, String> map) {
		LinkedList<NodeInfo> list = new LinkedList<NodeInfo>();
		ListFields f = new ListFields(map);
		String[] ids = f.list("nodeidlist");
		for (int i = 0; i < ids.length; i++) {
			NodeInfo n = new NodeInfo();
			n.id = ids[i];
			n.name = f.text("nodenamelist", i);
			n.parentId = f.text("parentidlist", i);
			n.online = f.number("onlinelist", i);
			n.level = f.number("levellist", i);
			n.nodeCount = f.number("nodecountlist", i);
			n.maxCount = f.number("maxcountlist", i);
			n.cameraCount = f.number("cameracountlist", i);
			n.addTime = f.text("addtimelist", i);
			n.topCount = f.number("topcountlist", i);
			n.floatCount = f.number("floatcountlist", i);
			n.viewCount = f.number("viewcountlist", i);
			n.alarmCount = f.number("alarmcountlist", i);
			n.businessCount = f.number("businesscountlist", i);
			n.sales = f.decimal("saleslist", i);
			n.timestamp = (long) f.decimal("timestamplist", i);
			list.add(n);
		}
		return list;
	}

	public String getId() { return id; }
	public String getName() { return name; }
	public String getParentId() { return parentId; }
	public int getOnlineState() { return online; }
	/** Depth in the tree. */
	public int getCount() { return level; }
	public int getLines() { return nodeCount; }
	public int getNodeCount() { return nodeCount; }
	public int getColumns() { return maxCount; }
	public int getCameraCount() { return cameraCount; }
	public int getPages() { return cameraCount; }
	public int getNodeType() { return cameraCount; }
	public String getComment() { return addTime; }
	public String getDescription() { return addTime; }
	/** Likes. */
	public int getScore() { return topCount; }
	public int getWeight() { return floatCount; }
	/** Viewers. */
	public int getPriority() { return viewCount; }
	public int getSequence() { return alarmCount; }
	public int getNumber() { return alarmCount; }
	public int getVersion() { return businessCount; }
	public int getSize() { return businessCount; }
	public double getRatio() { return sales; }
	public long getTimestamp() { return timestamp; }
}
