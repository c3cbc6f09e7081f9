/*
 * Registers a phone number in three steps shown by a ViewFlipper: phone entry, SMS code entry,
 * then password entry. Each button checks its field, opens a progress dialog and sends a request
 * through RemoteCommandClient. Replies come back to onResponse, which advances the flipper only on
 * a success result. The phone, verifyCode and password fields fill in as the user moves forward
 * and are reused by later requests, so the steps must run in order. A successful register stores
 * the login in SessionManager and hands off to AutoLoginActivity.
 */
package com.selnedor;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.app.SessionManager;
import com.ui.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;
import com.utility.DeviceInfo;
import com.utility.LoginInfo;

import newv.szy.command.RemoteCommandClient;
import newv.szy.command.ResponseListener;
import newv.szy.util.ResponseParser;
import app.widget.DialogFactory;

import java.util.Map;

/**
 * 注册帐号Activity
 */
public class SzyRegisterActivity extends BaseActivity implements View.OnClickListener, ResponseListener {
	
    /**
     * Child 0 is the phone screen, 1 the code screen and 2 the password screen. Only setupViews
     * and onResponse change which child shows.
     */
    private ViewFlipper viewFlipper;
	// 第1屏
    EditText phoneEdit;
    ImageButton deleteUserButton;
    CheckBox clauseCheckBox;
    private TextView clauseText;
    Button getCodeButton;
    private LinearLayout registerUserLayout;

	// 第2屏
    EditText codeEdit;
    Button regetButton;
    private Button nextButton;
    
    // 第3屏
    EditText passwordEdit;
    ImageView passwordLevelImage;
    Button doneButton;

	private String verifyCode; // 验证码
	private String phone; // 手机号码
	/**
	 * Read by submitRegister, then reused by onResponse for the stored LoginInfo and the
	 * AutoLoginActivity extras.
	 */
	private String password; // 新密码
	
    /**
     * The same object as this, so setupViews can register clicks through either one.
     */
    private View.OnClickListener clickListener = this;
    private RemoteCommandClient presenter; // 命令发送代理
    private String username = ""; // 帐号
    DeviceInfo devInfo; // 传递过来的设备信息
    /**
     * Set to 60 after each successful code send and lowered by one on each startCountdown call.
     */
    int countdown = 0; // 倒计时间(秒)
    boolean clauseAccepted = false; // 用户协议
    private int sendCount = 0; // 发送验证码次数
    Dialog quitDialog;
    
    /**
     * 请求验证码
     * @param checkRegistered 为true时先查询号码的注册状态
     */
	private void requestVerifyCode(boolean checkRegistered) {
		// The phone field is read again on every request. A resend from the code screen therefore
		// uses whatever the phone field holds now.
		phone = phoneEdit.getText().toString().trim();
		if (TextUtils.isEmpty(phone)
				|| !ResponseParser.isValidPhone(phone)) {
			// An empty or invalid number only shows this warning; nothing is sent and the screen
			// stays.
			showWarning("请正确填写手机号码,我们将向您发送一条验证码短信");
		} else {
			// The dialog stays open until onResponse handles the reply to command 1076 or 1077.
			showProgress("正在获取验证码,请稍后...");
			// username is never null here, and an empty phone is rejected above, so an empty
			// username never matches.
			if (phone.equals(username)) {
				// 跳过帐号查询,直接发送验证码
				presenter.sendCodeRequest(phone);
			} else if (checkRegistered){
				// Command 1076 checks the number first; onResponse sends the code only if the
				// reply says the number is not registered.
				presenter.sendQueryCommand(phone);
			} else {
				presenter.sendCodeRequest(phone);
			}
		}
	}
    
    private void initTitleBar() {
		((TextView) this.findViewById(R.id.global_title)).setText("账号注册");
		Button returnButton = (Button) this.findViewById(R.id.global_back);
		returnButton.setVisibility(View.VISIBLE);
		
    	returnButton.setOnClickListener(new RegisterSubmitClickListener(this));
	}
    
    final void showQuitDialog() {
		// Each call replaces whatever dialog the field held before.
		quitDialog = DialogFactory.createDialog(this,
				R.layout.newv_dialog_quit, new RegisterDialogClickListener(this));
		quitDialog.show();
	}
    
