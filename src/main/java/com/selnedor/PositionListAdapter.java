/*
 * Supplies list rows that each show a GeoItem's name. Items are copied into the adapter's own list
 * at construction, so later changes to the caller's list do not appear. getView reuses rows
 * through PositionViewHolder tags.
 */
package com.selnedor;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import szy.command.result.GeoItem;

import java.util.LinkedList;

/**
 * 定位终端信息列表适配器
 */
class PositionListAdapter extends BaseAdapter {
	final PositionListActivity activity;
	private LinkedList<GeoItem> items = new LinkedList<GeoItem>();


	public PositionListAdapter(PositionListActivity activity,
			LinkedList<GeoItem> geoInfos) {
		this.activity=activity;
		items.addAll(geoInfos);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the GeoItem.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PositionViewHolder viewHolder;
		if (convertView != null) {
			viewHolder = (PositionViewHolder) convertView.getTag();
		} else {
			viewHolder = new PositionViewHolder(this);
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.layout_map_nodepos_list_row, null);
			viewHolder.nameText = (TextView) convertView
					.findViewById(R.id.text_nodename);
			viewHolder.addressText = (TextView) convertView
					.findViewById(R.id.text_address);
			viewHolder.poiIcon = (ImageView) convertView
					.findViewById(R.id.iv_poi);
			viewHolder.moreIcon = (ImageView) convertView
					.findViewById(R.id.iv_more);
			convertView.setTag(viewHolder);
		}

		// LinkedList.get walks the list, so each row costs time in proportion to its position.
		GeoItem entry = items.get(position);
		viewHolder.nameText.setText(entry.getName());

		// The address line is fixed text, and the two icons are not changed here.
		viewHolder.addressText
		        .setText("示例街区A座");

		return convertView;
	}
}
