/*
 * Shows the details of a scanned device and drives its registration. initView reads a DeviceInfo
 * from the intent, and fillDeviceInfo then shows one of four panels, chosen by device type and
 * register state. For a type "1" device that is not yet registered, register() checks the node and
 * camera names. It then queries at once through QueryConnector or logs in first through
 * LoginManager. For other unregistered devices, showChannelSelection moves from entering a node
 * name to a checklist over the shared channels list, and the check helpers read that list's
 * checked flags.
 */
package com.selnedor;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.SessionManager;
import com.quatevex.session.LoginManager;
import com.quatevex.session.QueryConnector;
import com.ui.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;
import com.utility.DeviceInfo;

import java.util.ArrayList;

import app.widget.LinearLayout4ListView;
import app.widget.MarqueeText;
import szy.channel.Channel;
import szy.channel.ChannelListener;
import szy.channel.RegisteredChannelAdapter;
import szy.channel.UnregisteredChannelAdapter;
import szy.command.result.NodeStatus;
import app.register.SzyBarcodeInputActivity;

public class DeviceInfoActivity extends BaseActivity {
	
	//ipc, not registered
	LinearLayout ipcUnregisteredLayout;
	RelativeLayout searchTipLayout1;
	private TextView ipcSbidText;
	EditText nodeNameInput;
	EditText cameraNameInput;
	private Button ipcRegisterButton;

	//ipc, registered
	LinearLayout ipcRegisteredLayout;
	LinearLayout ipcRegisteredExtraLayout;
	RelativeLayout searchTipLayout2;
	TextView searchTipText2;
	TextView accountText;
	TextView registeredSbidText;
	TextView registeredCameraNodeText;
	TextView registeredCameraNameText;
	Button continueRegisterButton;
	private Button watchButton;

	//dvr, registered
	private LinearLayout dvrRegisteredLayout;
	private TextView registeredIdText;
	private TextView registeredNodeText;
	private LinearLayout4ListView registeredChannelList;
	private RegisteredChannelAdapter registeredChannelAdapter;

	//dvr, node name input
	private LinearLayout dvrScanLayout;
	private TextView dvrScanIdText;
	private EditText dvrScanNodeInput;
	private Button dvrScanButton;

	//dvr, channels to register
	private LinearLayout dvrUnregisteredLayout;
	private TextView unregisteredIdText;
	private TextView unregisteredNodeText;
	ImageView checkAllIcon;
	LinearLayout4ListView unregisteredChannelList;
	UnregisteredChannelAdapter unregisteredChannelAdapter;
	private Button dvrRegisterButton;
	
	//inner data
	DeviceInfo deviceInfo;
	NodeStatus registerResult;
	private LoginManager loginHelper;
	QueryConnector queryConnector;
	String nodeName;
	String cameraName;
	private Button backButton;
	private MarqueeText productNameText;
	private MarqueeText productTypeText;
	private MarqueeText productCodeText;
	private MarqueeText productDescText;
	
	boolean allSelected = false;
	/**
	 * Shared by both channel adapters and the three check helpers, so a checked flag changed
	 * through a list row is what the helpers later read; initView fills it with defaults before
	 * any adapter is built.
	 */
	ArrayList<Channel> channels = new ArrayList<Channel>();
	/**
	 * Read from the "loginsys" extra and false when absent; only onKeyDown uses it, to decide
	 * whether back returns to barcode input.
	 */
	boolean fromLoginSystem = false;
	
	/**
	 * Each listener receives this activity; every view used here must already be found in
	 * initView, or the call throws on a null view.
	 */
	private void bindListeners(){
		backButton.setOnClickListener(new BarcodeClickListener(this));
		nodeNameInput.addTextChangedListener(new SerialTextWatcher(this));
		cameraNameInput.addTextChangedListener(new ModelTextWatcher(this));
		ipcRegisterButton.setOnClickListener(new SubmitClickListener(this));
		dvrScanButton.setOnClickListener(new ActionClickListener(this));
		checkAllIcon.setOnClickListener(new SelectAllClickListener(this));
		dvrRegisterButton.setOnClickListener(new RegisterClickListener(this));
		continueRegisterButton.setOnClickListener(new CaptureClickListener(this));
		watchButton.setOnClickListener(new VideoPlayClickListener(this));
	}
	
