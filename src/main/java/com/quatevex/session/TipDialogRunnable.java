/*
 * Builds and shows the tip dialog on the UI thread for LoginRelayThread's state 4 and 5 replies,
 * with the server's message as its text. The cancel button is always built with retry false, so it
 * reports failure. The OK button retries a direct login only when cancelable is true, a value
 * LoginManager.showTip passes on from its retry argument. The dialog is themed, inflated and shown
 * inside run, so it must execute on the UI thread; showTip arranges this through runOnUiThread.
 */
package com.quatevex.session;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.selnedor.R;

class TipDialogRunnable implements Runnable {

	final LoginManager owner;
	private final String message;
	private final boolean cancelable;
	private final String userName;

	TipDialogRunnable(LoginManager owner, String message, boolean cancelable,
			String userName) {
		this.owner = owner;
		this.message = message;
		this.cancelable = cancelable;
		this.userName = userName;
	}

	@Override
	public void run() {
		final Dialog dialog = new Dialog(owner.activity,R.style.Theme_dialog);
		View view = LayoutInflater.from(owner.activity).inflate(R.layout.newv_dialog_tip, null);
		TipDialogClickListener l = new TipDialogClickListener(this,dialog,cancelable,userName);
		((TextView)view.findViewById(R.id.tv_msg)).setText(message);
		view.findViewById(R.id.btn_cancel).setOnClickListener(new TipDialogClickListener(this,dialog,false,userName));
		view.findViewById(R.id.btn_ok).setOnClickListener(l);
		dialog.setContentView(view);
		dialog.show();
	}

}
