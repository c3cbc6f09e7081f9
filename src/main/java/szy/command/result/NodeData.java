package szy.command.result;

import java.util.LinkedList;
import java.util.Map;

/**
 * A camera of the tree, from the camera-list reply 1003 and the history-status reply 1045. The
 * screens read the same fields under several generations of names; each field is kept once:
 * id = getId/getTitle/getHeading/getCode, name = getName/getAuthor/getCreator/getAuthorName,
 * node id = getNote/getParentId, node name = getCategory/getCategoryName/getDeviceAddress,
 * online = getOnlineState/getVisibleFlag/getVisibleState/isVisible, expired =
 * getDoneFlag/getDoneState/isDone, cloud device = getMarkState/getSelectedFlag/getSelectedState/
 * isSelected, armed = getFlagState/getFlagged/isFlagged, media IP = getLabel/getCaption/
 * getDeviceCode, media port = getLevel/getChannel, viewers = getPriority/getDevicePriority/
 * getDeviceSerial, alarms = getSequence/getNumber, business count = getVersion/getSize,
 * has children = getHidden/getDeviceType.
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
	public String getTitle() { return id; }
	public String getHeading() { return id; }
	public String getCode() { return id; }
	public String getName() { return name; }
	public String getAuthor() { return name; }
	public String getCreator() { return name; }
	public String getAuthorName() { return name; }
	public String getNote() { return nodeId; }
	public String getParentId() { return nodeId; }
	public String getCategory() { return nodeName; }
	public String getCategoryName() { return nodeName; }
	public String getDeviceAddress() { return nodeName; }
	public int getOnlineState() { return online; }
	public int getVisibleFlag() { return online; }
	public int getVisibleState() { return online; }
	public int isVisible() { return online; }
	public int getDoneFlag() { return expired; }
	public int getDoneState() { return expired; }
	public int isDone() { return expired; }
	public int getMarkState() { return cloudDev; }
	public int getSelectedFlag() { return cloudDev; }
	public int getSelectedState() { return cloudDev; }
	public int isSelected() { return cloudDev; }
	public int getFlagState() { return armed; }
	public int getFlagged() { return armed; }
	public boolean isFlagged() { return armed == 1; }
	public String getLabel() { return mediaIp; }
	public String getCaption() { return mediaIp; }
	public String getDeviceCode() { return mediaIp; }
	public int getLevel() { return mediaPort; }
	public int getChannel() { return mediaPort; }
	/** Likes. */
	public int getScore() { return topCount; }
	public int getWeight() { return floatCount; }
	public int getPriority() { return viewCount; }
	public int getDevicePriority() { return viewCount; }
	public int getDeviceSerial() { return viewCount; }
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
	public int getIndex() { return supportClarity; }
	public boolean getHidden() { return hasChild; }
	public boolean getDeviceType() { return hasChild; }
	public boolean getSyncState() { return synced; }
}
