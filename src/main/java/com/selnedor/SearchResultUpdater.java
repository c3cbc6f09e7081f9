/*
 * Runs on the UI thread with one batch of devices from SearchDeviceCallback and rebuilds
 * activity.devices from it. Types 1 to 3 carry a known state, while type 0 ids are collected for a
 * further check. When nothing needs checking, the search stops and the sorted list is shown.
 * Otherwise the ids go to commandClient.sendDetection and the list stays hidden.
 */
package com.selnedor;

import android.content.Intent;
import android.view.View;

import java.util.LinkedList;

import com.common.AppSession;
import com.utility.DeviceInfo;
import com.utility.DeviceInfo2;
import szy.adapter.DeviceListAdapter;
import app.register.CaptureActivity;

class SearchResultUpdater implements Runnable {
	
	/**
	 * Callback that created this runnable; the activity is reached through it.
	 */
	final SearchDeviceCallback owner;

	private final LinkedList<DeviceInfo2> mDevices;

	SearchResultUpdater(SearchDeviceCallback owner, LinkedList<DeviceInfo2> devices) {
		this.owner = owner;
		mDevices = devices;
	}

	@Override
	public void run() {
		// A null or empty result cancels searchTask; on first load it moves to CaptureActivity
		// and finishes, and on a refresh it only shows a toast.
		if (mDevices == null || mDevices.size() <= 0) {
			owner.activity.deviceListView.onRefreshComplete();
			owner.activity.searchTask.stop();
			if (owner.activity.firstLoad) {
				Intent intent = new Intent(owner.activity, CaptureActivity.class);
				owner.activity.startActivity(intent);
				owner.activity.finish();
			} else {
				owner.activity.showToast("刷新失败");
			}
			return;
		}

		// Cleared first, so each batch replaces the list instead of adding to it.
		owner.activity.devices.clear();

		// 需要进一步检查的设备ID列表
		LinkedList<String> checkList = new LinkedList<String>();
		for (DeviceInfo2 di : mDevices) {
			DeviceInfo info = new DeviceInfo();
			info.setId(di.getId());

			// Type 0 only sets the id and goes to checkList. Type 1 is online with status 1 and an
			// IP address. Type 2 is online with status 0. Type 3 is offline. Any other type is
			// added with only its id set.
			if (di.getType() == 0) {
				checkList.add(di.getId());
			} else if (di.getType() == 1) {
				info.setOnline(true);
				info.setStatus(1);
				info.setIpAddress((di.getIpAddress()));
			} else if (di.getType() == 2) {
				info.setOnline(true);
				info.setStatus(0);
			} else if (di.getType() == 3) {
				info.setOnline(false);
			}

			// 类型为1的设备仅在归属与当前会话一致时加入列表
			if (di.getType() == 1) {
				// A type 1 device is listed only when its owner equals the session's user name;
				// every other type is always added.
				if (di.getOwner().equals(
						AppSession.getInstance().getUserName())) {
					owner.activity.devices.add(info);
				}
			} else {
				owner.activity.devices.add(info);
			}
		}

		// 没有需要检查的设备
		if (checkList.size() <= 0) {
			// Only a non-null searchTask is stopped here, while the empty-result path above stops
			// it without that check.
			if (owner.activity.searchTask != null) {
				owner.activity.searchTask.stop();
			}
			owner.activity.deviceListView.onRefreshComplete();
			// devices is refilled in sorted order rather than replaced by a new list.
			LinkedList<DeviceInfo> sortedDevices = owner.activity
					.sortDevices(owner.activity.devices);
			owner.activity.devices.clear();
			owner.activity.devices.addAll(sortedDevices);

			// The adapter is created on the first shown result and reused after that, with new
			// data and a change notification.
			if (owner.activity.deviceAdapter == null) {
				owner.activity.deviceAdapter = new DeviceListAdapter(
						owner.activity, owner.activity.devices);
				owner.activity.deviceListView.setAdapter(owner.activity.deviceAdapter);
			} else {
				owner.activity.deviceAdapter.setData(owner.activity.devices);
				owner.activity.deviceAdapter.notifyDataSetChanged();
			}
			// Hides the Wi-Fi and searching layouts and shows the device list.
			owner.activity.wifiSettingLayout.setVisibility(View.GONE);
			owner.activity.searchingLayout.setVisibility(View.GONE);
			owner.activity.deviceInfoLayout.setVisibility(View.VISIBLE);
		} else {// 仍有设备需要检查
			// 调整提示
			owner.activity.searchingTipView.setText(R.string.checkdev_ing_tip);
			// searchTask is not stopped on this path; the searching tip changes and the type 0 ids
			// are sent for detection.
			owner.activity.commandClient.sendDetection(checkList);
		}
	}
}
