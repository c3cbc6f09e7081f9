/*
 * Shows the devices on the local network with their registration and online state, and starts a
 * Wi-Fi search when the device list is empty. initViews looks up the views, wires the listeners,
 * creates a RemoteCommandClient that reports to onResponse, and creates a DeviceSearcher that
 * reports through searchCallback. The devices field is taken from SessionManager's channel list,
 * and onDestroy clears that session list. Response 1084 merges server status into the list, drops
 * entries with state -1, sorts it and shows it. Response 1085 fills in details for the entry at
 * selectedIndex and opens DeviceInfoActivity.
 */
package com.selnedor;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.SessionManager;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quatevex.util.NetworkUtils;
import com.ui.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;
import com.utility.DeviceInfo;
import app.register.DeviceSearcher;
import app.register.SearchCallback;
import newv.szy.command.RemoteCommandClient;
import newv.szy.command.ResponseListener;
import szy.adapter.DeviceListAdapter;

import java.util.LinkedList;
import java.util.Map;

public class SearchActivity extends BaseActivity implements ResponseListener {

	private Button backButton;

	private Button searchButton;

	LinearLayout wifiSettingLayout;

	private Button setWifiButton;

	LinearLayout searchingLayout;

	private Button cancelSearchButton;

	private Button scanButton;

	LinearLayout deviceInfoLayout;

	private LinearLayout failedLayout;

	TextView searchingTipView;

	private TextView searchTimeView;

	PullToRefreshListView deviceListView;

	private Button scanEntryButton;

	DeviceSearcher searchTask;

	private int retryLimit = 10;

	boolean destroyed = false;

	/**
	 * Reset to false by refreshDeviceList each time it starts a new search.
	 */
	boolean searchStopped = false;

	RemoteCommandClient commandClient;

	DeviceListAdapter deviceAdapter;

	LinkedList<DeviceInfo> devices;

	/**
	 * Position in devices of the chosen entry, with -1 meaning none. The 1085 branch of onResponse
	 * indexes devices with it, so it must hold a valid position before that response arrives.
	 */
	int selectedIndex = -1;
	/**
	 * Private and never reassigned here. When it is false, onResume hides the top-right button
	 * whatever the login state.
	 */
	private boolean searchEnabled = true;
	
	/**
	 * When false, a successful 1084 response also shows a "refresh succeeded" toast.
	 * refreshDeviceList sets it back to true whenever it starts a search.
	 */
	boolean firstLoad = true;

