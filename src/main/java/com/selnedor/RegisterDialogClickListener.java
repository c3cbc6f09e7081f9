/*
 * Handles the register activity's quit dialog buttons. OK dismisses the dialog, then opens barcode
 * input with the device barcode if clauseAccepted is set, or the login screen otherwise, and
 * finishes the activity. The other two buttons only dismiss the dialog.
 */
package com.selnedor;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import app.register.SzyBarcodeInputActivity;

class RegisterDialogClickListener implements OnClickListener {
	final SzyRegisterActivity activity;
	
	RegisterDialogClickListener(SzyRegisterActivity activity) {
		this.activity=activity;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ok:
			activity.quitDialog.dismiss();
			if (activity.clauseAccepted) {
				Intent intent = new Intent();
				intent.putExtra("barcode",
						activity. devInfo.getBarcode());
				intent.setClass(activity,
						SzyBarcodeInputActivity.class);
				activity.startActivity(intent);
			} else {
				Intent intent = new Intent(
						activity, LoginActivityNew.class);
				activity.startActivity(intent);
			}
			activity.finish();
			break;
		case R.id.btn_not:
			activity. quitDialog.dismiss();
			break;
		case R.id.btn_cancel:
			activity. quitDialog.dismiss();
			break;
		}

	}
}
