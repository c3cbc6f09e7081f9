/*
 * Settings screen with push-alarm and auto-login switches, a sensitivity label, and entries for
 * feedback, camera registration, help, about, update check and logoff. The push-alarm flag is
 * stored per user under "pushalarm" plus the lower-cased user name. When feature "101" is missing
 * from the session, updateAlarmState forces it off and disables it. A receiver registered in
 * initViews and unregistered in onDestroy listens for SensitivitySetActivity's broadcast. onResume
 * refreshes the social login labels and the sensitivity text.
 */
package com.selnedor;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Environment;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.SessionManager;
import com.quatevex.util.AppUtils;
import com.quatevex.util.UpdateChecker;
import com.ui.base.BaseActivity;
import com.ui.base.SwitchButton;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;
import newv.szy.util.Preferences;

public class SetActivity extends BaseActivity implements View.OnClickListener {
	private Button sinaButton;
	private TextView sinaLogText;

	private Button qqButton;
	private TextView qqLogText;

	private RelativeLayout alarmLayout;

	private Button logoffButton;

	SwitchButton alarmSwitch;

	/**
	 * These two flags decide which label text and colour onResume shows for each account.
	 */
	private boolean sinaLoggedIn = false;
	private boolean qqLoggedIn = false;

	Dialog logoffDialog;
	
	SwitchButton autoLoginSwitch;

	/**
	 * Called from initViews and refreshViews. Without feature "101" the switch is forced off and
	 * false is saved for this user. With the feature present, only the controls are re-enabled and
	 * the stored checked state is kept.
	 */
	private void updateAlarmState() {

		if (SessionManager.getInstance().getFeature("101") == null) {
			alarmLayout.setEnabled(false);
			alarmSwitch.setChecked(false);
			alarmSwitch.setEnabled(false);
			new Preferences(this)
					.putBoolean("pushalarm"
							+ SessionManager.getInstance().getUserName().toLowerCase(),
							alarmSwitch.isChecked());
		} else {
			alarmLayout.setEnabled(true);
			alarmSwitch.setEnabled(true);
		}
	}

	/**
	 * Created at construction so it exists when initViews registers it.
	 */
	private BroadcastReceiver sensityReceiver = new SensitivityReceiver(this);

