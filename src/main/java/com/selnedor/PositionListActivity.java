/*
 * Shows a list of position names for the GeoItem passed in the pos_nodelist extra, using
 * PositionListAdapter over its node list.
 */
package com.selnedor;

import android.widget.ListView;

import com.ui.base.BaseActivity;

import szy.command.result.GeoItem;

/**
 * 位置名称列表窗口
 * @see BaseActivity
 * */
public class PositionListActivity extends BaseActivity{

	@Override
	protected void initLayout() {
		setContentView(R.layout.layout_map_nodepos_list);

	    // The extra must be present, since its node list is read directly.
	    GeoItem geoItem = (GeoItem) getIntent().getSerializableExtra("pos_nodelist");
		
		ListView mListView = (ListView)findViewById(R.id.pos_list);
		PositionListAdapter adapter = new PositionListAdapter(this ,geoItem.getNodeList());
		mListView.setAdapter(adapter);
	}
	@Override
	protected void onSetup() {
	}
	
}
