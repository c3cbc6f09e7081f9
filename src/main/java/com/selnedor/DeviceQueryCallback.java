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
	public void onLoginResult(String error, String account)
	{
		// A null error means go on to register, and the progress stays shown until
		// DeviceRegisterCallback hides it. A non-empty error is shown as the message, and an empty
		// one just hides progress.
		if(error == null)
			// register device
			activity.queryConnector.query(activity.deviceInfo.getSbid(), 
					activity.nodeName, activity.cameraName);
		else if(!TextUtils.isEmpty(error))
		{
			activity.hideProgress();
			activity.showMessage(error);
		}
		else
			activity.hideProgress();
	}
}