    private void setupViews() {
        this.registerUserLayout = (LinearLayout) findViewById(R.id.layout_regist_user);
        this.registerUserLayout.setOnClickListener(this.clickListener);
        
        this.viewFlipper = (ViewFlipper) findViewById(R.id.viewFlipper);
        
        // Both animations apply to every setDisplayedChild call after this, whichever screen is
        // shown.
        Animation inAnimation = AnimationUtils.loadAnimation(this, R.anim.re_push_left_in);
        Animation outAnimation = AnimationUtils.loadAnimation(this, R.anim.re_push_left_out);
        
        this.viewFlipper.setInAnimation(inAnimation);
        this.viewFlipper.setOutAnimation(outAnimation);
        
        // The flow always starts on the phone screen.
        this.viewFlipper.setDisplayedChild(0);
        
        // 1
        this.phoneEdit = (EditText) findViewById(R.id.et_phone);
        this.deleteUserButton = (ImageButton) findViewById(R.id.btn_user_delete);
        this.clauseCheckBox = (CheckBox) findViewById(R.id.checkbox_readclause);
        this.clauseText = (TextView) findViewById(R.id.tv_szyclause);
        // onInitView later sets a new click listener on clauseText, replacing this one; only the
        // checkbox keeps this one.
        this.clauseCheckBox.setOnClickListener(this.clickListener);
        this.clauseText.setOnClickListener(this.clickListener);
        this.getCodeButton = (Button) findViewById(R.id.btn_getcode);
        // The buttons share this activity's onClick, which switches on the view id.
        this.getCodeButton.setOnClickListener(this);
        
        // 2
        this.codeEdit = (EditText) findViewById(R.id.et_code);
        this.regetButton = (Button) findViewById(R.id.btn_reget);
        this.regetButton.setOnClickListener(this);
        this.nextButton = (Button) findViewById(R.id.btn_next);
        this.nextButton.setOnClickListener(this);
        
        // 3
        this.passwordEdit = (EditText) findViewById(R.id.et_password);
        this.doneButton = (Button) findViewById(R.id.btn_done);
        this.doneButton.setOnClickListener(this);
    }
	
	/**
	 * 提交注册
	 */
	private void submitRegister() {
		// After trimming, a blank password or one shorter than 6 characters is refused here. For
		// example, " 12345 " trims to 5 characters and only shows the warning.
		password = passwordEdit.getText().toString().trim();
		if (TextUtils.isEmpty(password)) {
			showWarning("密码不能为空");
		} else if (password.length() < 6) {
			showWarning("密码为6-16数字、英文、符号组成");	
		} else {
			showProgress("正在注册,请稍后...");
			// phone and verifyCode are whatever the earlier screens last stored, not re-read from
			// their fields.
			presenter.sendRegister(phone, verifyCode, password);
		}
	}
	
	/**
	 * 提交验证码
	 */
	private void submitVerifyCode() {
		// A code shorter than 6 characters after trimming is refused here; a longer one goes to
		// the server as typed.
		verifyCode = codeEdit.getText().toString().trim();
		if (TextUtils.isEmpty(verifyCode)) {
			showWarning("验证码不能为空");
		} else if (verifyCode.length() < 6) {
			showWarning("您输入的验证码有误");
		} else {
			showProgress("正在提交验证码,请稍后...");
			// phone is the number stored by the last requestVerifyCode call, not the current text
			// of the phone field.
			presenter.sendVerifyCode(phone, verifyCode);
		}
	}
	
	/**
	 * 开始倒计时
	 */
	final void startCountdown() {
		// CountdownRunnable is posted one second later on the reget button; onResponse sets
		// countdown to 60 before the first call.
		countdown--;
		regetButton.postDelayed(new CountdownRunnable(this), 1000);
	}

	@Override
	protected void onInitView() {
		// The soft keyboard is asked to show as soon as the window opens.
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    	setContentView(R.layout.newv_activity_register);
    	initTitleBar();
    	setupViews();
        // This must follow setupViews, which looks up every view these lines use.
        this.deleteUserButton.setOnClickListener(new ClearPhoneClickListener(this));
        this.phoneEdit.requestFocus();
        // The get-code button starts disabled and greyed out.
        this.getCodeButton.setEnabled(false);
		this.getCodeButton.setTextColor(Color.parseColor("#DADADA"));
		this.getCodeButton.setBackgroundResource(R.drawable.btn_capture_normal);
        this.phoneEdit.addTextChangedListener(new PhoneTextWatcher(this));
		this.phoneEdit.setOnFocusChangeListener(new PhoneFocusChangeListener(this));
		this.codeEdit.addTextChangedListener(new NumberTextWatcher(this));
		this.clauseCheckBox.setOnCheckedChangeListener(new RegisterCheckListener(this));
		this.clauseText.setOnClickListener(new RegisterServiceClickListener(this));
    	// The done button also starts disabled and in the same grey as the get-code button.
    	this.doneButton.setEnabled(false);
		this.doneButton.setTextColor(Color.parseColor("#DADADA"));
		this.doneButton.setBackgroundResource(R.drawable.btn_capture_normal);
		this.passwordLevelImage = (ImageView) this.findViewById(R.id.register_password_level);
		this.passwordEdit.addTextChangedListener(new RegisterPasswordWatcher(this));
		// 结束初始化视图
		
		presenter = new RemoteCommandClient(this);
    	// Replies reach onResponse because this activity is the response listener.
    	presenter.setActivity(this);
    	presenter.setResponseListener(this);
		// 设置监听器
		
		// 初始化数据
		devInfo = (DeviceInfo) getIntent().getSerializableExtra("devinfo");
		// A missing username becomes "" so it can never equal a valid phone in requestVerifyCode.
		this.username = getIntent().getStringExtra("username");
		if (username != null) {
			// Pre-fills the phone field. A code request for this same number skips the
			// registration check.
			this.phoneEdit.setText(username);
		} else {
			username = "";
		}
	}

