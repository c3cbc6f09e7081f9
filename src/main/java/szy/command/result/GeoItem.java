package szy.command.result;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.Map;

/**
 * A node on the map (reply 1011): id, name, coordinates and whether it is online. An instance
 * also serves as the Serializable wrapper that carries a whole list to PositionListActivity
 * (setItems/getNodeList).
 */
public class GeoItem implements Serializable {
	private static final long serialVersionUID = 1L;

	private String nodeId;
	private String name;
	private double latitude;
	private double longitude;
	private boolean online;
	private LinkedList<GeoItem> items;

	/**
	 * Reply keys nodeidlist, nodenamelist, latlist, longlist, onlinelist: parallel lists of items
	 * each ending in '&'. Missing or unreadable coordinates stay 0 (the map skips such nodes).
	 */
	public static LinkedList<GeoItem> parseList(Map<String, String> map) {
		LinkedList<GeoItem> list = new LinkedList<GeoItem>();
		ListFields f = new ListFields(map);
		String[] ids = f.list("nodeidlist");
		for (int i = 0; i < ids.length; i++) {
			GeoItem g = new GeoItem();
			g.nodeId = ids[i];
			g.name = f.text("nodenamelist", i);
			g.latitude = f.decimal("latlist", i);
			g.longitude = f.decimal("longlist", i);
			g.online = f.number("onlinelist", i) == 1;
			list.add(g);
		}
		return list;
	}

	public String getNodeId() { return nodeId; }
	public String getName() { return name; }
	public double getLatitude() { return latitude; }
	public double getLongitude() { return longitude; }
	public boolean isOnline() { return online; }
	public LinkedList<GeoItem> getNodeList() { return items; }
	public void setItems(LinkedList<GeoItem> items) { this.items = items; }
}