	/**
	 * The panel follows from two values: type "1" with state 1 shows the registered camera
	 * details; type "1" otherwise shows the name inputs; any other type with state 1 shows the
	 * registered channel list; anything else shows node name entry for scanning.
	 */
	private void fillDeviceInfo(){
		productNameText.setText(deviceInfo.getManufacturerName());
		productTypeText.setText(deviceInfo.getProductType());
		productCodeText.setText(deviceInfo.getProductNumber());
		productDescText.setText(deviceInfo.getProductDescription());
		//device type "1" is an ipc, register state 1 means already registered
		if("1".equals(deviceInfo.getDeviceType())){
			if(deviceInfo.getRegisterState() == 1){
				ipcRegisteredLayout.setVisibility(View.VISIBLE);
				ipcRegisteredExtraLayout.setVisibility(View.GONE);
				searchTipLayout1.setVisibility(View.GONE);
				searchTipLayout2.setVisibility(View.VISIBLE);
				accountText.setText(deviceInfo.getAccount());
				registeredSbidText.setText(deviceInfo.getDeviceId());
				registeredCameraNodeText.setText(deviceInfo.getCameraNodeName());
				// Removes every ampersand before display, so a stored name "a&b" shows as "ab".
				registeredCameraNameText.setText(deviceInfo.getCameraName().replace("&", ""));
			}else{
				searchTipLayout1.setVisibility(View.VISIBLE);
				searchTipLayout2.setVisibility(View.GONE);
				((TextView)findViewById(R.id.global_title)).setText("设备注册");
				ipcUnregisteredLayout.setVisibility(View.VISIBLE);
				ipcSbidText.setText(deviceInfo.getDeviceId());
			}
		}else{
			if(deviceInfo.getRegisterState() == 1){
				ipcRegisteredLayout.setVisibility(View.VISIBLE);
				searchTipLayout1.setVisibility(View.GONE);
				dvrRegisteredLayout.setVisibility(View.VISIBLE);
				registeredIdText.setText(deviceInfo.getDeviceId());
				registeredNodeText.setText(deviceInfo.getNodeName());
				// Built over channels, which at this point holds only the three defaults from
				// addDefaultChannels.
				registeredChannelAdapter = new RegisteredChannelAdapter(this, channels);
				registeredChannelList.setAdapter(registeredChannelAdapter);
			}else{
				searchTipLayout1.setVisibility(View.VISIBLE);
				searchTipLayout2.setVisibility(View.GONE);
				((TextView)findViewById(R.id.global_title)).setText("设备注册");
				dvrScanLayout.setVisibility(View.VISIBLE);
				dvrScanIdText.setText(deviceInfo.getDeviceId());
			}
		}
	}
	
	/**
	 * Created when the activity object is constructed and handed to the unregistered adapter so
	 * that row check changes reach the activity.
	 */
	private ChannelListener channelListener = new DeviceItemCheckListener(this);
	
	/**
	 * Reads both name fields into the fields nodeName and cameraName, which the callbacks can
	 * reuse, then starts the network step.
	 */
	final void register(){
		nodeName = nodeNameInput.getEditableText().toString();
		cameraName = cameraNameInput.getEditableText().toString();
		if(newv.szy.util.StringUtil.isNotEmpty(nodeName) && newv.szy.util.StringUtil.isNotEmpty(cameraName)){
			// With no login info the method returns without a dialog or toast.
			if(SessionManager.getInstance().getLoginInfo() != null){
				// Shown before either path; closing it is left to the callbacks set in initView.
				showProgressDialog("正在注册设备,请稍后...");
				if(SessionManager.getInstance().getLoginInfo().isLoggedIn()){
					// The result arrives through the DeviceRegisterCallback set in initView.
					queryConnector.query(deviceInfo.getDeviceId(), nodeName, cameraName);
				}else{
					//log in first, registration continues in the login callback
					SessionManager.getInstance().setUserName(SessionManager.getInstance().getLoginInfo().getToken());
					SessionManager.getInstance().setPassword(SessionManager.getInstance().getLoginInfo().getSessionId());
					loginHelper.login(SessionManager.getInstance().getLoginInfo().getToken(),
							SessionManager.getInstance().getLoginInfo().getSessionId());
				}
			}
		}else{
			// Node name is checked first, so when both are empty only the node name prompt
			// appears.
			if(!newv.szy.util.StringUtil.isNotEmpty(nodeName)){
				showToast("请输入节点名称");
			}else{
				showToast("请输入摄像头名称");
			}
		}
	}

