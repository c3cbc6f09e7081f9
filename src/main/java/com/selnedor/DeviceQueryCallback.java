package com.selnedor;

import android.text.TextUtils;

import com.quatevex.session.LoginListener;

class DeviceQueryCallback implements LoginListener
{
	final DeviceInfoActivity activity;
	
	DeviceQueryCallback(DeviceInfoActivity activity_)
	{
		activity = activity_;
	}

	@Override
	public void onLoginResult(String type, String data)
	{
		// A null type means go on to register, and the progress stays shown until
		// DeviceRegisterCallback hides it. A non-empty type is shown as the message, and an empty
		// one just hides progress.
		if(type == null)
			// register device
			activity.queryConnector.query(activity.deviceInfo.getSbid(), 
					activity.nodeName, activity.cameraName);
		else if(!TextUtils.isEmpty(type))
		{
			activity.hideProgress();
			activity.showMessage(type);
		}
		else
			activity.hideProgress();
	}
}
