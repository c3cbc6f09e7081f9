/*
 * Click handler for the tip dialog's buttons. It dismisses the dialog, then either starts a direct
 * login for the user, using the address LoginRelayThread stored for state 5, or reports an empty
 * message to the login listener, which LoginManagerListener treats as failure.
 */
package com.quatevex.session;

import android.app.Dialog;
import android.view.View;

class TipDialogClickListener implements View.OnClickListener {
	
	final TipDialogRunnable owner;
	private final Dialog dialog;
	private final boolean retry;
	private final String userName;

	TipDialogClickListener(TipDialogRunnable owner, Dialog dialog,boolean retry, String userName){
		this.owner = owner;
		this.dialog = dialog;
		this.retry = retry;
		this.userName = userName;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		if(retry){
			new LoginDirectThread(owner.owner,userName).start();
		} else {
			if(owner.owner.listener!=null){
				owner.owner.listener.onLoginResult("", userName);
			}
		}
	}

}
