/*
 * Shows LAN search results as rows built in code, each a vertical pair of texts: the device id
 * above and a state text below. getView picks the state in a fixed order, so an earlier test hides
 * every later one. setDevices and setData only swap the list reference and do not call
 * notifyDataSetChanged.
 */
package szy.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.utility.DeviceInfo;

import java.util.LinkedList;

/**
 * Rows of LAN search results: the device id and its state (missing, offline, registered or not
 * registered).
 */
public class DeviceListAdapter extends BaseAdapter {

	private final Activity activity;
	private LinkedList<DeviceInfo> devices;

	public DeviceListAdapter(Activity activity, LinkedList<DeviceInfo> devices) {
		this.activity = activity;
		this.devices = devices;
	}

	public void setDevices(LinkedList<DeviceInfo> devices) {
		this.devices = devices;
	}

	public void setData(LinkedList<DeviceInfo> devices) {
		setDevices(devices);
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so getItem and getView, which index the list directly,
		// are only reached when it holds devices.
		return devices == null ? 0 : devices.size();
	}

	@Override
	public Object getItem(int position) {
		return devices.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView idText;
		TextView stateText;
		if (convertView == null) {
			// Converts 10 dp to pixels; at density 2.0 this gives 20 px on every side.
			int pad = (int) (10 * activity.getResources().getDisplayMetrics().density);
			LinearLayout row = new LinearLayout(activity);
			row.setOrientation(LinearLayout.VERTICAL);
			row.setPadding(pad, pad, pad, pad);
			idText = new TextView(activity);
			stateText = new TextView(activity);
			row.addView(idText);
			row.addView(stateText);
			convertView = row;
		} else {
			// Recycled rows are the LinearLayout built above, so child 0 must stay the id and
			// child 1 the state, in the order of the addView calls.
			idText = (TextView) ((LinearLayout) convertView).getChildAt(0);
			stateText = (TextView) ((LinearLayout) convertView).getChildAt(1);
		}
		DeviceInfo device = devices.get(position);
		idText.setText(device.getDeviceId());
		String state;
		// Order matters: a status of -1 wins over everything, an offline device never reports its
		// register state, and only register state 1 counts as registered.
		if (device.getStatus() == -1) {
			state = "设备不存在";
		} else if (!device.isAvailable()) {
			state = "设备离线";
		} else if (device.getRegisterState() == 1) {
			state = "已注册";
		} else {
			state = "未注册";
		}
		stateText.setText(state);
		return convertView;
	}
}
