package com.selnedor;

import android.graphics.Point;

import com.amap.api.maps.Projection;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;

import szy.command.result.GeoItem;

class MarkerAddRunnable implements Runnable
{
	final MarkerLoadRunnable loader;
	
	private final GeoItem node;
	
	MarkerAddRunnable(MarkerLoadRunnable loader_, GeoItem node_)
	{
		loader = loader_;
		node = node_;
	}

	@Override
	public void run()
	{
		LatLng latLng = new LatLng(node.getLatitude(),node.getLongitude());
		
		Projection projection = loader.activity.aMap.getProjection();
		
		// start the marker above its position so it can drop into place
		Point startPoint = projection.toScreenLocation(latLng);
		// Moved 1200 px up in screen space, then converted back to map coordinates.
		startPoint.offset(0, -1200);
		LatLng startLatLng = projection.fromScreenLocation(startPoint);
		
		MarkerOptions options = new MarkerOptions();
		options.draggable(false);
		options.position(startLatLng);
		options.title(node.getName());
		// The snippet is the node id plus "&1" when online or "&0" when offline. It also keys
		// markerFlags, so the same node in each state gets its own key.
		options.snippet(node.getNodeId() + (node.isOnline() ? "&1" : "&0"));
		if(node.isOnline())
			options.icon(BitmapDescriptorFactory.fromResource(R.drawable.deadpin));
		else
			options.icon(BitmapDescriptorFactory.fromResource(R.drawable.deadpin_red));
		// A node already on the map in this state is not placed again when its locations come twice.
		if(loader.activity.markerFlags.containsKey(options.getSnippet()))
			return;

		// animateMarkerTo takes longitude before latitude.
		loader.activity.animateMarkerTo(loader.activity.aMap.addMarker(options), 
				latLng.longitude, latLng.latitude);
		loader.activity.markerFlags.put(options.getSnippet(), true);
	}
}
