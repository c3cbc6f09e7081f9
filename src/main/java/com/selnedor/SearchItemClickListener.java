/*
 * Handles a tap in the device search list by the device's state. Status -1 shows a toast. A device
 * that is not available opens InstallWizardActivity with type 2. An available device either sends
 * a detail query or opens DeviceInfoActivity, which requires login info in the session.
 */
package com.selnedor;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.app.SessionManager;

class SearchItemClickListener implements AdapterView.OnItemClickListener {
    final SearchActivity activity;

    SearchItemClickListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public void onItemClick(AdapterView<?> arg0, View v, int position, long id) {
        // List positions run one ahead of devices, so tapping position 3 reads devices.get(2).
        int idx = position - 1;
        if (this.activity.devices.get(idx).getStatus() == -1) {
            this.activity.showToast("设备不存在");
        } else if (this.activity.devices.get(idx).isAvailable()) {
            // selectedIndex is stored for every available device, whichever branch runs next.
            this.activity.selectedIndex = idx;
            // When the detail state is "-1", a loading message shows and a query goes out for the
            // device id; this tap does not open the info screen.
            if ("-1".equals(this.activity.devices.get(idx).getDetailState())) {
                this.activity.showLoading("正在获取设备详细信息,请稍后...");
                this.activity.commandClient.sendDeviceInfoQuery(this.activity.devices.get(idx).getDeviceId());
            } else if (SessionManager.getInstance().getLoginInfo() != null) {
                Intent intent = new Intent(this.activity, DeviceInfoActivity.class);
                intent.putExtra("devinfo", this.activity.devices.get(idx));
                this.activity.startActivity(intent);
            } else {
                this.activity.showAlert("您的账号尚未登录,请先登录系统");
            }
        } else {
            Intent intent2 = new Intent(this.activity, InstallWizardActivity.class);
            intent2.putExtra("type", 2);
            intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.activity.startActivity(intent2);
        }
    }
}