	@Override
	public void onResponse(int cmdId, int result, Object item) {
		// Replies with any other command id are ignored.
		switch(cmdId) {
		case 1086: // 配对
			dismissProgress();
			// A null item means there is no parsed reply, and result is shown as an error code.
			if (item != null) {
				Map<?, ?> map = (Map<?, ?>) item;
				if (result == 10000) {
					// A verified code goes straight to the password screen.
					viewFlipper.setDisplayedChild(2);
				} else {
					// Failures show the server's errornodescribe text and stay on the code screen.
					showWarning((String) map.get("errornodescribe"));
				}
			} else {
				showErrorCode(result);
			}
			break;
		case 1078: // 设置帐号、密码
			dismissProgress();
			if (item != null) {
				Map<?, ?> map = (Map<?, ?>) item;
				if (result == 10000) {
					// The phone number becomes the user name; the same pair is passed to
					// AutoLoginActivity as extras.
					LoginInfo loginInfo = new LoginInfo(phone, password, false);
					SessionManager.getInstance().setLoginInfo(loginInfo);
					Intent intent = new Intent(this, AutoLoginActivity.class);
					intent.putExtra("username", phone);
					intent.putExtra("password", password);
					startActivity(intent);
					// Finishing removes the register screen, so back from the next screen does not
					// return here.
					finish();
				} else {
					showWarning((String) map.get("errornodescribe"));
				}
			} else {
				showErrorCode(result);
			}
			break;
		case 1076: // 查询帐号状态
			// Unlike the other cases, the progress dialog is not closed up front, because a
			// not-registered reply goes on to the code request.
			if (item != null) {
				Map<?, ?> map = (Map<?, ?>) item;
				// Not registered means registration may go on. The progress dialog stays open
				// until the send-code reply arrives.
				if (result == 10701) { // 未注册
					presenter.sendCodeRequest(phone);
				} else if (result == 10702) { // 已注册
					dismissProgress();
					// The user stays on the phone screen to enter another number.
					showWarning("当前手机号码已经注册");
				} else {
					dismissProgress();
					showWarning((String) map.get("errornodescribe"));
				}
			} else {
				dismissProgress();
				showErrorCode(result);
			}
			break;
		case 1077: // 发送验证码
			dismissProgress();
			if (item != null) {
				Map<?, ?> map = (Map<?, ?>) item;
				if (result == 10000) {
					// Only successful sends are counted. The reget button uses this count as its
					// limit.
					sendCount++;
					showSuccess("请求已发送!");
					// Only the first request moves to the code screen. A resend from the code
					// screen stays where it is.
					if (viewFlipper.getDisplayedChild() == 0) {
						viewFlipper.setDisplayedChild(1);
					}
					// This starts a 60-second cooldown with the reget button disabled.
					countdown = 60;
					regetButton.setEnabled(false);
					startCountdown();
				} else {
					showWarning((String) map.get("errornodescribe"));
				}
			} else {
				showErrorCode(result);
			}
			break;
		}
	}

	@Override
	protected void onInitData() {
	}

	@Override
	public void onClick(View view) {
		// The clicked view briefly takes focus so that any focused EditText loses it, then the
		// view becomes non-focusable in touch mode again.
		view.setFocusableInTouchMode(true);
		view.requestFocus();
		view.setFocusableInTouchMode(false);
		switch(view.getId()) {
		// Only the first request checks whether the number is registered; reget goes straight to
		// the code request.
		case R.id.btn_getcode:
			requestVerifyCode(true);
			break;
		case R.id.btn_reget:
			// Refused after five successful sends (sendCount 5 and up). The get-code button has no
			// such limit.
			if (sendCount > 4) {
				showWarning("对不起，你已经连续5次获取验证码，请稍后重试！");
			} else {
				requestVerifyCode(false);
			}
			break;
		case R.id.btn_next:
			submitVerifyCode();
			break;
		case R.id.btn_done:
			submitRegister();
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens the quit dialog instead of closing the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Returning true without calling super keeps the base handling of the back key from
			// running.
			showQuitDialog();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// MobclickAgent's onPause and onResume calls are paired in onPause and onResume.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		// Auto refresh is switched off before the base class resumes.
		SessionManager.getInstance().setAutoRefresh(false);
		// The base refresh hooks run after auto refresh is already off.
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// 获取手机号编辑框焦点
		phoneEdit.setFocusable(true);
		phoneEdit.setFocusableInTouchMode(true);
		phoneEdit.requestFocus();
		focusInput(phoneEdit);
	}
}
