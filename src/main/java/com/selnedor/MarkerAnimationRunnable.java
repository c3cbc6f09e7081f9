/*
 * Moves a marker from its start position to a target over 400 ms, one step per run. After each
 * step it reschedules itself on the handler every 10 ms until the move is done.
 */
package com.selnedor;

import android.os.Handler;
import android.os.SystemClock;
import android.view.animation.Interpolator;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

class MarkerAnimationRunnable implements Runnable
{
	final GaodeMapActivity2 activity;
	
	private final long startTime;
	private final Interpolator interpolator;
	private final double targetLng;
	private final LatLng startPosition;
	private final double targetLat;
	private final Marker marker;
	private final Handler handler;
	
	MarkerAnimationRunnable(GaodeMapActivity2 activity_, long startTime, Interpolator interpolator,
			double lng, LatLng startPosition, double lat, Marker marker, Handler handler)
	{
		activity = activity_;
		this.startTime = startTime;
		this.interpolator = interpolator;
		targetLng = lng;
		this.startPosition = startPosition;
		targetLat = lat;
		this.marker = marker;
		this.handler = handler;
	}

	@Override
	public void run()
	{
		long timeElapsed = SystemClock.uptimeMillis() - startTime;
		// t comes from elapsed/400. At 200 ms a linear interpolator gives t = 0.5, which puts the
		// marker halfway between start and target.
		float t = interpolator.getInterpolation((float) timeElapsed
				/ 400.0f);
		double lng = t * targetLng + (1 - t) * startPosition.longitude;
		double lat = t * targetLat + (1 - t) * startPosition.latitude;
		marker.setPosition(new LatLng(lat, lng));

		// Once t reaches 1, the marker is placed exactly on the target instead of at the blended
		// position.
		if (t < 1.0) 
			handler.postDelayed(this, 10);
		else
			marker.setPosition(new LatLng(targetLat, targetLng));
	}
}
