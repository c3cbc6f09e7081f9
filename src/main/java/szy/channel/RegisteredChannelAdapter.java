package szy.channel;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 已注册通道: read-only rows with the channel names.
 */
public class RegisteredChannelAdapter extends BaseAdapter {

	final Activity activity;
	final ArrayList<Channel> channels;

	public RegisteredChannelAdapter(Activity activity, ArrayList<Channel> channels) {
		this.activity = activity;
		this.channels = channels;
	}

	@Override
	public int getCount() {
		return channels.size();
	}

	@Override
	public Object getItem(int position) {
		return channels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView text = convertView instanceof TextView ? (TextView) convertView : new TextView(activity);
		int pad = (int) (8 * activity.getResources().getDisplayMetrics().density);
		text.setPadding(pad, pad, pad, pad);
		text.setText(channels.get(position).getName());
		return text;
	}
}
