/*
 * Finishes device registration. It hides progress and keeps the server result. On code "1" it
 * writes the entered names and the logged-in account into the device info, pushes the device to
 * the session, and switches the screen to the registered view. Any other code shows the server's
 * message, and a null result shows a no-response message.
 */
package com.selnedor;

import android.view.View;
import android.widget.TextView;

import com.app.SessionManager;
import com.quatevex.session.QueryListener;

import szy.command.result.NodeStatus;

class DeviceRegisterCallback implements QueryListener
{
	final DeviceInfoActivity activity;
	
	DeviceRegisterCallback(DeviceInfoActivity activity_)
	{
		activity = activity_;
	}

	@Override
	public void onResult(NodeStatus info)
	{
		activity.hideProgress();
		if(info != null)
		{
			// This is stored before the code check, so VideoPlayClickListener sees the result even
			// when registration failed.
			activity.registerResult = info;
			if("1".equals(info.getCode()))
			{
				((TextView) activity.findViewById(R.id.global_title)).setText("设备详情");
				activity.deviceInfo.setNodeName(activity.nodeName);
				activity.deviceInfo.setCameraName(activity.cameraName);
				activity.deviceInfo.setAccount(SessionManager.getInstance()
						.getLoginInfo().getAccount());
				SessionManager.getInstance().updateChannel(activity.deviceInfo, 1);
				activity.searchTipLayout1.setVisibility(View.GONE);
				activity.searchTipLayout2.setVisibility(View.VISIBLE);
				activity.searchTipText2.setText("设备注册成功");
				activity.ipcUnregisteredLayout.setVisibility(View.GONE);
				activity.ipcRegisteredLayout.setVisibility(View.VISIBLE);
				activity.ipcRegisteredExtraLayout.setVisibility(View.VISIBLE);
				activity.accountText.setText(activity.deviceInfo.getAccount());
				activity.registeredSbidText.setText(activity.deviceInfo.getSbid());
				activity.registeredCameraNodeText.setText(activity.nodeName);
				activity.registeredCameraNameText.setText(activity.cameraName);
				activity.continueRegisterButton.setEnabled(SessionManager.getInstance()
						.hasActiveChannel());
				// From the login flow, continuing is allowed even with no active channel.
				if(activity.fromLoginSystem)
					activity.continueRegisterButton.setEnabled(true);
				SessionManager.getInstance().setPaused(true);
			}
			else
				activity.showMessage(info.getMessage());
		}
		else
			activity.showMessage("服务器没响应");
	}
}
