/*
 * Runs a login in the background and reports its outcome to a LoginListener on the activity's UI
 * thread. login stores the credentials, then starts LoginRelayThread to ask the master server for
 * a control server when no address or port is known, and LoginDirectThread otherwise. Both end in
 * performLogin, which connects, sends the login request, stores the returned session data in
 * SessionManager on success and turns failure codes into a message. The userName, channel,
 * activity and listener fields are package-private because the threads, notifiers and dialog
 * classes read them.
 */
package com.quatevex.session;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.app.SessionManager;
import com.quatevex.util.AppUtils;

import newv.szy.util.Preferences;
import szy.command.result.LoginResult;

public class LoginManager {

	/**
	 * Login outcome as two calls, for the login screen; a null message (first argument of
	 * onLoginResult) is success.
	 */
	public interface LoginManagerListener extends LoginListener {
		void onLoginSucceed();

		void onLoginFailed();

		/**
		 * Any non-null message counts as failure, including the empty string that
		 * TipDialogClickListener sends.
		 */
		default void onLoginResult(String message, String userName) {
			if (message == null) onLoginSucceed(); else onLoginFailed();
		}
	}

	/**
	 * Read when a notifier or dialog click runs, not when the login starts.
	 */
	LoginListener listener = null;

	String userName = "";
	private String password = "";
	private String deviceId;
	String channel;
	Activity activity;

	public LoginManager(Activity activity) {
		this.activity = activity;
		// Device id and channel are read once here and sent with each login request this instance
		// makes.
		this.deviceId = AppUtils.getDeviceId(this.activity);
		this.channel = AppUtils.getChannel(this.activity);
		SessionManager.getInstance().setMarketChannel(channel);
	}

	/**
	 * The request uses the userName and password fields set by login; the parameter is only passed
	 * back to the listener.
	 */
	void performLogin(String userName) {
		String errorMessage = "登录失败,未知错误.";
		// A failed connect clears the stored control server address below, so the next login call
		// goes through LoginRelayThread again.
		if (SessionManager.getInstance().getConnection().connect(2)) {
			LoginResult result = SessionManager
					.getInstance().getConnection().getRequester().requestLogin(this.userName, this.password, deviceId, channel, 20l);
			if (result != null) {
				// Any positive result code counts as success.
				if (result.getResult() > 0) {
					Preferences sysPreferences = new Preferences(activity);
					sysPreferences.putString("mem-clear_username",this.userName);
					sysPreferences.putString("mem-clear_password", this.password);
					SessionManager.getInstance().setLoggedInName(this.userName);
					SessionManager.getInstance().setUserId(result.getUserId());
					SessionManager.getInstance().setClubName(result.getClubName());
					SessionManager.getInstance().setTimeout(result.getKeepLiveTime());
					SessionManager.getInstance().updateFeatures(result.getModuleIdList(), result.getModuleNameList(), result.getUserType());
					SessionManager.getInstance().setServerVersion(result.getNowVersion());
					SessionManager.getInstance().setUpdateAddress(result.getOemUpdateIp());
					// Success is posted before registration and saveLogin run, so the listener may
					// react before they finish.
					notifyLoginResult(null,userName);
					// Registration runs only when feature "101" is present and the user is neither
					// of the two demo names.
					if(SessionManager.getInstance().getFeature("101")!=null){
						if (!"demo".equals(this.userName)&&!"babydemo".equals(this.userName)) {
							SessionManager.getInstance().getConnection().register(activity);
						}
					}
					SessionManager
							.getInstance()
							.getConnection()
							.saveLogin(this.userName, password,
									this.deviceId, this.channel);
					return;
				} else {
					errorMessage = "登录失败,未知错误.";
					// Codes without a case, such as 0 or -7, keep the generic unknown-error text;
					// -5 and -6 share one message, and -4 appends the server's online limit.
					switch (result.getResult()) {
					case 0:
						break;
					case -1:
						errorMessage = "登录失败,请确认密码是否正确.";
						break;
					case -2:
						errorMessage = "登录失败,请确认该用户已注册成功.";
						break;
					case -3:
						errorMessage = "该帐号已过期.如需继续使用,请联系相关客服人员";
						break;
					case -4:
						errorMessage = "登录失败,该账号达到在线上限"
								+ result.getMaxOnlineNum() + "人";
						break;
					case -5:
					case -6:
						errorMessage = "您的手机未在系统绑定IMEI,登录受限,请联系相关客服人员";
						break;
					}
				}
			} else {
				// A connected server that sent no login result yields a receive-timeout message.
				errorMessage = "登陆控制服务器时,接收数据超时,请稍后再试";
			}
		} else {
			SessionManager.getInstance().setIpAddress("");
			errorMessage = "控制服务器连接超时,请稍后再试";
		}
		// Reached by every failure path; the success path returned earlier.
		notifyLoginResult(errorMessage,userName);
	}

	final void showTip(String msg,boolean retry,String userName) {
		activity.runOnUiThread(new TipDialogRunnable(this,msg,retry,userName));
	}

	public void setListener(LoginListener listener) {
		this.listener = listener;
	}


	void notifyLoginResult(final String message, String userName) {
		// The toast is queued before the result notifier, so on the UI thread it shows first.
		if (message != null && listener instanceof LoginManagerListener) {
			// 登录页的监听只分成功和失败，失败的原因在这里提示
			activity.runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
				}
			});
		}
		// Posted for every call, success or failure, whatever the listener's type.
		this.activity.runOnUiThread(new LoginResultNotifier(this, message,
				userName));
	}

	public void login(String userName, String password) {
		this.userName = userName;
		this.password = password;
		// without a known control server address, ask the master server first
		if (TextUtils.isEmpty(SessionManager.getInstance().getIpAddress()) || TextUtils.isEmpty(SessionManager.getInstance().getIpAddress().trim()) || SessionManager.getInstance().getControlPort() == 0) {
			new LoginRelayThread(this, userName).start();
		} else {
			new LoginDirectThread(this, userName).start();
		}
	}
}
