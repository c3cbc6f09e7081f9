/*
 * Login screen that keeps a history of saved accounts and runs the sign-in flow. Saved logins are
 * parsed from the "LoginInfo" string in the "logindata" preferences into savedLogins, then
 * mirrored by updateHistory into usernameHistory for the autocomplete list and accountList for the
 * account popup; the list positions line up, so an index in one selects the record in the other. A
 * login runs isNetworkAvailable and validateInput, resets the session, and calls LoginManager; on
 * success the account is saved and the screen moves to DeviceInfoActivity when a "devinfo" extra
 * was given, otherwise to TabActivity. With a device present the screen reads a fixed username
 * label and the second password field instead of the normal inputs.
 */
package com.selnedor;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.app.SessionManager;
import com.quatevex.session.LoginManager;
import com.quatevex.util.LoadingDialog;
import com.ui.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;
import com.utility.DeviceInfo;
import com.utility.UserAccount;

import java.util.ArrayList;
import java.util.LinkedList;

import newv.szy.util.AccountItem;
import newv.szy.util.AccountPopup;
import newv.szy.util.Preferences;
import app.widget.MyScrollView;

import szy.login.HistoryRecord;
import szy.login.UsernameAdapter;
import app.register.SzyBarcodeInputActivity;

/***
 * 登录页面
 */
@SuppressLint("DefaultLocale")
public class LoginActivityNew extends BaseActivity {
	/**
	 * Non-null switches the screen into device mode: validateInput reads the username label and
	 * password2Input, and success opens DeviceInfoActivity.
	 */
	public DeviceInfo deviceInfo;
	private Button viewButton;
	private final String prefsName="logindata";
	private LoginManager loginManager;
	private Button loginButton;
	private TextView findPasswordView;
	private TextView registerView;
	/**
	 * Rebuilt by updateHistory each time the history changes, over the current usernameHistory
	 * list.
	 */
	private UsernameAdapter<String> loginAdapter;
	ImageButton userDeleteButton,pwdDeleteButton,pwdDeleteButton2,dropdownButton;
	AutoCompleteTextView usernameInput;
	EditText passwordInput,password2Input;
	/**
	 * Username/password pairs for the account popup, rebuilt from savedLogins by updateHistory and
	 * replaced with a fresh list on each call.
	 */
	PopupWindow accountPopup; ArrayList<AccountItem> accountList;
	private PopupWindow dropDownPopup;
	private String username = "", password = "";
	/**
	 * Usernames in savedLogins order, plus a trailing clear-all row when any exist; the matching
	 * order lets an item index address savedLogins directly.
	 */
	private ArrayList<String> usernameHistory = new ArrayList<String>();
	/**
	 * Read from the "loginsys" extra; when true, pressing back opens barcode input with the
	 * device's barcode.
	 */
	private boolean loginFromSys=false;//是否从系统登录
	/**
	 * Re-parsed from preferences in loadSavedLogins and again on every onResume.
	 */
	LinkedList<HistoryRecord> savedLogins;
	private BroadcastReceiver initUserReceiver=new BroadcastReceiver() {
		@Override
		public void onReceive(Context context,Intent intent){
			String action=intent.getAction();
			// The name is appended to the history before the emptiness check, but the adapter is
			// only rebuilt for a non-empty name.
			if("LoginActivity.inituser".equals(action)){
				String username=intent.getStringExtra("username");
				usernameInput.setText(username);
				usernameHistory.add(username);
				if(username!=null&&username.length()>0){
					loginAdapter = new UsernameAdapter<String>(LoginActivityNew.this, usernameHistory);
					usernameInput.setThreshold(100);
					usernameInput.setAdapter(loginAdapter);
				}
			}
		}
	};
	
