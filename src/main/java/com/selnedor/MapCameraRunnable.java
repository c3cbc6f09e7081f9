/*
 * Runs on the UI thread to fit the map camera around four fixed points with padding 10. It then
 * sets mapLoaded, which MarkerLoadRunnable polls before it places markers.
 */
package com.selnedor;

import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

class MapCameraRunnable implements Runnable
{
	final MarkerLoadRunnable loader;
	
	MapCameraRunnable(MarkerLoadRunnable loader_)
	{
		loader = loader_;
	}

	@Override
	public void run()
	{
		LatLngBounds bounds = new LatLngBounds.Builder()
		.include(new LatLng(46.241579, 132.376569))
		.include(new LatLng(53.229205, 122.330672))
		.include(new LatLng(17.657848, 110.623639))
		.include(new LatLng(35.192857, 86.418566)).build();
		loader.activity.aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 10));
		loader.activity.mapLoaded = true;
	}
}
