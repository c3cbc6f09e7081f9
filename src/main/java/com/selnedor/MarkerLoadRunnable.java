/*
 * Waits for the map, has the camera moved, then posts one marker per located node to the UI
 * thread. mapLoaded works as a handshake: it is cleared here and set again by MapCameraRunnable
 * once the camera has moved. The polling sleeps, so running this on the UI thread would block it.
 */
package com.selnedor;

import android.os.SystemClock;
import android.util.Log;

import java.util.LinkedList;

import szy.command.result.GeoItem;

class MarkerLoadRunnable implements Runnable
{
	final GaodeMapActivity2 activity;
	
	private final LinkedList<GeoItem> nodes;
	
	MarkerLoadRunnable(GaodeMapActivity2 activity_, LinkedList<GeoItem> info)
	{
		activity = activity_;
		nodes = info;
	}

	@Override
	public void run()
	{
		Log.d("1234", "高德地图等待");
		while(!activity.mapLoaded)
			SystemClock.sleep(50);
		activity.mapLoaded = false;
		// move the camera on the UI thread and wait until it is done
		activity.runOnUiThread(new MapCameraRunnable(this));
		
		while(!activity.mapLoaded)
			SystemClock.sleep(50);
		
		Log.d("1234", "高德地图插旗");
		
		for(int i=0; i<nodes.size(); i++)
		{
			GeoItem node = nodes.get(i);
			// A node with both coordinates at or below zero is skipped. The 40 ms sleep spaces out
			// the marker drops.
			if(node.getLatitude() > 0 || node.getLongitude() > 0)
			{
				activity.runOnUiThread(new MarkerAddRunnable(this, node));
				SystemClock.sleep(40);
			}
		}
	}
}
