/*
 * Starts background loads against the session's requester and delivers each result to one of three
 * listeners on the activity's UI thread. Each public load method starts a new worker thread, which
 * calls back into a query method here and then into a notify method. The notify method wraps the
 * data in a notifier runnable for runOnUiThread. Listener fields are read when that runnable runs,
 * not when the load starts, so a listener set or cleared in between decides who gets the result.
 * mergeStatus runs on whatever thread calls it; mergeFlags gives it a worker thread.
 */
package com.quatevex.session;

import android.app.Activity;

import com.app.SessionManager;
import com.model.Record;

import szy.command.result.GeoItem;
import szy.command.result.NodeData;
import szy.command.result.NodeInfo;

import java.util.ArrayList;
import java.util.LinkedList;

public class DataLoader {

	private Activity activity;
	/**
	 * Read by ItemsNotifier, RecordsNotifier and DetailsNotifier, so this one listener receives
	 * nodes, records and geo details alike.
	 */
	ItemsListener listener = null;
	SelectionListener selectionListener = null;
	StatusListener statusListener = null;

	public DataLoader(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Sends the given string as the tag, together with the logged-in user's id from
	 * SessionManager; ItemsLoadThread calls it off the UI thread because the request blocks.
	 */
	LinkedList<NodeInfo> queryItems(String tag) {
		return SessionManager.getInstance().getConnection().getRequester().requestNodeInfos(SessionManager.getInstance().getUserId(), tag, 5l);
	}

	final LinkedList<NodeData> queryRecords(String tag) {
		return SessionManager.getInstance().getConnection().getRequester().requestNodeData(SessionManager.getInstance().getUserId(), tag, 5l);
	}

	public void loadAll() {
		new LoadAllThread(this).start();
	}

	public void setListener(ItemsListener listener) {
		this.listener = listener;
	}

	public void setStatusListener(StatusListener listener) {
		this.statusListener = listener;
	}

	public void setSelectionListener(SelectionListener listener) {
		this.selectionListener = listener;
	}

	public void loadItems(String deviceId) {
		new ItemsLoadThread(this, deviceId).start();
	}

	public void loadRecords(String deviceId, String tag) {
		new RecordsLoadThread(this, deviceId, tag).start();
	}

	public void checkStatus(String deviceId, String tag, int code) {
		new StatusCheckThread(this, deviceId, code, tag).start();
	}

	/**
	 * runOnUiThread runs the notifier at once when already on the UI thread and otherwise posts
	 * it, so listeners always see results on the UI thread.
	 */
	void notifyStatus(String deviceId, String tag, int code, int result,
			String message) {
		this.activity.runOnUiThread(new StatusNotifier(this, deviceId, tag,
				code, result, message));
	}

	public void mergeFlags(ArrayList<Record> items, String tag) {
		new MergeThread(this, items, tag).start();
	}

	void notifySelection(ArrayList<Record> items, ArrayList<String> flags,
			String tag) {
		this.activity.runOnUiThread(new SelectionNotifier(this, items, flags,
				tag));
	}

	void notifyItems(LinkedList<NodeInfo> items) {
		this.activity.runOnUiThread(new ItemsNotifier(this, items));
	}

	void notifyRecords(LinkedList<NodeData> items, String tag) {
		this.activity.runOnUiThread(new RecordsNotifier(this, items, tag));
	}

	/**
	 * Refreshes each given record in place from one server reply for the whole list, and returns a
	 * new list holding those same Record objects.
	 */
	public ArrayList<Record> mergeStatus(ArrayList<Record> items, String dt) {
		ArrayList<Record> result = null;
		Record item = null;
		LinkedList<NodeData> nodes;
		try {
			nodes = SessionManager.getInstance().getConnection().getRequester().requestRecordData(items, 2l);

			// A null reply gives a null return, not an empty list.
			if (nodes != null) {
				result = new ArrayList<Record>();
				for (int i = 0; i < items.size(); i++) {
					item = items.get(i);
					// Defaults set before matching, so a record with no node in the reply ends up
					// printed and read with every other field unchanged.
					item.setPrinted(true);
					item.setRead(true);
					for (int k = 0; k < nodes.size(); k++) {
						NodeData node = nodes.get(k);
						// The scan goes over all nodes with no break, so if an id repeats in the
						// reply the last matching node's values win. Example: items A and B, reply
						// holds only B: A stays printed, B gets printed false.
						if (node.getId().equals(item.getId())) {
							item.setPrinted(false);
							// These three flags become true only when the server's value is
							// exactly 1.
							item.setVisible(node.getOnlineState() == 1);
							item.setDone(node.getExpired() == 1);
							item.setSelected(node.getSelectedState() == 1);
							item.setIp(node.getIp());
							item.setPort(node.getPort());
							item.setNodeId(node.getParentId());
							item.setName(node.getName());
							item.setWeight(node.getWeight());
							item.setScore(node.getScore());
							item.setPriority(node.getPriority());
							item.setId(node.getId());
							item.setCategory(node.getNodeName());
							item.setComment(node.getComment());
							item.setName(node.getName());
							item.setTag(node.getTag());
							item.setSynced(node.getSyncState());
						}
					}
					// The input object itself is added, so anyone holding the input list sees the
					// same changes.
					result.add(item);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	void notifyDetails(LinkedList<GeoItem> details) {
		this.activity.runOnUiThread(new DetailsNotifier(this, details));
	}

}