	/**
	 * Splits the list into three groups and keeps each group's original order: online with
	 * register state 0 first, other online devices next, offline last. For example [offline A,
	 * online B state 1, online C state 0] becomes [C, B, A]. If the loop throws, for instance on a
	 * null element, the argument is returned as it was.
	 */
	final LinkedList<DeviceInfo> sortDevices(LinkedList<DeviceInfo> devices) {
		try {
			LinkedList<DeviceInfo> unregisteredDevices = new LinkedList<DeviceInfo>();
			LinkedList<DeviceInfo> registedDevices = new LinkedList<DeviceInfo>();
			LinkedList<DeviceInfo> offlineDevices = new LinkedList<DeviceInfo>();
			for (DeviceInfo device : devices) {
				if (device.isActive()) {
					if (device.getRegisterState() == 0) {
						unregisteredDevices.add(device);
					} else {
						registedDevices.add(device);
					}
				} else {
					offlineDevices.add(device);
				}
			}
			// Reassigning the parameter builds a new list and leaves the caller's list untouched.
			// onResponse copies the result back itself.
			devices = new LinkedList<DeviceInfo>();
			devices.addAll(unregisteredDevices);
			devices.addAll(registedDevices);
			devices.addAll(offlineDevices);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return devices;
	}

	/**
	 * Called from every onResume. With no devices it starts a search if Wi-Fi is connected and
	 * shows the searching panel, and otherwise it shows the Wi-Fi settings panel. With devices
	 * already present it only redraws the list.
	 */
	private void refreshDeviceList() {

		if (devices == null || devices.size() <= 0) {
			Log.d("search", "11111111111");
			if (NetworkUtils.isWifiConnected(this)) {
				searchStopped = false;
				wifiSettingLayout.setVisibility(View.GONE);
				searchingLayout.setVisibility(View.VISIBLE);
				firstLoad = true;
				searchTask.start();
			} else {
				wifiSettingLayout.setVisibility(View.VISIBLE);
				searchingLayout.setVisibility(View.GONE);
			}
		} else {
			if (deviceAdapter != null) {
				deviceAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Field initialisers run when the activity is constructed, so this callback already exists
	 * when initViews passes it to the DeviceSearcher.
	 */
	private SearchCallback searchCallback = new SearchDeviceCallback(this);

	/**
	 * Every listener here is set on a field that initViews assigns, so this must run after those
	 * lookups or it fails on null.
	 */
	private void bindClickListeners() {
		backButton.setOnClickListener(new SearchBackClickListener(this));
		// 搜索事件
		searchButton.setOnClickListener(new SearchAddDeviceClickListener(this));

		// 设置WIFI事件
		setWifiButton.setOnClickListener(new SearchWifiSettingsClickListener(
				this));

		// 取消搜索事件
		cancelSearchButton
				.setOnClickListener(new SearchNoDeviceClickListener(this));

		scanButton.setOnClickListener(new SearchNoDeviceRetryClickListener(this));
		deviceListView.setOnItemClickListener(new SearchItemClickListener(this));

		scanEntryButton.setOnClickListener(new SearchCaptureClickListener(this));
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.layout_search);

		// 标题栏
		backButton = (Button) this.findViewById(R.id.global_back);
		backButton.setText("返回");
		backButton.setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.global_title)).setText("搜索设备");
		searchButton = (Button) findViewById(R.id.global_search);
		searchButton.setVisibility(View.VISIBLE);

		wifiSettingLayout = (LinearLayout) findViewById(R.id.search_linearlayout_setwifi);
		setWifiButton = (Button) findViewById(R.id.search_button_setwifi);

		searchingLayout = (LinearLayout) findViewById(R.id.search_linearlayout_ing);
		cancelSearchButton = (Button) findViewById(R.id.search_button_cancelsearch);
		scanButton = (Button) findViewById(R.id.search_button_saoyisao);

		deviceInfoLayout = (LinearLayout) findViewById(R.id.search_linearlayout_deviceinfo);
		deviceListView = (PullToRefreshListView) findViewById(R.id.search_listview_deviceinfo);

		searchingTipView = (TextView) findViewById(R.id.search_textview_ing_tip);
		searchingTipView.setText(R.string.search_ing_tip);

		failedLayout = (LinearLayout) findViewById(R.id.search_linearlayout_failed);
		searchTimeView = (TextView) findViewById(R.id.search_textview_time);
		scanEntryButton = (Button) findViewById(R.id.search_button_scan);

		bindClickListeners();

		// 远程请求客户端
		commandClient = new RemoteCommandClient(this);
		// Registering this activity as the response listener routes request results into
		// onResponse.
		commandClient.setActivity(this);
		commandClient.setResponseListener(this);

		// 设备列表
		devices = SessionManager.getInstance().getChannelList();

		// The searcher is only created here. refreshDeviceList starts it, and the 1084 response
		// stops it.
		searchTask = new DeviceSearcher(searchCallback);

		deviceListView
				  .setOnRefreshListener(new SearchRefreshListener(this));
	}

	@Override
	protected void refreshViews() {

	}

	@Override
	public void onFinishRequest() {
		finish();
	}

	/**
	 * Clears the list held by SessionManager after super.onDestroy has run.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		destroyed = true;
		SessionManager.getInstance().getChannelList().clear();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * refreshDeviceList runs on every return to the screen. The top-right button is then shown,
	 * relabelled as scan, only when searchEnabled is true and a login exists.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		refreshDeviceList();
		if (searchEnabled) {
			if (SessionManager.getInstance().getLoginInfo() == null) {
				searchButton.setVisibility(View.INVISIBLE);
			} else {
				searchButton.setVisibility(View.VISIBLE);
				searchButton.setText("扫一扫");
			}
		} else {
			searchButton.setVisibility(View.INVISIBLE);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onResponse(int requestCode, int responseCode, Object result) {
		switch (requestCode) {
		case 1084:
			Log.d("1234", "数据返回"+result);
			// A null result skips the merge but still stops the search and redraws the list below.
			if (result != null) {
				try {
					Map<String, String> resultMap = (Map<String, String>) result;
					if (responseCode == 10000) {
						// The three '&'-separated lists are matched by position. For ids "a&b",
						// register states "1&0" and active flags "1&0", a becomes state 1 and
						// online, and b becomes state 0 and offline. Devices whose ids are absent
						// keep their previous values. A missing key throws here and is caught by
						// the outer handler, so nothing is merged.
						String[] deviceIdList = resultMap.get("devidlist")
								  .split("&");
						String[] isRegisterList = resultMap.get(
								  "isregisteredlist").split("&");
						String[] activeArray = resultMap.get("activelist")
								  .split("&");
						for (int i = 0; i < deviceIdList.length; i++) {
							for (DeviceInfo info : devices) {
								// A short list or a non-numeric state throws for that device only.
								// It is caught here so the remaining devices are still updated; if
								// parseInt throws, setActive is skipped.
								try {
									if (deviceIdList[i].equals(info.getDeviceId())) {
										info.setRegisterState(Integer
												  .parseInt(isRegisterList[i]));
										info.setActive("1"
												  .equals(activeArray[i]));
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Runs on every 1084 response, whether or not parsing succeeded.
			if (searchTask != null) {
				searchTask.stop();
			}

			// 移除状态为 -1 的设备
			int size = devices.size();
			// Each outer pass removes at most one entry. Breaking right after remove avoids using
			// indexes that shifted, and the starting size bounds the number of passes, so every -1
			// entry goes.
			for (int i = 0; i < size; i++) {
				for (int j = 0; j < devices.size(); j++) {
					if (devices.get(j).getRegisterState() == -1) {
						devices.remove(j);
						break;
					}
				}
			}

			deviceListView.onRefreshComplete();

			// sortDevices returns a new list, so devices is cleared and refilled in place and the
			// field keeps the same list object.
			LinkedList<DeviceInfo> sortedDevice = sortDevices(devices);
			devices.clear();
			devices.addAll(sortedDevice);

			// The first response creates the adapter, and later ones reuse it and notify it of the
			// change.
			if (deviceAdapter == null) {
				deviceAdapter = new DeviceListAdapter(this, devices);
				deviceListView.setAdapter(deviceAdapter);
			} else {
				deviceAdapter.setDevices(devices);
				deviceAdapter.notifyDataSetChanged();
			}
			wifiSettingLayout.setVisibility(View.GONE);
			searchingLayout.setVisibility(View.GONE);
			deviceInfoLayout.setVisibility(View.VISIBLE);
			if(!firstLoad){
				showToast("刷新成功");
			}
			break;
		// hideLoading runs first so the indicator is dismissed on every outcome, including an
		// exception below.
		case 1085:
			hideLoading();
			try {
				// A selectedIndex of -1 or out of range makes devices.get throw. The catch below
				// swallows it, and nothing opens.
				if (result != null) {// 获取设备信息成功
					Map<String, String> map = (Map<String, String>) result;
					if (responseCode == 10000) {// 请求成功
						devices.get(selectedIndex).setProductDescription(map.get("productdescription"));
						devices.get(selectedIndex).setProductNumber(
								  map.get("productnumber"));
						devices.get(selectedIndex).setProductTypeName(
								  map.get("producttypename"));
						devices.get(selectedIndex).setSupplier(
								  map.get("supplier"));
						devices.get(selectedIndex).setProductTypeId(
								  map.get("producttypeid"));
						devices.get(selectedIndex).setUserName(
								  map.get("username"));
						devices.get(selectedIndex)
								  .setCameraNameList(map.get("cameranamelist"));
						devices.get(selectedIndex)
								  .setNodeName(map.get("nodename"));
						// The details are stored on the entry either way; a missing login only
						// blocks opening the detail screen.
						if (SessionManager.getInstance().getLoginInfo() == null) {
							showAlert("您的账号尚未登录,请先登录系统");
						} else {
							Intent intent = new Intent(SearchActivity.this,
									  DeviceInfoActivity.class);
							intent.putExtra("devinfo", devices.get(selectedIndex));
							startActivity(intent);
						}
					} else {
						// On a non-success code with a body the server's error text is shown. With
						// no body at all, showErrorCode shows the raw response code.
						showErrorMessage(map.get("errornodescribe"));
					}
				} else {
					showErrorCode(responseCode);
				}
			} catch (Exception e2) {
				e2.printStackTrace();
			}
			break;
		default:
			break;
		}
	}
}