	private void updateHistory(LinkedList<HistoryRecord> savedLoginInfo ) {
		// accountList is replaced and usernameHistory cleared so repeated calls never duplicate
		// entries.
		accountList = new ArrayList<>();
		usernameHistory.clear();
		if (savedLoginInfo.size() > 0) {
		for (int i =0; i < savedLoginInfo.size(); i++) {
			usernameHistory.add(savedLoginInfo.get(i).getUsername());
			AccountItem memberItem = new AccountItem();
			memberItem.setUsername(savedLoginInfo.get(i).getUsername());
			memberItem.setPassword(savedLoginInfo.get(i).getPassword());
			accountList.add(memberItem);
		}
		  	// The clear-all row is added only when records exist, so an empty history yields an
		  	// empty adapter.
		  	usernameHistory.add("清空所有记录");
		}
		loginAdapter = new UsernameAdapter<String>(this, usernameHistory);
		// A threshold of 100 characters keeps typing from opening the list; it is shown only
		// through showDropDown.
		usernameInput.setThreshold(100);
		usernameInput.setAdapter(loginAdapter);
	}
	private void fillFields(HistoryRecord loginInfo){
		// Clearing first means a record without a remembered password leaves the password field
		// empty.
		usernameInput.setText("");
		passwordInput.setText("");
		usernameInput.setText(loginInfo.getUsername());		
		if("1".equals(loginInfo.getRememberPassword())){
			passwordInput.setText(loginInfo.getPassword());
		}
		// Auto-login fills the password only when the record flag is "1" and the global
		// "autologin" preference is also true.
		if("1".equals(loginInfo.getAutoLogin())&&new Preferences(this).getBoolean("autologin")){
			passwordInput.setText(loginInfo.getPassword());
		}
		// setText fires the text watchers, which show the delete buttons; hiding them afterwards
		// leaves them hidden after a fill.
		userDeleteButton.setVisibility(View.GONE);
		pwdDeleteButton.setVisibility(View.GONE);
	}
	final void attemptLogin() {
		Boolean bLogin = false;
		// Short-circuit evaluation means validateInput, and its toasts, run only when a network is
		// available.
		bLogin = isNetworkAvailable()&& validateInput();
		if (bLogin) {
				// Stored data and the session are reset before the new credentials are set, so
				// nothing from a previous account survives the attempt.
				SessionManager.getInstance().getDataStore().clear();
				SessionManager.getInstance().getDataStore().getState().setDirty(true);
				SessionManager.getInstance().clearSession(false);
				SessionManager.getInstance().setCurrentAccount(username);
				SessionManager.getInstance().setUserName(username);
				SessionManager.getInstance().setPassword(password);
			// The dialog stays up until the LoginManager listener set in initView dismisses it on
			// success or failure.
			LoadingDialog.getInstance().show(mContext, null, "正在登录,请稍候...");
			loginManager.login(username, password);
		}
	
	}
	/**
	 * 登录点击事件处理
	 */
	private View.OnClickListener loginClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			if(deviceInfo==null){
			// The analytics event differs by mode: 104 without a device, 30 with one.
			MobclickAgent.onEvent(LoginActivityNew.this,String.valueOf(104));
			}else{
				MobclickAgent.onEvent(LoginActivityNew.this,String.valueOf(30));
			}
			InputMethodManager inputManager=(InputMethodManager)loginButton.getContext().getSystemService(INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(v.getWindowToken(),0);  
          // 隐藏软键盘
			InputMethodManager inputManager2=(InputMethodManager)password2Input.getContext().getSystemService(INPUT_METHOD_SERVICE);
			inputManager2.hideSoftInputFromWindow(password2Input.getWindowToken(),0);  
			// 隐藏软键盘
			boolean isOpen=inputManager2.isActive();
			if(isOpen){
				inputManager2.hideSoftInputFromWindow(password2Input.getApplicationWindowToken(), 0);
			}
			attemptLogin();
		}
	};
	private void setListeners() {
		
		loginButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					// Any exception from the login handler is swallowed, so a failed click never
					// propagates.
					loginClickListener.onClick(v);
				} catch (Exception exception) {
					;
				}
			}
		});
		passwordInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					dismissPopup();
				}
			
			}
		});
		password2Input.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					dismissPopup();
				}
			
			}
		});
		usernameInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					dismissPopup();
				}
			}
			
		});
		usernameInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> av, View view, int itemIndex, long id) {
				// The index addresses savedLogins because usernameHistory was built in the same
				// order; the trailing clear-all row is ignored here.
				Object item = av.getItemAtPosition(itemIndex);
				userDeleteButton.setVisibility(View.GONE);
				pwdDeleteButton.setVisibility(View.GONE);
				if(!("清空所有记录".equals(item.toString()))){
				String member = (String) item;
				usernameInput.setText(member);
				fillFields(savedLogins.get(itemIndex));
				}
			}
		});
		
	}
	private boolean validateInput() {
		// Sets the username and password fields that attemptLogin and onLoginSuccess read, from
		// whichever inputs the current mode shows.
		if(deviceInfo!=null){
			username=((TextView)findViewById(R.id.username)).getText().toString();
			password=password2Input.getText().toString();
		}else{
			username=usernameInput.getText().toString();
			password=passwordInput.getText().toString();
		}
		// Check for a valid username
		if (TextUtils.isEmpty(username)) {
			showToast(getBaseContext().getString(R.string.login_parameter_user_error));
			return false;
		} else if (TextUtils.isEmpty(password)) {
			showToast(getBaseContext().getString(R.string.login_parameter_password_error));
			return false;
		}else if("示例管理员10000000000".equals(username)&&"YOUR_SERVER_SETUP_PASSWORD".equals(password)){
			usernameInput.setText("");
			passwordInput.setText("");
			startActivity(new Intent(this, ServerAddrSetActivity.class));
			return false;
		}
		return true;
	}
	private void finishWithResult() {
		// With loginsys set, deviceInfo is dereferenced here, so that path relies on a "devinfo"
		// extra being present.
		if(loginFromSys){
			Intent intent = new Intent();
			intent.putExtra("barcode", deviceInfo.getBarcode());
			intent.setClass(this,SzyBarcodeInputActivity.class);
			startActivity(intent);
		}else if(deviceInfo==null){
			Intent intent = new Intent();
			// Without a device, other screens are told to close through the
			// "activity.finish.receiver" broadcast; the screen itself always finishes.
			intent.setAction("activity.finish.receiver");
			sendBroadcast(intent);
		}
		this.finish();
	}
	private void saveLoginInfo(){
		Preferences preferences = new Preferences(this);
		// Setting "autologin" here is what lets fillFields restore the password on the next visit.
		preferences.putBoolean("autologin", true);
		// 保存登录账号密码到历史记录中
		String lastLogininfo = "";
		// The record is stored with the remember-password and auto-login flags both set to "1".
		HistoryRecord.addRecord(savedLogins, username, password, lastLogininfo, "1", "1");
		String logininfo = HistoryRecord.serialize(savedLogins);
		SharedPreferences preferences2 = getSharedPreferences(prefsName, MODE_PRIVATE);
		SharedPreferences.Editor editPreferences = preferences2.edit();
		editPreferences.putString("LoginInfo", logininfo);
		// commit writes synchronously, so the history is on disk before navigation in
		// onLoginSuccess.
		editPreferences.commit();
	}
	private void loadSavedLogins(){
		SharedPreferences sharedPreferences = getSharedPreferences(prefsName, MODE_PRIVATE);
		String loginInfo = sharedPreferences.getString("LoginInfo", "");
		savedLogins = HistoryRecord.parse(loginInfo);		
		// Without a device, the most recent record, at index 0, is filled in; with a device and a
		// "username" extra, the account and password rows are swapped for a fixed username label.
		if(deviceInfo==null){
			if (savedLogins.size() > 0) {
				fillFields(savedLogins.get(0));
			}
		}else{
			String username=getIntent().getStringExtra("username");
			if(username!=null){
				findViewById(R.id.llayout_other).setVisibility(View.VISIBLE);
				findViewById(R.id.llayout_zh).setVisibility(View.GONE);
				findViewById(R.id.llayout_mm).setVisibility(View.GONE);
				((TextView)findViewById(R.id.username)).setText(username);
			}
		}
		// Runs in both modes, so the autocomplete and popup lists always match savedLogins.
		updateHistory(savedLogins);
	}
	private void dismissPopup(){
		if (dropDownPopup != null) {
			dropDownPopup.dismiss();
			dropDownPopup = null;
		}
	}
	@Override
	public void initView() {
		// The no-title feature has to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_login_new);
		IntentFilter filter=new IntentFilter("LoginActivity.inituser");
		registerReceiver(initUserReceiver, filter);
		// deviceInfo is read before loadSavedLogins, which branches on it, and bindViews runs
		// first because loadSavedLogins fills the bound inputs.
		deviceInfo = (DeviceInfo) getIntent().getSerializableExtra("devinfo");
		loginFromSys=getIntent().getBooleanExtra("loginsys", false);
		bindViews();
		loadSavedLogins();
		setListeners();
		// The result is ignored; the call only shows a toast when the device is offline.
		isNetworkAvailable();
		String errormsg = getIntent().getStringExtra("errormsg");
		if(!TextUtils.isEmpty(errormsg)) showToast(errormsg);
		loginManager = new LoginManager(mContext);
		// Both callbacks dismiss the loading dialog shown by attemptLogin; only success goes on to
		// save and navigate.
		loginManager.setListener(new LoginManager.LoginManagerListener() {			
			@Override
			public void onLoginSucceed() {
				LoadingDialog.getInstance().dismiss();
				onLoginSuccess();
			}
			@Override
			public void onLoginFailed() {
				LoadingDialog.getInstance().dismiss();				
			}
		});
		Button registButton = (Button) findViewById(R.id.welcome_button_set);
		registButton.setOnClickListener(new View.OnClickListener() {					
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivityNew.this, SzyBarcodeInputActivity.class);
				intent.putExtra("loginactivity", true);
				startActivity(intent);
			}
		});
		scaleTopImage();
	}

	public void deleteAccount(int position) {
		MobclickAgent.onEvent(LoginActivityNew.this,String.valueOf(105));
		// deleteSelectItem then rebuilds accountList from savedLogins through updateHistory, so
		// the two stay in step after this removal.
		accountList.remove(position);
		deleteSelectItem(position);
		if (accountList != null && accountList.size() > 0 ) {
			dropdownButton.setVisibility(View.VISIBLE);
			// A popup that is showing is dismissed and recreated so it lists the shortened
			// accountList.
			if (accountPopup.isShowing()) {
				accountPopup.dismiss();
				accountPopup = null;
			}
			if (accountPopup == null) {
				accountPopup = AccountPopup.create(this,  this.findViewById(R.id.llayout_zh),accountList);
				accountPopup.showAsDropDown(findViewById(R.id.llayout_zh));
				dropdownButton.setBackgroundResource(R.drawable.newv_icon_up);
				accountPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						dropdownButton.setBackgroundResource(R.drawable.newv_icon_down);
					}
			
				});
			}
		} else {
			dropdownButton.setVisibility(View.GONE);
			if (accountPopup.isShowing()) {
				accountPopup.dismiss();
			}
		}
	
	}

	@Override
	protected void initData() {
	}
	public void selectAccount(int position) {
		usernameInput.setText(accountList.get(position).getUsername());
		passwordInput.setText(accountList.get(position).getPassword());
	}
	@Override
	public void deleteSelectItem(int position) {
		super.deleteSelectItem(position);
		// A position past the last record is the clear-all row. Example: with 3 records the row is
		// at index 3, so deleteSelectItem(0) runs three times, each call removing the head record
		// and saving the list.
		if (position >= savedLogins.size()) {// 最后一行“清空所有记录”：逐条删除全部记录
			while (savedLogins.size() > 0) deleteSelectItem(0);
			return;
		}
		//删除已选项
		HistoryRecord loginInfo = savedLogins.get(position);
		savedLogins.remove(loginInfo);
		// The history is rebuilt and the dropdown reopened so the list reflects the removal
		// immediately.
		updateHistory(savedLogins);
		usernameInput.requestLayout();
		usernameInput.showDropDown();
		// 保存登录账号密码到历史记录中
		String logininfo = HistoryRecord.serialize(savedLogins);
		SharedPreferences preferences2 = getSharedPreferences(prefsName,MODE_PRIVATE);
		SharedPreferences.Editor editPreferences = preferences2.edit();
		editPreferences.putString("LoginInfo", logininfo);
		editPreferences.commit();
		// When the deleted account is the one in the field, the inputs are refilled from the first
		// remaining record; unlike fillFields, this ignores the "autologin" preference.
		if(usernameInput.getText().toString().equals(loginInfo.getUsername())){
			passwordInput.setText("");
			usernameInput.setText("");
			if (savedLogins.size() > 0) {
				HistoryRecord loginInfo2 =savedLogins.get(0);
				usernameInput.setText(loginInfo2.getUsername());
				if("1".equals(loginInfo2.getRememberPassword())){
					passwordInput.setText(loginInfo2.getPassword());
				}
				if("1".equals(loginInfo2.getAutoLogin())){
					passwordInput.setText(loginInfo2.getPassword());
				}	
			}
		}
	}

	public void scaleTopImage() {
		DisplayMetrics dmMetrics=new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dmMetrics);	
		Bitmap bitmap_top=BitmapFactory.decodeResource(getResources(), R.drawable.login_top_image);	
		// The scale is screen width over bitmap width, applied to the height. Example: a
		// 1080-pixel screen and a 720x300 image give 1.5, so the image becomes 1080x450.
		float rateheight=(float)dmMetrics.widthPixels/bitmap_top.getWidth();
		ImageView imageView=((ImageView)findViewById(R.id.topimage)); 
		Bitmap bitmap_top_rescaled = Bitmap.createScaledBitmap(bitmap_top, dmMetrics.widthPixels, (int)(rateheight*bitmap_top.getHeight()), false);
		imageView.setImageBitmap(bitmap_top_rescaled);
	}
	public void onLoginSuccess() {
		Preferences preferences = new Preferences(this);
		// 登录成功 手机已登录显示
		preferences.putBoolean("HasLogin", true);
		saveLoginInfo();
		// The two demo names never become the session's login info; with a device present they are
		// refused and the screen stays open.
		if (!"demo".equals(username) && !"babydemo".equals(username)) {
			UserAccount loginRequest = new UserAccount(username,password, true);
			SessionManager.getInstance().setLoginInfo(loginRequest);
		}else if(deviceInfo!=null){
			showToast("请选择其他账号登陆");
			return ;
		}
			if (deviceInfo != null) {
				Intent intent=new Intent(this,DeviceInfoActivity.class);
				intent.putExtra("devinfo", deviceInfo);
				intent.putExtra("loginsys", loginFromSys);
				startActivity(intent);
				finish();
			}else{
			startActivity(new Intent(this, TabActivity.class));
			finish();
			}
	}
	/**
	 * Wires every view listener, including the text watchers, so it must run before
	 * loadSavedLogins fills the inputs.
	 */
	public void bindViews() {
		loginButton = (Button) findViewById(R.id.login);
		userDeleteButton=(ImageButton)findViewById(R.id.btn_user_delete);
		pwdDeleteButton=(ImageButton)findViewById(R.id.btn_pwd_delete);
		pwdDeleteButton2=(ImageButton)findViewById(R.id.btn_pwd_delete2);
		dropdownButton=(ImageButton)findViewById(R.id.btn_dropdown);
		usernameInput=(AutoCompleteTextView) findViewById(R.id.login_view_username);
		usernameInput.setDropDownBackgroundResource(R.drawable.bg_input);
		passwordInput=(EditText)findViewById(R.id.login_view_password);
		password2Input=(EditText)findViewById(R.id.login_view_password2);
		findPasswordView=(TextView)findViewById(R.id.findpassword);
		registerView=(TextView)findViewById(R.id.registaccount);
		viewButton=(Button)findViewById(R.id.global_view);
		userDeleteButton.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				usernameInput.setText("");
				userDeleteButton.setVisibility(View.GONE);
				dropdownButton.setVisibility(View.VISIBLE);
			}
		});
		dropdownButton.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// The button toggles the popup: a second tap dismisses it, and nothing opens while
				// accountList is empty.
				if (accountPopup != null && accountPopup.isShowing()) {
					accountPopup.dismiss();
				} else if (accountList != null && accountList.size() > 0) {
					accountPopup = AccountPopup.create(LoginActivityNew.this, findViewById(R.id.llayout_zh), accountList);
					accountPopup.showAsDropDown(findViewById(R.id.llayout_zh));
					dropdownButton.setBackgroundResource(R.drawable.newv_icon_up);
				}
			}
		});
		findPasswordView.setText(Html.fromHtml("<u>" + getString(R.string.find_password) + "</u>"));
		registerView.setText(Html.fromHtml("<u>" + getString(R.string.account_registe) + "</u>"));
		findPasswordView.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivityNew.this, SzyFindPwdActivity.class);
				startActivity(intent);
			}
		});
		registerView.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivityNew.this, SzyRegisterActivity.class);
				startActivity(intent);
			}
		});
		viewButton.setOnClickListener(new View.OnClickListener() {					
			@Override
			public void onClick(View v) {
				// Fixed demo credentials go through the same attemptLogin path as a typed login.
				username="demo";password="demo";
				usernameInput.setText(username);passwordInput.setText(password);// validateInput reads the fields
				attemptLogin();
			}
		});
		findViewById(R.id.llayout_login).setOnClickListener(loginClickListener);
		
		pwdDeleteButton.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				passwordInput.setText("");
				pwdDeleteButton.setVisibility(View.GONE);
			}
		});
		pwdDeleteButton2.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				password2Input.setText("");
				pwdDeleteButton2.setVisibility(View.GONE);
			}
		});
        usernameInput.addTextChangedListener(new TextWatcher() {			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

		      	// The delete and dropdown buttons swap: text shows delete, and an empty field
		      	// shows the dropdown.
		      	if(s.length()>0){
					dropdownButton.setVisibility(View.GONE);
					userDeleteButton.setVisibility(View.VISIBLE);
		      	}else{
					dropdownButton.setVisibility(View.VISIBLE);
					userDeleteButton.setVisibility(View.GONE);
		      	}	
			}			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {		
			}		
			@Override
			public void afterTextChanged(Editable s) {		
			}
		});
        passwordInput.addTextChangedListener(new TextWatcher() {			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
		      	if(s.length()>0){
		      		pwdDeleteButton.setVisibility(View.VISIBLE);
		      	}else{
		      		pwdDeleteButton.setVisibility(View.GONE);
		      	}	
			}			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {		
			}		
			@Override
			public void afterTextChanged(Editable s) {		
			}
		});
        password2Input.addTextChangedListener(new TextWatcher() {			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
		      	if(s.length()>0){
		      		pwdDeleteButton2.setVisibility(View.VISIBLE);
		      	}else{
		      		pwdDeleteButton2.setVisibility(View.GONE);
		      	}	
			}			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {		
			}		
			@Override
			public void afterTextChanged(Editable s) {		
			}
		});
        		
	}
	public Boolean isNetworkAvailable() {
		// A missing ConnectivityManager counts as connected; only a null or unavailable active
		// network fails the check.
		ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// 获取代表联网状态的NetWorkInfo对象
		if (manager != null) {
			NetworkInfo networkInfo = manager.getActiveNetworkInfo();
			if (networkInfo == null || !networkInfo.isAvailable()) {
				showToast(getBaseContext().getString(R.string.internet_error));
				return false;
			}
		}
		return true;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();	
		unregisterReceiver(initUserReceiver);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishWithResult();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		this.dismissPopup();
		try{
			if (accountPopup != null &&accountPopup.isShowing()) {
				accountPopup.dismiss();
			}			
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		// Auto-refresh is turned off before the base onResume runs.
		SessionManager.getInstance().setAutoRefresh(false);
		super.onResume();
		MobclickAgent.onResume(this);
		SharedPreferences sharedPreferences = getSharedPreferences(prefsName,
				MODE_PRIVATE);
		String loginInfo = sharedPreferences.getString("LoginInfo", "");
		// The list is re-read on each resume so accounts added or removed on other screens show up
		// here.
		savedLogins = HistoryRecord.parse(loginInfo);
		updateHistory(savedLogins);
		if (accountList != null && accountList.size() > 0) {
			dropdownButton.setVisibility(View.VISIBLE);
		} else {
			dropdownButton.setVisibility(View.GONE);
		}
	}
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		MyScrollView scrollView = (MyScrollView) findViewById(R.id.scrollview);
		ImageView topimage=(ImageView) findViewById(R.id.topimage);
		// The header height is set here because a view's height is only known after layout, and
		// window focus arrives after the first layout pass.
		scrollView.setHeaderHeight(topimage.getHeight());
		super.onWindowFocusChanged(hasFocus);
	}
}
