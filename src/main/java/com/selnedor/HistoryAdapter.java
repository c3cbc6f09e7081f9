/*
 * Binds the history screen's expandable list to state held by HistoryActivity. Groups are the date
 * strings in groupDates, and each group's children are the list that the children map holds under
 * that date. Child rows keep their looked-up views in a ChildHolder tag, so a recycled row is
 * rebound rather than inflated again. Each row's panel is shown open or shut from childChecked,
 * keyed by record timestamp. Arrow taps go to toggleChild and action taps go to onChildAction, so
 * the activity owns the selection and the commands.
 */
package com.selnedor;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.model.Record;
import com.quatevex.util.ExpandAnimation;

import java.util.ArrayList;

/**
 * Groups are the days in activity.groupDates, children the records watched that day. A child row
 * is a tree_node row whose bottom panel holds the camera actions; the arrow button toggles it.
 */
class HistoryAdapter extends BaseExpandableListAdapter {
	final HistoryActivity activity;

	HistoryAdapter(HistoryActivity activity) {
		this.activity = activity;
	}

	/**
	 * Looks up the child list by the group's date string, not by its index, so groupDates and the
	 * children map must share the same keys.
	 */
	private ArrayList<Record> group(int groupPosition) {
		return activity.children.get(activity.groupDates.get(groupPosition));
	}

	@Override
	public int getGroupCount() {
		return activity.groupDates.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		ArrayList<Record> list = group(groupPosition);
		// A date with no entry in the map counts as a group with zero children.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return activity.groupDates.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return group(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are plain positions that move whenever the lists change, which is why hasStableIds
		// reports false.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// A recycled group view is the TextView built below, so only its text needs resetting on
		// each bind.
		TextView view = (TextView) convertView;
		if (view == null) {
			view = new TextView(activity);
			view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			view.setPadding(20, 16, 20, 16);
			view.setTextSize(16);
			view.setTextColor(Color.parseColor("#555555"));
		}
		view.setText(activity.groupDates.get(groupPosition));
		return view;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		final ChildHolder holder;
		if (convertView == null) {
			convertView = activity.inflater.inflate(R.layout.tree_node, null);
			// Row taps go to the list, which calls HistoryActivity.onChildClick.
			convertView.findViewById(R.id.item_top).setClickable(false);
			holder = new ChildHolder();
			holder.textView = (TextView) convertView.findViewById(R.id.text);
			holder.devIcon = (android.widget.ImageView) convertView.findViewById(R.id.iconDev);
			holder.arrowImage = (android.widget.ImageView) convertView.findViewById(R.id.btn_tree_extra);
			holder.actionPanel = convertView.findViewById(R.id.item_bottom);
			holder.bjcxLayout = convertView.findViewById(R.id.tree_node_item_relativelayout_bjcx);
			holder.ztcxLayout = convertView.findViewById(R.id.tree_node_item_relativelayout_ztcx);
			// Without module 102 the grey, inactive variants stand in for the two queries.
			holder.bjcxHLayout = convertView.findViewById(R.id.tree_node_item_relativelayout_bjcx_grey);
			holder.ztcxHLayout = convertView.findViewById(R.id.tree_node_item_relativelayout_ztcx_grey);
			holder.lxcxLayout = convertView.findViewById(R.id.tree_node_item_relativelayout_lxcx);
			holder.gjcxLayout = convertView.findViewById(R.id.tree_node_item_relativelayout_gjcx);
			holder.bjzlLayout = convertView.findViewById(R.id.tree_node_item_relativelayout_bjzl);
			holder.hstzLayout = convertView.findViewById(R.id.tree_node_item_relativelayout_hstz);
			holder.shdlLayout = convertView.findViewById(R.id.tree_node_item_relativelayout_shdl);
			holder.shhqLayout = convertView.findViewById(R.id.tree_node_item_relativelayout_shhq);
			holder.myjcxLayout = convertView.findViewById(R.id.tree_node_item_relativelayout_myjcx);
			holder.smjcxLayout = convertView.findViewById(R.id.tree_node_item_relativelayout_smjcx);
			convertView.setTag(holder);
		} else {
			holder = (ChildHolder) convertView.getTag();
		}
		// The panel is reset before its margin and visibility are set again below, because a
		// recycled row may last have shown a different record.
		ExpandAnimation.reset((LinearLayout) holder.actionPanel);
		Record record = group(groupPosition).get(childPosition);
		holder.textView.setText(record.getName() + "  " + activity.formatTime(record.getTimestamp()));
		// Done takes precedence over visible: a record that is both done and visible gets the
		// qianfei icon.
		if (record.getDone()) {
			holder.devIcon.setImageResource(R.drawable.qianfei);
		} else if (record.getVisible()) {
			holder.devIcon.setImageResource(R.drawable.icon_sxt_alive);
		} else {
			holder.devIcon.setImageResource(R.drawable.icon_sxt_noalive);
		}
		// Only a record that is visible, not done and not printed gets blue text; every other
		// combination is grey.
		holder.textView.setTextColor(Color.parseColor(record.getVisible() && !record.getDone() && !record.isPrinted()
				? "#2283B6" : "#939393"));

		// The panel is open for the one checked record; a shut panel keeps minus its height as
		// bottom margin, which ExpandAnimation reads to pick the direction.
		Boolean checked = activity.childChecked.get(record.getTimestamp());
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.actionPanel.getLayoutParams();
		// A timestamp with no entry in childChecked reads as null and is drawn shut. For example,
		// a panel 120 px high gets a bottom margin of -120.
		if (checked != null && checked.booleanValue()) {
			params.bottomMargin = 0;
			holder.actionPanel.setVisibility(View.VISIBLE);
			holder.arrowImage.setImageResource(R.drawable.jiantoukai);
		} else {
			params.bottomMargin = -params.height;
			holder.actionPanel.setVisibility(View.GONE);
			holder.arrowImage.setImageResource(R.drawable.jiantouguan);
		}

		// The listeners are set again on every bind because they capture this bind's group and
		// child positions, which change when the row is recycled.
		holder.arrowImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.toggleChild(groupPosition, childPosition, holder);
			}
		});
		View.OnClickListener action = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.onChildAction(v, groupPosition, childPosition);
			}
		};
		// All four layouts share one listener, and onChildAction receives the tapped view to tell
		// the actions apart.
		holder.bjcxLayout.setOnClickListener(action);
		holder.ztcxLayout.setOnClickListener(action);
		holder.lxcxLayout.setOnClickListener(action);
		holder.gjcxLayout.setOnClickListener(action);
		return convertView;
	}
}
