package szy.channel;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selnedor.R;

import java.util.ArrayList;

/**
 * 未注册通道: rows with a check mark and an editable name. A tap on the check mark goes to the
 * ChannelListener, which toggles the channel; an edited name is written back to the channel.
 */
public class UnregisteredChannelAdapter extends RegisteredChannelAdapter {

	private final ChannelListener listener;

	public UnregisteredChannelAdapter(Activity activity, ArrayList<Channel> channels, ChannelListener listener) {
		super(activity, channels);
		this.listener = listener;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Channel channel = channels.get(position);
		int pad = (int) (8 * activity.getResources().getDisplayMetrics().density);
		LinearLayout row = new LinearLayout(activity);
		row.setGravity(Gravity.CENTER_VERTICAL);
		row.setPadding(pad, pad / 2, pad, pad / 2);

		ImageView check = new ImageView(activity);
		check.setImageResource(channel.isChecked() ? R.drawable.check_on : R.drawable.check_off);
		check.setPadding(0, 0, pad, 0);
		check.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onItemClick(position);
			}
		});
		row.addView(check);

		EditText name = new EditText(activity);
		name.setSingleLine(true);
		name.setText(channel.getName());
		name.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				channel.setName(s.toString());
			}
		});
		row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
		return row;
	}
}
