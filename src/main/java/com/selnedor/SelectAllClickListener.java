package com.selnedor;

import android.view.View;


class SelectAllClickListener implements View.OnClickListener
{
	final DeviceInfoActivity activity;
	
	SelectAllClickListener(DeviceInfoActivity activity_)
	{
		activity = activity_;
	}

	@Override
	public void onClick(View v)
	{
		// Sets every channel to the opposite of allSelected, then flips allSelected. With
		// allSelected false, all channels become checked and allSelected turns true.
		for(int i=0; i<activity.channels.size(); i++)
			activity.channels.get(i).setChecked(!activity.allSelected);
		activity.unregisteredChannelAdapter.notifyDataSetChanged();
		activity.unregisteredChannelList.refresh();
		activity.allSelected = !activity.allSelected;
		
		if(activity.allSelected)
			activity.checkAllIcon.setImageResource(R.drawable.check_on);
		else
			activity.checkAllIcon.setImageResource(R.drawable.check_off);
	}
}