	/**
	 * Closes the soft keyboard of the name fields once the register button was tapped.
	 */
	final void submit(View v){
		hideKeyboard(v);
	}

	/**
	 * Switches from the node name panel to the channel checklist, copying the typed node name into
	 * the list header; an empty name keeps the current panel.
	 */
	final void showChannelSelection(){
		String enteredNodeName = dvrScanNodeInput.getEditableText().toString();
		if(newv.szy.util.StringUtil.isNotEmpty(enteredNodeName)){
			dvrScanLayout.setVisibility(View.GONE);
			dvrUnregisteredLayout.setVisibility(View.VISIBLE);
			unregisteredIdText.setText(deviceInfo.getDeviceId());
			unregisteredNodeText.setText(enteredNodeName);
			// A new adapter is made on every successful call, each over the same channels list.
			unregisteredChannelAdapter = new UnregisteredChannelAdapter(this, channels, channelListener);
			unregisteredChannelList.setAdapter(unregisteredChannelAdapter);
		}else{
			Toast.makeText(this, "请输入节点名称", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Stops at the first checked channel; an empty list gives false. With the defaults the first
	 * channel is checked, so this is true.
	 */
	final boolean hasCheckedChannel(){
		boolean hasChecked = false;
		for(int i = 0; i < channels.size(); i++){
			if(channels.get(i).isChecked()){
				hasChecked = true;
				break;
			}
		}
		return hasChecked;
	}

	/**
	 * Returns false at the first unchecked channel and true for an empty list. With the defaults
	 * the second channel is unchecked, so this is false.
	 */
	final boolean allChannelsChecked(){
		boolean allChecked = false;
		for(int i = 0; i < channels.size(); i++){
			if(!channels.get(i).isChecked()){
				return allChecked;
			}
		}
		allChecked = true;
		return allChecked;
	}
	
	/**
	 * Unchecked channels never count against the result, even without a name; the loop visits
	 * every entry, and an empty list gives true.
	 */
	final boolean allCheckedChannelsNamed(){
		boolean allHasName = true;
		for(int i = 0; i < channels.size(); i++){
			Channel channel = channels.get(i);
			String channelName = channels.get(i).getName();
			if(channel.isChecked() && !newv.szy.util.StringUtil.isNotEmpty(channelName)){
				allHasName = false;
			}
		}
		return allHasName;
	}
	
	/**
	 * Appends without clearing, so every call adds three more channels; only the first is checked.
	 */
	private void addDefaultChannels(){
		Channel channel1 = new Channel();
		channel1.setName("通道001");
		channel1.setChecked(true);
		Channel channel2 = new Channel();
		channel2.setName("通道002");
		Channel channel3 = new Channel();
		channel3.setName("通道003");

		channels.add(channel1);
		channels.add(channel2);
		channels.add(channel3);
	}

	@Override
	protected void initView() {
		setContentView(R.layout.layout_deviceinfo);
		backButton = (Button) findViewById(R.id.global_back);
		backButton.setText("返回");
		backButton.setVisibility(View.VISIBLE);
		((TextView)findViewById(R.id.global_title)).setText("设备详情");
		productNameText = (MarqueeText) findViewById(R.id.deviceinfo_textview_cjmc);
		productTypeText = (MarqueeText) findViewById(R.id.deviceinfo_textview_cplx);
		productCodeText = (MarqueeText) findViewById(R.id.deviceinfo_textview_cpbh);
		productDescText = (MarqueeText) findViewById(R.id.deviceinfo_textview_cpms);

		//ipc register 1
		ipcUnregisteredLayout = (LinearLayout) findViewById(R.id.deviceinfo_ipc_linearlayout_noregister);
		searchTipLayout1 = (RelativeLayout) findViewById(R.id.search_tip1);
		ipcSbidText = (TextView) findViewById(R.id.deviceinfo_ipc_noregister_textview_sbid);
		nodeNameInput = (EditText) findViewById(R.id.deviceinfo_ipc_noregister_edittext_jdmc);
		cameraNameInput = (EditText) findViewById(R.id.deviceinfo_ipc_noregister_edittext_sxtmc);
		ipcRegisterButton = (Button) findViewById(R.id.deviceinfo_ipc_button_register);
		
		//ipc register 2
		ipcRegisteredLayout = (LinearLayout) findViewById(R.id.deviceinfo_ipc_linearlayout_registered);
		ipcRegisteredExtraLayout = (LinearLayout) findViewById(R.id.deviceinfo_ipc_registered_extra);
		searchTipLayout2 = (RelativeLayout) findViewById(R.id.search_tip2);
		searchTipText2 = (TextView) findViewById(R.id.search_textview_searchtip2);		
		accountText = (TextView) findViewById(R.id.deviceinfo_ipc_registered_textview_account);
		registeredSbidText = (TextView) findViewById(R.id.deviceinfo_ipc_registered_textview_sbid);
		registeredCameraNodeText = (TextView) findViewById(R.id.deviceinfo_ipc_registered_textview_jdmc);
		registeredCameraNameText = (TextView) findViewById(R.id.deviceinfo_ipc_registered_textview_sxtmc);
		continueRegisterButton = (Button) findViewById(R.id.button_continue_registe);
		watchButton = (Button) findViewById(R.id.button_into_watch);
		// Evaluated once here, so later changes to the active channel do not change the button
		// until the activity is recreated.
		continueRegisterButton.setEnabled(SessionManager.getInstance().hasActiveChannel());

		//dvr node name input
		dvrScanLayout = (LinearLayout) findViewById(R.id.deviceinfo_dvr_linearlayout_scjd);
		dvrScanIdText = (TextView) findViewById(R.id.deviceinfo_dvr_scjd_textview_sbid);
		dvrScanNodeInput = (EditText) findViewById(R.id.deviceinfo_dvr_scjd_edittext_jdmc);
		dvrScanButton = (Button) findViewById(R.id.deviceinfo_dvr_button_scjd);
		
		//registered
		dvrRegisteredLayout = (LinearLayout) findViewById(R.id.deviceinfo_dvr_linearlayout_yzcsxt);
		registeredIdText = (TextView) findViewById(R.id.deviceinfo_dvr_yzcsxt_textview_sbid);
		registeredNodeText = (TextView) findViewById(R.id.deviceinfo_dvr_yzcsxt_textview_jdmc);
		registeredChannelList = (LinearLayout4ListView) findViewById(R.id.deviceinfo_dvr_yzcsxt_linearlayout4listview);

		//un registered
		dvrUnregisteredLayout = (LinearLayout) findViewById(R.id.deviceinfo_dvr_linearlayout_zcsxt);
		unregisteredIdText = (TextView) findViewById(R.id.deviceinfo_dvr_zcsxt_textview_sbid);
		unregisteredNodeText = (TextView) findViewById(R.id.deviceinfo_dvr_zcsxt_textview_jdmc);
		checkAllIcon = (ImageView) findViewById(R.id.deviceinfo_dvr_zcsxt_checkall);
		unregisteredChannelList = (LinearLayout4ListView) findViewById(R.id.deviceinfo_dvr_zcsxt_linearlayout4listview);
		dvrRegisterButton = (Button) findViewById(R.id.deviceinfo_dvr_zcsxt_button_register);

		// The intent must carry a DeviceInfo under "devinfo"; fillDeviceInfo and the back handling
		// dereference it.
		deviceInfo = (DeviceInfo) (getIntent().getSerializableExtra("devinfo"));
		fromLoginSystem = getIntent().getBooleanExtra("loginsys", false);
		// Channels must exist before fillDeviceInfo, which may build the registered adapter over
		// them.
		addDefaultChannels();
		bindListeners();
		fillDeviceInfo();
		// Created after the listeners are bound; they are only used from register, which runs on a
		// click.
		loginHelper = new LoginManager(this);
		loginHelper.setListener(new DeviceQueryCallback(this));
		queryConnector = new QueryConnector(this);
		queryConnector.setListener(new DeviceRegisterCallback(this));
	}

	@Override
	protected void initData() {
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean eventHandled = false;
		// Back always finishes and is reported handled; when the screen was reached from the login
		// flow it first reopens barcode input with this device id as "barcode".
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(fromLoginSystem){
				Intent intent = new Intent();
				intent.putExtra("barcode", deviceInfo.getDeviceId());
				intent.setClass(this, SzyBarcodeInputActivity.class);
				startActivity(intent);
			}
			finish();
			eventHandled = true;
		}else{
			eventHandled = super.onKeyDown(keyCode, event);
		}
		return eventHandled;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Umeng session tracking needs onPause and onResume paired on every activity it measures.
		MobclickAgent.onPause(this);
	}
	
	@Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

	
}
