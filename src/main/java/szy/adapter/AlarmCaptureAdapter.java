package szy.adapter;

import android.app.Activity;

/**
 * The alarm capture rows as filled from a query result (the '&'-split url, time, camera name and
 * camera id lists); the rows are the same as ImageListAdapter's.
 */
public class AlarmCaptureAdapter extends ImageListAdapter {

	public AlarmCaptureAdapter(Activity activity, String[] urls, String[] times, String[] cameraNames,
			String[] cameraIds) {
		super(activity, urls, times, cameraNames, cameraIds);
	}
}
