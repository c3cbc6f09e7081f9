/*
 * Lists the current user's viewing history in an expandable list grouped by day, and lets each
 * entry open live playback, capture queries, recorded playback or the map. loadHistory rebuilds
 * groupDates and children from HistoryDao on each onResume, and onChildClick flattens those groups
 * into one play list for VideoPlayActivity. Expanding a group collapses the others and sends its
 * unread records to DataLoader.mergeFlags, which reports to HistoryDataCallback. clarityReceiver
 * is registered in initViews, unregistered in onDestroy, and also serves as the lock around
 * rebuilding and flattening the groups.
 */
package com.selnedor;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupExpandListener;
import android.widget.TextView;

import com.app.SessionManager;
import com.model.Record;
import com.quatevex.history.HistoryDao;
import com.quatevex.session.DataLoader;
import com.quatevex.session.SelectionListener;
import com.quatevex.util.ExpandAnimation;
import com.ui.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;
import newv.szy.util.Preferences;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

@SuppressLint("SimpleDateFormat")
public class HistoryActivity extends BaseActivity implements
		OnChildClickListener, OnGroupExpandListener {

	HistoryDao historyStore;
	ExpandableListView listView;
	/**
	 * Day keys in display order; children maps each key to that day's records, and both must stay
	 * in step because list positions index groupDates.
	 */
	ArrayList<String> groupDates = new ArrayList<String>();
	HashMap<String, ArrayList<Record>> children = new HashMap<String, ArrayList<Record>>();

	ArrayList<Record> records;
	HistoryAdapter adapter;
	LayoutInflater inflater;
	DataLoader loader;

	private SelectionListener dataListener = new HistoryDataCallback(this);

	/**
	 * Day key in yyyy-MM-dd form in the default time zone, so records from the same local day
	 * share a key.
	 */
	private String formatDate(long timestamp) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		return sdf.format(new Date(timestamp));
	}

	String formatTime(long timestamp) {
		Date d = new Date(timestamp);
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		return sdf.format(d);
	}

	/**
	 * Group to expand again after loadHistory; -1 until a group has been expanded.
	 */
	int expandedGroup = -1;
	HashMap<String, Boolean> groupExpanded = new HashMap<String, Boolean>();
	/**
	 * Open state of each child, keyed by record timestamp, so records with equal timestamps share
	 * one entry.
	 */
	HashMap<Long, Boolean> childChecked = new HashMap<Long, Boolean>();
	boolean idle = true;

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_history);
		((TextView) findViewById(R.id.global_title)).setText("最近观看");
		this.historyStore = new HistoryDao(this);
		this.inflater = LayoutInflater.from(this);
		this.listView = (ExpandableListView) findViewById(R.id.listview);
		this.listView.setOnChildClickListener(this);
		this.listView.setGroupIndicator(null);
		this.listView.setOnGroupExpandListener(this);
		this.adapter = new HistoryAdapter(this);
		listView.setAdapter(adapter);
		loader = new DataLoader(this);
		loader.setSelectionListener(dataListener);
		IntentFilter clarityFilter = new IntentFilter("szy.notify.clarity");
		// Paired with the unregisterReceiver call in onDestroy.
		registerReceiver(clarityReceiver, clarityFilter);
	}

	/**
	 * Flips the entry for this record's timestamp and sets every other entry false, so at most one
	 * child is open. Without feature "102", the _H alarm and status rows replace the plain ones.
	 * Without feature "109", the map row replaces the recorded-playback row.
	 */
	void toggleChild(int groupPosition, int childPosition,
			final ChildHolder viewHolder) {
		idle = false;
		String key = groupDates.get(groupPosition);
		ArrayList<Record> groupRecords = children.get(key);
		Record record = groupRecords.get(childPosition);
		Long timestamp = record.getTimestamp();
		for (Map.Entry<Long, Boolean> entry : childChecked.entrySet()) {
			if (entry.getKey().longValue() == timestamp.longValue()) {
				entry.setValue(!entry.getValue());
				System.out.println(entry.getKey().longValue() + "true");
			} else {
				entry.setValue(false);
			}
		}
		viewHolder.shdlLayout.setVisibility(View.GONE);

		viewHolder.shhqLayout.setVisibility(View.GONE);
		viewHolder.hstzLayout.setVisibility(View.GONE);
		viewHolder.bjzlLayout.setVisibility(View.GONE);
		if (SessionManager.getInstance().getFeature("102") == null) {
			viewHolder.bjcxLayout.setVisibility(View.GONE);
			viewHolder.ztcxLayout.setVisibility(View.GONE);
			viewHolder.bjcxHLayout.setVisibility(View.VISIBLE);
			viewHolder.ztcxHLayout.setVisibility(View.VISIBLE);
		} else {
			viewHolder.bjcxLayout.setVisibility(View.VISIBLE);
			viewHolder.ztcxLayout.setVisibility(View.VISIBLE);
			viewHolder.bjcxHLayout.setVisibility(View.GONE);
			viewHolder.ztcxHLayout.setVisibility(View.GONE);
		}

		if (SessionManager.getInstance().getFeature("109") == null) {
			viewHolder.lxcxLayout.setVisibility(View.GONE);
			viewHolder.gjcxLayout.setVisibility(View.VISIBLE);
		} else {
			viewHolder.lxcxLayout.setVisibility(View.VISIBLE);
			viewHolder.gjcxLayout.setVisibility(View.GONE);
		}
		viewHolder.myjcxLayout.setVisibility(View.GONE);
		viewHolder.smjcxLayout.setVisibility(View.GONE);

		// The arrow shows the panel's state before the animation toggles it; while another
		// ExpandAnimation runs, the click changes only the checked state and row visibility.
		if (!ExpandAnimation.animating) {
			viewHolder.arrowImage
					.setImageResource((viewHolder.actionPanel.getVisibility() == View.VISIBLE) ? R.drawable.jiantouguan
							: R.drawable.jiantoukai);
			ExpandAnimation animation = new ExpandAnimation(viewHolder.actionPanel, 300L);
			animation.setAnimationListener(new ToggleAnimationListener(this,
					groupPosition, childPosition));
			viewHolder.actionPanel.startAnimation(animation);
		}
	}

	/**
	 * Both the plain and the _H alarm and status rows open AlarmCaptureActivity with type 0 or 1.
	 * The playback row sends the record's node, camera id, name, IP and port to PlaybackActivity.
	 */
	public void onChildAction(View v, int groupPosition, int childPosition) {
		String key = groupDates.get(groupPosition);
		ArrayList<Record> groupRecords = children.get(key);
		final Record record = groupRecords.get(childPosition);
		if (R.id.tree_node_item_relativelayout_bjcx_h == v.getId()) {
			// 告警查询
			openCaptureActivity(0, record);
		} else if (R.id.tree_node_item_relativelayout_ztcx_h == v.getId()) {
			// 状态查询
			openCaptureActivity(1, record);
		} else if (R.id.tree_node_item_relativelayout_bjcx == v.getId()) {
			// 告警查询
			openCaptureActivity(0, record);
		} else if (R.id.tree_node_item_relativelayout_ztcx == v.getId()) {
			// 状态查询
			openCaptureActivity(1, record);
		} else if (R.id.tree_node_item_relativelayout_lxcx == v.getId()) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("jiedianId", record.getNodeId());
			bundle.putString("sxtId", record.getId());
			bundle.putString("sxtName", record.getName());
			bundle.putString("sxtIP", record.getIp());
			bundle.putInt("sxtPort", record.getPort());
			intent.putExtras(bundle);
			intent.setClass(this, PlaybackActivity.class);
			startActivity(intent);
		} else if (R.id.tree_node_item_relativelayout_gjcx == v.getId()) {
			Intent intent = new Intent();
			intent.setClass(HistoryActivity.this, GaodeMapActivity2.class);
			startActivity(intent);
		} else {
			v.getId();
		}

	}

	/**
	 * The query type travels through preferences under "mem-clear_imgtype", not the intent; the
	 * intent carries the node id, the camera id and the record's category as the node name. Each
	 * call logs analytics event 301.
	 */
	private void openCaptureActivity(int type, Record item) {
		new Preferences(context).putInt("mem-clear_imgtype", type);
		Intent intent = new Intent(HistoryActivity.this,
				AlarmCaptureActivity.class);
		intent.putExtra("nodeid", item.getNodeId());
		intent.putExtra("sxtid", item.getId());
		intent.putExtra("nodename", item.getCategory());
		startActivity(intent);
		MobclickAgent.onEvent(HistoryActivity.this,
				String.valueOf(301));
	}

	@Override
	protected void loadData() {

	}

	/**
	 * Checks run in order: deleted, expired, then online. Only an online record plays; the others
	 * show a toast. Every path returns false.
	 */
	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		String key = groupDates.get(groupPosition);
		ArrayList<Record> groupRecords = children.get(key);
		final Record item = groupRecords.get(childPosition);
		if (item.isPrinted()) {
			showToast("该摄像头已被删除");
		} else if (item.getDone()) {
			showToast("该摄像头已过期，请充值后重试");
		} else if (item.getVisible()) {
			synchronized (clarityReceiver) {
				// position in the flat list, counting one header per group
				childPosition += groupPosition + 1;
				// Adds the sizes of the earlier groups. Example: child 2 of group 1 after a group
				// of 3 gives 2 + 2 + 3 = 7, which in [H0, a, b, c, H1, d, e, f] is f.
				for (int i = 0; i < groupPosition; i++) {
					String groupKey = groupDates.get(i);
					ArrayList<Record> groupItems = children.get(groupKey);
					childPosition += groupItems.size();
				}
				// Built in the same order as that count, with a locked, hidden header carrying the
				// day key before each group.
				LinkedList<Record> playList = new LinkedList<Record>();
				for (int i = 0; i < groupDates.size(); i++) {
					Record header = new Record();
					header.setHidden(true);
					header.setLocked(true);
					header.setVisible(true);
					header.setId(groupDates.get(i));
					playList.add(header);
					String groupKey = groupDates.get(i);
					ArrayList<Record> groupItems = children.get(groupKey);
					for (int j = 0; j < groupItems.size(); j++) {
						playList.add(groupItems.get(j));
					}
				}
				VideoPlayActivity.start(HistoryActivity.this,
						playList.get(childPosition), playList, childPosition, true);
				return false;
			}
		} else {
			showToast("该摄像头不在线");
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(clarityReceiver);
		super.onDestroy();
	}

	/**
	 * Collapses every other group and remembers this one for the next loadHistory. Each item goes
	 * through historyStore.find before its read flag is checked. Unread items are sent to
	 * loader.mergeFlags with the day key. Any exception is printed and ignored.
	 */
	@Override
	public void onGroupExpand(int groupPosition) {
		try {
			for (int i = 0; i < this.adapter.getGroupCount(); i++) {
				if (groupPosition != i) {
					listView.collapseGroup(i);
				} else {
					expandedGroup = i;
				}
			}
			ArrayList<Record> items = children.get(groupDates
					.get(groupPosition));
			for (int i = 0; i < items.size(); i++) {
				historyStore.find(items.get(i));
			}
			ArrayList<Record> flags = new ArrayList<Record>();
			for (int i = 0; i < items.size(); i++) {
				if (!items.get(i).isRead()) {
					flags.add(items.get(i));
				}
			}
			if (flags.size() > 0) {
				loader.mergeFlags(flags, groupDates.get(groupPosition));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Created during field initialisation, before initViews registers it.
	 */
	BroadcastReceiver clarityReceiver = new ClarityReceiver(this);

	@Override
	protected void onResume() {
		super.onResume();
		// Holds the receiver's lock so the lists are not rebuilt while onChildClick flattens them.
		synchronized (clarityReceiver) {
			loadHistory();
		}
	}

	/**
	 * Groups consecutive records by day, so it assumes the query returns each day's records
	 * together. Example: days D1, D1, D2 give groupDates [D1, D2], with two records under D1 and
	 * one under D2.
	 */
	private void loadHistory() {
		groupDates.clear();
		children.clear();
		adapter.notifyDataSetChanged();
		records = historyStore.queryByUser(SessionManager.getInstance().getUserName());
		String lastDate = "";
		String date = lastDate;
		int historyLen = records.size();
		ArrayList<Record> dayRecords = new ArrayList<Record>();
		for (int i = 0; i < historyLen; i++) {
			Record item = records.get(i);
			date = formatDate(item.getTimestamp());
			if (!date.equals(lastDate)) {
				// Skips the first pass, when no day has been started yet.
				if (i != 0) {
					children.put(lastDate, dayRecords);
				}
				lastDate = date;
				groupDates.add(date);
				dayRecords = new ArrayList<Record>();
			}
			dayRecords.add(item);
			// Keeps existing entries, so open states survive a reload.
			if (!childChecked.containsKey(item.getTimestamp())) {
				childChecked.put(item.getTimestamp(), false);
			}
		}
		// Stores the last day, since the loop stores a day only when the next one begins.
		if (dayRecords.size() > 0) {
			children.put(lastDate, dayRecords);
		}
		adapter.notifyDataSetChanged();
		// Expands the remembered group again if it still exists, otherwise the first group.
		if (-1 != this.expandedGroup && groupDates.size() > expandedGroup) {
			listView.expandGroup(expandedGroup);
		} else {
			if (groupDates.size() > 0) {
				listView.expandGroup(0);
			}
		}
		if (records.isEmpty()) {
			showToast("没有最近观看记录");
		}
	}

}
