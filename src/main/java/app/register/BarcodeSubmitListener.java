/*
 * Handles the submit click on the barcode input screen: it reads the typed device ID into the
 * activity's barcode field, shows a toast and stops if StringUtil.isValid rejects it, and
 * otherwise shows a progress dialog and asks the presenter to query a list holding only that ID.
 */
package app.register;

import android.view.View;

import newv.szy.util.StringUtil;

import java.util.LinkedList;

class BarcodeSubmitListener implements View.OnClickListener {

	final SzyBarcodeInputActivity activity;

	BarcodeSubmitListener(SzyBarcodeInputActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		this.activity.barcode = this.activity.deviceIdInput.getText().toString();
		if(!StringUtil.isValid(this.activity.barcode)) {
			this.activity.showToast("请输入设备ID");
			return;
		}
		this.activity.showProgressDialog("正在获取设备详细信息,请稍后...");
		LinkedList<String> idList = new LinkedList<String>();
		idList.add(this.activity.barcode);
		this.activity.deviceQueryPresenter.sendDetection(idList);
	}

}
