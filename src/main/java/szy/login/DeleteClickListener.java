/*
 * Deletes the username at a fixed row position when that row's delete icon is tapped, by calling
 * deleteUsername on the adapter's context, which must be a BaseActivity or the cast throws.
 */
package szy.login;

import android.view.View;

import com.ui.base.BaseActivity;

class DeleteClickListener implements View.OnClickListener {
	DeleteClickListener(UsernameAdapter<?> adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View view) {
		BaseActivity activity = (BaseActivity) adapter.context;
		activity.deleteUsername(position);
	}

	final UsernameAdapter<?> adapter;
	private final int position;
}
