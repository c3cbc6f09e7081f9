package szy.command.result;

import java.util.LinkedList;
import java.util.Map;

/**
 * A camera of the tree, from the camera-list reply 1003 and the history-status reply 1045. The
 * screens read some fields under two names; each field is kept once: node id = getParentId,
 * cloud device = getMarkState/getSelectedFlag/getSelectedState/isSelected, media IP = getIp,
 * media port = getPort, likes = getScore, viewers = getPriority, alarms = getSequence/getNumber,
 * business count = getVersion/getSize, sales = getRatio, add time = getComment,
 * like name = getTag.
 *
 * Reply keys (one '&'-ended value per camera): cameraidlist, cameranamelist, nodeidlist,
 * nodenamelist, onlinelist, expiredlist, clouddevlist, alarmstatelist, mediaiplist,
 * mediaportlist, topcountlist, floatcountlist, viewcountlist, alarmcountlist,
 * businesscountlist, saleslist, addtimelist, likenamelist, claritylist (1..3),
 * supportclaritylist (bit mask), haschildlist, synclist.
 */
public class NodeData {
	private String id;
	private String name;
	private String nodeId;
	private String nodeName;
	private int online;
	private int expired;
	private int cloudDev;
	private int armed;
	private String mediaIp;
	private int mediaPort;
	private int topCount;
	private int floatCount;
	private int viewCount;
	private int alarmCount;
	private int businessCount;
	private double sales;
	private String addTime;
	private String likeName;
	private int clarity;
	private int supportClarity;
	private boolean hasChild;
	private boolean synced;

	public static LinkedList<NodeData> parseList(Map<String, String> map) {
		LinkedList<NodeData> list = new LinkedList<NodeData>();
		ListFields f = new ListFields(map);
		String[] ids = f.list("cameraidlist");
		for (int i = 0; i < ids.length; i++) {
			NodeData d = new NodeData();
			d.id = ids[i];
			d.name = f.text("cameranamelist", i);
			d.nodeId = f.text("nodeidlist", i);
			d.nodeName = f.text("nodenamelist", i);
			d.online = f.number("onlinelist", i);
			d.expired = f.number("expiredlist", i);
			d.cloudDev = f.number("clouddevlist", i);
			d.armed = f.number("alarmstatelist", i);
			d.mediaIp = f.text("mediaiplist", i);
			d.mediaPort = f.number("mediaportlist", i);
			d.topCount = f.number("topcountlist", i);
			d.floatCount = f.number("floatcountlist", i);
			d.viewCount = f.number("viewcountlist", i);
			d.alarmCount = f.number("alarmcountlist", i);
			d.businessCount = f.number("businesscountlist", i);
			d.sales = f.decimal("saleslist", i);
			d.addTime = f.text("addtimelist", i);
			d.likeName = f.text("likenamelist", i);
			d.clarity = f.number("claritylist", i);
			d.supportClarity = f.number("supportclaritylist", i);
			d.hasChild = f.number("haschildlist", i) == 1;
			d.synced = f.number("synclist", i) == 1;
			list.add(d);
		}
		return list;
	}

	public String getId() { return id; }
	public String getName() { return name; }
	public String getParentId() { return nodeId; }
	public String getNodeName() { return nodeName; }
	public int getOnlineState() { return online; }
	public int getExpired() { return expired; }
	public int getMarkState() { return cloudDev; }
	public int getSelectedFlag() { return cloudDev; }
	public int getSelectedState() { return cloudDev; }
	public int isSelected() { return cloudDev; }
	public int getArmed() { return armed; }
	public boolean isArmed() { return armed == 1; }
	public String getIp() { return mediaIp; }
	public int getPort() { return mediaPort; }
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
	public String getComment() { return addTime; }
	public String getTag() { return likeName; }
	/** Clarity the camera streams at: 1 smooth, 2 balanced, 3 HD. */
	public int getClarity() { return clarity; }
	/** Clarity levels the camera supports. */
	public int getSupportClarity() { return supportClarity; }
	public boolean hasChild() { return hasChild; }
	public boolean getSyncState() { return synced; }
}
