/*
 * Receives status and error callbacks from the device library for the playback screen. onStatus
 * maps status string ids to the activity's loadStatus stage, starts the message-77 progress loop
 * at some stages, and shows a toast for two failures once a frame has been shown. onError switches
 * the screen to its error layout, stops playback, and fills the error text from the error id.
 * loadStatus is shared with PlayerMessageHandler, whose message 77 uses it to pick the progress
 * range.
 */
package com.selnedor;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.app.MediaUtils;
import com.utility.CommandResult;
import szy.device.StatusListener;

class DeviceEventListener implements StatusListener 
{
	final VideoPlayActivity activity;
	DeviceEventListener(VideoPlayActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onStatus(int id) {

		switch(id)
		{
			// In PlayerMessageHandler, stage 0 lets progress climb to 30 (66 in quick start),
			// stage 1 to 60 (81), and stage 2 to a random 90 to 99.
			case R.string.dserver_fwqlianjiesb:
			case R.string.dserver_fwqlianjieks:
				activity.loadStatus = 0;
				break;
			case R.string.dserver_shipinjsz:
				activity.loadStatus = 2;
				// Message 77 starts the progress loop, which keeps rescheduling itself until
				// loadStatus is 3.
				activity.handler.sendEmptyMessage(77);
				break;
			case R.string.dserver_fwqdengluks:
				activity.handler.sendEmptyMessage(77);
				// 继续执行，状态同样置为 1
			case R.string.dserver_fwqdenglusb:
				activity.loadStatus = 1;
				break;
		
		}
		// dserver_shipinjssb has no case in the switch above, so it changes no stage and only
		// leads to this toast.
		if(activity.realPlay != null && activity.realPlay.getVisibility() == View.VISIBLE && activity.realPlay.hasFirstFrame())
		{
			if(R.string.dserver_shipinjssb == id)
				Toast.makeText(activity, R.string.public_recv_data_failed2, Toast.LENGTH_LONG).show();
			else if(R.string.dserver_fwqlianjiesb == id)
				Toast.makeText(activity, R.string.public_connect_server_failed2, Toast.LENGTH_LONG).show();
		}
	
	}

	@Override
	public void onError(int id, int subid, CommandResult cmr) {
		// Any exception is printed, and the steps after it are skipped, so the error screen can be
		// left partly updated.
		try
		{
			
			
			activity.progressLayout.setVisibility(View.GONE);
			activity.errorLayout.setVisibility(View.VISIBLE);

			activity.realPlay.setVisibility(View.VISIBLE);
			activity.realPlay.stopPlay(false);
		
			// PlayerMessageHandler enables this button again when loading reaches stage 3.
			activity.indicatorButton.setEnabled(false);
			
			String strerror = activity.getResources().getString( R.string.public_recv_data_failed );
	
			switch (id)
			{
			// The server result supplies the text: the MediaUtils description, with the detail
			// added only for code "10022", or a fallback label plus the raw code when there is no
			// description. A null result leaves the text empty.
			case -100:
			{
				strerror = "";
				if(cmr != null)
				{
					strerror = MediaUtils.getErrorDescription(cmr.getCode(),activity);
					if(strerror.length() > 0)
					{
						if("10022".equals(cmr.getCode()))
						{
							strerror += " " + cmr.getDetail();
						}
					}else
					{
						strerror = activity.getResources().getString( R.string.public_cuowubianma ) + cmr.getCode();
					}
				}
				break;
			}
			// Ids -4 and 0 show the same login-failure message.
			case -4:
			case 0:
				strerror = activity.getResources().getString( R.string.public_login_server_failed );
				break;
			case -3:
				strerror = activity.getResources().getString( R.string.public_connect_server_failed );
				break;
			case -2:
				strerror = activity.getResources().getString( R.string.public_recv_data_failed );
				break;
			case -1:
				strerror = activity.getResources().getString( R.string.public_over_view_person );
				break;
			default:
				strerror = activity.getResources().getString( R.string.public_recv_data_failed );
			}	
		
			((TextView) activity.findViewById(R.id.text_error)).setText(strerror);
			
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
}
