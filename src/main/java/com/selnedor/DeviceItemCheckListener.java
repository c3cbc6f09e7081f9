package com.selnedor;

import szy.channel.Channel;
import szy.channel.ChannelListener;

class DeviceItemCheckListener implements ChannelListener
{
	final DeviceInfoActivity activity;
	
	DeviceItemCheckListener(DeviceInfoActivity activity_)
	{
		activity = activity_;
	}

	@Override
	public void onItemClick(int position)
	{
		Channel channel = activity.channels.get(position);
		if(channel.isChecked())
			channel.setChecked(false);
		else
			channel.setChecked(true);
		
		activity.unregisteredChannelAdapter.notifyDataSetChanged();
		activity.unregisteredChannelList.refresh();
		
		// allSelected tracks whether every channel is checked. SelectAllClickListener reads it to
		// decide whether its next click checks or unchecks all.
		if(activity.allChannelsChecked())
		{
			activity.allSelected = true;
			activity.checkAllIcon.setImageResource(R.drawable.check_on);
		}
		else
		{
			activity.allSelected = false;
			activity.checkAllIcon.setImageResource(R.drawable.check_off);
		}
	}
}
