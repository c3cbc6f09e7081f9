/*
 * Checks the registration form on click: first that a channel is checked, then
 * allCheckedChannelsNamed. Only the first failing check's message is shown.
 */
package com.selnedor;

import android.view.View;

class RegisterClickListener implements View.OnClickListener
{
	final DeviceInfoActivity activity;
	
	RegisterClickListener(DeviceInfoActivity activity_)
	{
		activity = activity_;
	}

	@Override
	public void onClick(View v)
	{
		if(!activity.hasCheckedChannel())
		{
			activity.showMessage("请选择要注册的摄像头");
			return;
		}
		
		if(!activity.allCheckedChannelsNamed())
			activity.showMessage("请填写摄像头名称");
	}
}
