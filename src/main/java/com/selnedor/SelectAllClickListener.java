package com.selnedor;

import android.view.View;

import szy.channel.Channel;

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
		// Sets every channel to the opposite of busy, then flips busy. With busy false, all
		// channels become checked and busy turns true.
		for(int i=0; i<activity.channels.size(); i++)
			((Channel) activity.channels.get(i)).setChecked(!activity.busy);
		activity.unregisteredChannelAdapter.notifyDataSetChanged();
		activity.unregisteredChannelList.refresh();
		activity.busy = !activity.busy;
		
		if(activity.busy)
			activity.checkAllIcon.setImageResource(R.drawable.check_on);
		else
			activity.checkAllIcon.setImageResource(R.drawable.check_off);
	}
}
