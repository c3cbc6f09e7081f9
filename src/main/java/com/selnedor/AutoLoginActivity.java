/*
 * Shown after registration: displays the new account's name and password, then logs in with them
 * automatically. initView reads the credentials from the intent and calls startLogin. startLogin
 * checks connectivity, resets SessionManager state and hands the credentials to a LoginManager
 * that reports to AutoLoginResultCallback. saveLoginInfo, showLoginError and gotoHome are not
 * called in this class; they are visible to the listener classes built with this activity.
 */
package com.selnedor;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.Html;
import android.widget.TextView;

import com.app.SessionManager;
import com.quatevex.session.LoginManager;
import com.ui.base.BaseActivity;
import newv.szy.util.Preferences;

public class AutoLoginActivity extends BaseActivity {
	String username;
	String password;

	long startTime = 0;
	LoginManager loginClient;
	int minShowTime = 3000;

	final void saveLoginInfo() {
		Preferences prefer = new Preferences(this);
		prefer.putBoolean("autologin", true);

		// 将登陆信息保存在缓存中
		SharedPreferences sharedInfo = getSharedPreferences("logindata", MODE_PRIVATE);
		SharedPreferences.Editor sharedata = sharedInfo.edit();
		String LoginInfo = sharedInfo.getString("LoginInfo", "");// 之前存储登录信息

		// LoginInfo is a ';'-separated list of "user:password:1:1" entries. Any existing entry for
		// this user is removed, and the current one is then put at the head. For example, saving
		// amy into "bob:x:1:1;amy:y:1:1;" first leaves "bob:x:1:1;", which then becomes
		// "amy:<password>:1:1;bob:x:1:1;".
		if (LoginInfo.startsWith(this.username + ":")) {
			int endIndex = LoginInfo.indexOf(";");
			// If fewer than two characters follow the first ';', nothing is left to keep; for
			// example, "amy:y:1:1;" becomes empty.
			if (endIndex + 3 > LoginInfo.length()) {
				LoginInfo = "";
			} else {
				LoginInfo = LoginInfo.substring(endIndex + 1);
			}
		} else if (LoginInfo.contains(";" + this.username + ":")) {
			int startIndex = LoginInfo.indexOf(";" + this.username + ":");
			String left = LoginInfo.substring(0, startIndex + 1);
			String right = LoginInfo.substring(startIndex + 1);
			int endIndex = right.indexOf(";");
			right = right.substring(endIndex + 1);
			LoginInfo = left + right;
		}
		// 最新登陆的账号信息存在头位置
		LoginInfo = this.username + ":" + this.password + ":1:1;" + LoginInfo;// 存储登录信息

		sharedata.putString("LoginInfo", LoginInfo);
		// commit writes synchronously, so the list is stored before login begins.
		sharedata.commit();
	}

	private void startLogin() {

		if (!isNetworkAvailable()) {
			showToast("无法连接网络");
			this.finish();
			return;
		}
		SessionManager sessionManager = SessionManager.getInstance();

		// The cached data store and the session are cleared before the new account is set, so
		// state from an earlier account is not reused for this login.
		sessionManager.getDataStore().clear();
		sessionManager.getDataStore().getConfig().setEnabled(true);

		sessionManager.clearSession(false);

		sessionManager.setCurrentAccount(username);
		sessionManager.setUserName(username);
		sessionManager.setPassword(password);
		loginClient = new LoginManager(context);
		loginClient.setListener(new AutoLoginResultCallback(this));
		loginClient.login(this.username, this.password);

	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_autologin);
		// 取消按钮
		this.findViewById(R.id.global_back).setOnClickListener(new AutoLoginCancelListener(this));
		TextView title = (TextView) findViewById(R.id.global_title);
		title.setText("注册完成");

		Intent intent = getIntent();
		this.username = intent.getStringExtra("username");
		this.password = intent.getStringExtra("password");

		String usernameHtml = "<font color='#9f9f9f'><b>账号：</b></font><font color='#262626'><b>" + this.username + "</b></font>";
		String passwordHtml = "<font color='#9f9f9f'><b>密码：</b></font><font color='#262626'><b>" + this.password + "</b></font>";

		((TextView) this.findViewById(R.id.username)).setText(Html.fromHtml(usernameHtml));
		((TextView) this.findViewById(R.id.password)).setText(Html.fromHtml(passwordHtml));

		this.startTime = System.currentTimeMillis();
		startLogin();
	}

	@Override
	protected void refreshView() {
	}

	public Boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// With no active network, or with one that is unavailable, this shows a toast and returns
		// false; startLogin then shows its own toast and finishes the screen.
		if ((info == null) || (!info.isAvailable())) {
			showToast(this.getBaseContext().getString(R.string.internet_error));
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Shows why the login failed; the toast stays up over the login screen opened next.
	 */
	final void showLoginError(String message) {
		showToast(message);
	}

	public void gotoHome() {
		Preferences prefer = new Preferences(this);
		// HasLogin is set before the tab screen opens, and finishing keeps Back from returning
		// here.
		prefer.putBoolean("HasLogin", true);
		this.startActivity(new Intent(this, TabActivity.class));
		this.finish();
	}

	@Override
	protected void onResume() {
		// Auto refresh is turned off before super.onResume, so the flag is already cleared for
		// anything that runs during resume.
		SessionManager.getInstance().setAutoRefresh(false);
		super.onResume();
	}

}
