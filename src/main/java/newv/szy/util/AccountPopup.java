/*
 * Builds the login screen's saved-account dropdown as a focusable PopupWindow holding a ListView
 * whose rows are built in code. Each row shows an account's user name and a delete icon. Tapping
 * the row closes the popup and passes its position to activity.selectAccount. Tapping the icon
 * passes it to activity.deleteAccount and leaves the popup open. The adapter reads the passed-in
 * list on every call, so positions are indices into that list.
 */
package newv.szy.util;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selnedor.LoginActivityNew;

import java.util.ArrayList;

/**
 * 登录页保存账号的下拉框：点一行选中该账号，点行尾的删除图标删除该账号。
 */
public final class AccountPopup {
	private AccountPopup() {
	}

	public static PopupWindow create(final LoginActivityNew activity, View anchor, final ArrayList<AccountItem> accounts) {
		ListView listView = new ListView(activity);
		listView.setBackgroundColor(Color.WHITE);
		// The popup is as wide as the anchor once the anchor has been laid out (width above 0),
		// and otherwise as wide as its parent; the last argument makes it focusable.
		final PopupWindow popup = new PopupWindow(listView, anchor.getWidth() > 0 ? anchor.getWidth() : ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// Android needs a background drawable on a PopupWindow for a touch outside it to dismiss
		// it.
		popup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		popup.setOutsideTouchable(true);
		listView.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return accounts.size();
			}

			@Override
			public Object getItem(int position) {
				return accounts.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				// Every call builds a new row and ignores convertView.
				LinearLayout row = new LinearLayout(activity);
				row.setPadding(16, 16, 16, 16);
				TextView name = new TextView(activity);
				name.setText(accounts.get(position).getUsername());
				name.setTextColor(Color.BLACK);
				row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
				ImageView delete = new ImageView(activity);
				delete.setImageResource(android.R.drawable.ic_delete);
				row.addView(delete);
				row.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Dismissed first, so selectAccount runs with the dropdown already closed.
						popup.dismiss();
						activity.selectAccount(position);
					}
				});
				delete.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						activity.deleteAccount(position);
					}
				});
				return row;
			}
		});
		return popup;
	}
}