	@Override
	protected void initViews() {
		setContentView(R.layout.layout_set);
		((TextView) findViewById(R.id.global_title)).setText("设置");

		sinaButton = (Button) findViewById(R.id.h_btn_sina);
		sinaLogText = (TextView) findViewById(R.id.set_textview_sina_log);

		qqButton = (Button) findViewById(R.id.h_btn_qq);
		qqLogText = (TextView) findViewById(R.id.set_textview_tencent_log);

		sinaButton.setOnClickListener(this);
		qqButton.setOnClickListener(this);

		// Without feature "118" the registration row and its divider are hidden. The click
		// listener set below stays attached to the hidden view.
		if (SessionManager.getInstance().getFeature("118") == null) {
			findViewById(R.id.h_btn_registcamera).setVisibility(View.GONE);
			findViewById(R.id.h_view_registcamera).setVisibility(View.GONE);
		}
		findViewById(R.id.h_btn_feedback).setOnClickListener(this);
		findViewById(R.id.h_btn_registcamera).setOnClickListener(this);
		findViewById(R.id.h_btn_about).setOnClickListener(this);
		findViewById(R.id.h_btn_shake).setOnClickListener(this);
		alarmLayout = (RelativeLayout) findViewById(R.id.h_btn_alarm);
		alarmLayout.setOnClickListener(this);
		findViewById(R.id.h_btn_help).setOnClickListener(this);
		findViewById(R.id.h_btn_update).setOnClickListener(this);

		logoffButton = (Button) findViewById(R.id.h_btn_logoff);
		logoffButton.setOnClickListener(this);

		alarmSwitch = (SwitchButton) findViewById(R.id.check_alarm);
		// For a user with nothing saved, push alarms default to on.
		alarmSwitch.setChecked(new Preferences(
				this).getBooleanOrDefault("pushalarm"
						+ SessionManager.getInstance().getUserName().toLowerCase(),
						true));
		alarmSwitch
				.setOnCheckedChangeListener(new PushAlarmCheckListener(this));
		
		autoLoginSwitch = (SwitchButton) findViewById(R.id.check_autologin);
		autoLoginSwitch.setChecked(new Preferences(this).getBoolean("autologin"));
		autoLoginSwitch.setOnCheckedChangeListener(new AutoLoginCheckListener(this));
		
		// This registration is paired with unregisterReceiver in onDestroy.
		IntentFilter intentFilter = new IntentFilter("sensity.receiver");

		registerReceiver(sensityReceiver, intentFilter);

		// Runs after alarmSwitch is loaded from preferences so the feature check can override the
		// stored value.
		updateAlarmState();
		try {
			((TextView)findViewById(R.id.set_textview_version)).setText(AppUtils.getVersionName(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void refreshViews() {
		updateAlarmState();

	}

	/**
	 * Builds a new dialog on each call, 86% of the screen width wide. On a 1080-pixel display that
	 * is (int)928.8, which is 928. logoffDialog keeps the most recent dialog.
	 */
	public void showLogoffDialog() {
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.dialog_logoff, null);
		((TextView) view.findViewById(R.id.dialog_content)).setText("确定要退出当前账号？");
		((Button) view.findViewById(R.id.btn_ok))
				.setOnClickListener(new LogoutClickListener(this));
		((Button) view.findViewById(R.id.btn_not))
				.setOnClickListener(new DismissDialogListener(this));

		Display display = this.getWindowManager().getDefaultDisplay();

		logoffDialog = new Dialog(this,
				R.style.Theme_dialog);
		logoffDialog.setContentView(view);
		logoffDialog.getWindow().setLayout((int) (display.getWidth() * 0.86),
				LayoutParams.WRAP_CONTENT);
		logoffDialog.getWindow().setWindowAnimations(R.style.anim_dialog);
		logoffDialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.h_btn_feedback:
			// getParent() is the enclosing activity when this screen is embedded in another one.
			FeedbackAgent feedbackAgent = new FeedbackAgent(this.getParent());
			feedbackAgent.startFeedbackActivity();
			break;
		case R.id.h_btn_registcamera:
			MobclickAgent.onEvent(this,String.valueOf(704));
			Intent registIntent = new Intent(SetActivity.this,
					InstallWizardActivity.class);
			registIntent.putExtra("type", 3);
			registIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(registIntent);
			break;
		case R.id.h_btn_alarm:
			// Tapping the whole row toggles the switch and saves the new value right away under
			// the same per-user key.
			alarmSwitch.setChecked(!alarmSwitch.isChecked());
			new Preferences(this)
					.putBoolean("pushalarm"
							+ SessionManager.getInstance().getUserName().toLowerCase(),
							alarmSwitch.isChecked());
			break;
		case R.id.h_btn_shake:
			Intent sensityIntent = new Intent(this, SensitivitySetActivity.class);
			sensityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(sensityIntent);
			break;
		case R.id.h_btn_help:// 使用说明
			MobclickAgent.onEvent(this,String.valueOf(703));
			UserHelpActivity.start(this.getParent());
			break;
		case R.id.h_btn_about: // 关于
			MobclickAgent.onEvent(this,String.valueOf(705));
			AboutActivity.start(this);
			break;
		case R.id.h_btn_update:
			// The update needs external storage.
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				// The connected flag is forced true for the check. It is restored to its old value
				// only when no update is found, and stays true when an update is offered.
				boolean isConnected = SessionManager.getInstance()
						.isConnected();
				SessionManager.getInstance().setConnected(true);
				UpdateChecker updateChecker = new UpdateChecker(SetActivity.this);
				if (!updateChecker.checkUpdate(SessionManager.getInstance()
						.getServerVersion())) {
					showToast("当前已经是最新版本");
					SessionManager.getInstance().setConnected(isConnected);
				}
			} else {
				showToast("您的手机SD卡不可用,无法更新版本");
			}
			break;
		case R.id.h_btn_logoff:
			showLogoffDialog();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Unregistering before super.onDestroy releases the receiver that initViews registered.
		unregisterReceiver(sensityReceiver);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		System.gc();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		if (sinaLoggedIn) {
			sinaButton.setText(R.string.help_sina_cancel);
			sinaLogText.setText("注销");
			sinaLogText.setTextColor(Color.parseColor("#ED2663"));
		} else {
			sinaLogText.setText("登录");
			sinaLogText.setTextColor(Color.parseColor("#2992E2"));
		}
		if (qqLoggedIn) {
			qqButton.setText(R.string.help_qq_cancel);
			qqLogText.setText("注销");
			qqLogText.setTextColor(Color.parseColor("#ED2663"));
		} else {
			qqLogText.setText("登录");
			qqLogText.setTextColor(Color.parseColor("#2992E2"));
		}
		// The labels are indexed by the same "Sensitivity" preference that SensitivitySetActivity
		// writes, which defaults to 1.
		String[] sensities = { "灵敏", "一般", "迟钝", "关闭" };

		int sensityIndex = new Preferences(this).getIntOrDefault("Sensitivity", 1);

		// An out-of-range stored index leaves the label as it was.
		if (sensityIndex >= 0 && sensityIndex < sensities.length) {
			((TextView) findViewById(R.id.set_tv_sensity))
					.setText(sensities[sensityIndex]);
		}
	}
}
