/*
 * Runs a password recovery screen with two paths, picked by a radio group: an SMS code sent to the
 * phone, or a security question. Button taps go through onClick, which checks the input and sends
 * a command through RemoteCommandClient. Replies come back later through onResponse, keyed by
 * command code. Each reply either moves a ViewFlipper to its next page or shows a warning. The
 * fields phone, password, verifyCode, secretQuestion, countdown, sendCount and checkRegistered
 * carry state from each request to the handling of its reply. onInitView must run first, because
 * it binds the views and creates the presenter.
 */
package com.selnedor;

import android.app.Dialog;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.app.SessionManager;
import com.ui.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;
import com.utility.DeviceInfo3;

import newv.szy.command.RemoteCommandClient;
import newv.szy.command.ResponseListener;
import newv.szy.util.ResponseParser;
import app.widget.DialogFactory;

import java.util.Map;

/**
 * 找回密码Activity
 */
public class SzyFindPwdActivity extends BaseActivity implements View.OnClickListener, ResponseListener {

	// 找回方式
    private RadioGroup accountTypeGroup;
    RadioButton phoneRadioButton;
    LinearLayout phoneLayout;
    LinearLayout questionLayout;
    
	// 手机找回
    private ViewFlipper phoneFlipper;
    ImageButton deletePhoneButton;
    EditText phoneEdit;
    EditText codeEdit;
    Button regetButton;
    private Button nextButton;
    // 第2屏
    ImageButton deletePasswordButton;
    ImageButton deleteConfirmButton;
    private TextView usernameText;
    EditText passwordEdit;
    EditText confirmPasswordEdit2;
    ImageView passwordLevelImage;
    private Button doneButton;
    
    // 密保找回
    private ViewFlipper questionFlipper;
    private EditText questionPhoneEdit;
    Button questionNextButton;
    // 第2屏
    private TextView questionText;
    private EditText answerEdit;
    private Button answerNextButton;
    // 第3屏
    EditText newPasswordEdit;
    ImageView newPasswordLevelImage;
    EditText confirmPasswordEdit;
    private Button resetButton;
    
    private String verifyCode; // 验证码
	private String phone; // 手机号码
	private String password;
	private DeviceInfo3 secretQuestion;
	
    /**
     * Set as the root view's click listener in onInitView. Its id matches no case in onClick, so
     * tapping the background only runs the focus shift at the top of onClick.
     */
    private View.OnClickListener clickListener = this;
    private RemoteCommandClient presenter;
    /**
     * Set to 60 after each successful code send and lowered by one in startCountdown before each
     * one-second post.
     */
    int countdown = 0; // 倒计时间(秒)
    /**
     * Private and only ever incremented, on a successful 1077 reply. The reget button refuses
     * further requests once it reaches 5.
     */
    private int sendCount = 0;
    Dialog quitDialog;
    /**
     * While true, requestPhoneCode first asks whether the number is registered. It turns false
     * after a "registered" reply, so later re-gets request the code directly. Any 1076 reply sets
     * it back to true first.
     */
    private boolean checkRegistered = true;
    
    /**
     * The back button and the hardware back key take separate handlers. The key is handled in
     * onKeyDown.
     */
    private void initTitleBar() {
		((TextView) this.findViewById(R.id.global_title)).setText("找回密码");
		Button backButton = (Button) this.findViewById(R.id.global_back);
		backButton.setVisibility(View.VISIBLE);
    	backButton.setOnClickListener(new RetrievePwdSubmitClickListener(this));
	}
    
    /**
     * The dialog is kept in the package-visible quitDialog field. onKeyDown opens it for the back
     * key.
     */
    final void showQuitDialog() {
		quitDialog = DialogFactory.createDialogWithMessage(this,
				R.layout.newv_dialog_quit, "您确定确定放弃找回密码吗？",
				new RetrievePwdDialogClickListener(this));
		quitDialog.show();
	}
    
    /**
     * Must follow setContentView, or every findViewById returns null. The phone flipper has two
     * pages (number and code, then new password). The question flipper has three (number,
     * question, new password), matching the setDisplayedChild calls in onResponse.
     */
    private void setupViews() {
    	this.accountTypeGroup = (RadioGroup) this.findViewById(R.id.retrievepwd_radiogroup);
        this.phoneRadioButton = (RadioButton) this.findViewById(R.id.retrievepwd_radiobutton_sjzh);
        this.phoneLayout = (LinearLayout) this.findViewById(R.id.retrievepwd_linearlayout_sjzh);
        this.questionLayout = (LinearLayout) this.findViewById(R.id.retrievepwd_linearlayout_mbzh);
        this.accountTypeGroup.setOnCheckedChangeListener(new RetrievePwdModeListener(this));
        
        // 手机找回1
        this.phoneFlipper = (ViewFlipper) this.findViewById(R.id.viewflipper_sjzh);
        
        Animation inAnimation = AnimationUtils.loadAnimation(this, R.anim.re_push_left_in);
        Animation outAnimation = AnimationUtils.loadAnimation(this, R.anim.re_push_left_out);
        
        this.phoneFlipper.setInAnimation(inAnimation);
        this.phoneFlipper.setOutAnimation(outAnimation);
        // Starts on the first page: phone number and code entry.
        this.phoneFlipper.setDisplayedChild(0);
        this.deletePhoneButton = (ImageButton) this.findViewById(R.id.btn_user_delete);
        this.phoneEdit = (EditText) this.findViewById(R.id.et_phone);
        this.codeEdit = (EditText) this.findViewById(R.id.et_code);
        this.regetButton = (Button) this.findViewById(R.id.btn_reget);
        this.regetButton.setOnClickListener(this);
        this.nextButton = (Button) this.findViewById(R.id.btn_next);
        this.nextButton.setOnClickListener(this);
        
        // 手机找回2
        this.deletePasswordButton = (ImageButton) this.findViewById(R.id.btn_pwd_delete1);
        this.deleteConfirmButton = (ImageButton) this.findViewById(R.id.btn_pwd_delete2);
        this.usernameText = (TextView) this.findViewById(R.id.username2);
        this.passwordEdit = (EditText) this.findViewById(R.id.et_password);
        this.confirmPasswordEdit2 = (EditText) this.findViewById(R.id.et_password2);
        this.doneButton = (Button) this.findViewById(R.id.btn_done);
        this.doneButton.setOnClickListener(this);
        
        // 密保找回1
        this.questionFlipper = (ViewFlipper) this.findViewById(R.id.viewflipper_mbzh);
        this.questionFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.re_push_left_in));
        this.questionFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.re_push_left_out));
        this.questionFlipper.setDisplayedChild(0);
        this.questionPhoneEdit = (EditText) this.findViewById(R.id.mbzh_et_phone);
        this.questionNextButton = (Button) this.findViewById(R.id.mbzh_btn_next1);
        this.questionNextButton.setOnClickListener(this);
        
        // 密保找回2
        this.questionText = (TextView) this.findViewById(R.id.mbzh_textview_mbwt);
        this.answerEdit = (EditText) this.findViewById(R.id.mbzh_et_answer);
        this.answerNextButton = (Button) this.findViewById(R.id.mbzh_btn_next2);
        this.answerNextButton.setOnClickListener(this);
        // 密保找回3
        this.newPasswordEdit = (EditText) this.findViewById(R.id.mbzh_et_password1);
        this.newPasswordLevelImage = (ImageView) this.findViewById(R.id.mbzh_password_level1);
        this.confirmPasswordEdit = (EditText) this.findViewById(R.id.mbzh_et_password2);
        this.resetButton = (Button) this.findViewById(R.id.mbzh_btn_done);
        this.resetButton.setOnClickListener(this);
	}
    
    /**
     * 手机找回,提交新密码
     */
    private void submitNewPassword() {
    	// The checks run in order and only the first failure is shown. For example, "abc12" typed
    	// into both fields passes the empty and match checks, then fails the length check because
    	// it has five characters. The phone sent is the one stored by the last code or question
    	// request.
    	String password2 = this.confirmPasswordEdit2.getText().toString().trim();
        password = passwordEdit.getText().toString().trim();
		if (TextUtils.isEmpty(password)) {
			showWarning("请设置您的密码");
		} else if (TextUtils.isEmpty(password2)) {
			showWarning("请再次输入密码");
		} else if (!password2.equals(password)) {
			showWarning("两次输入的密码不一致");
		} else if (password.length() < 6) {
			showWarning("密码为6-16位数字、英文、符号");
		} else {
			showProgress("正在设置新密码,请稍后...");
			presenter.sendNewPassword(phone, this.password);
		}
	}
    
    /**
     * 密保找回,提交新密码
     */
	private void submitQuestionPassword() {
		// Same checks as submitNewPassword, but reads the question path's third-page fields. It
		// sends whatever phone requestSecretQuestion last stored.
		String password2 = this.confirmPasswordEdit.getText().toString().trim();
        password = newPasswordEdit.getText().toString().trim();
		if (TextUtils.isEmpty(password)) {
			showWarning("请设置您的密码");
		} else if (TextUtils.isEmpty(password2)) {
			showWarning("请再次输入密码");
		} else if (!password2.equals(password)) {
			showWarning("两次输入的密码不一致");
		} else if (password.length() < 6) {
			showWarning("密码为6-16位数字、英文、符号");
		} else {
			showProgress("正在设置新密码,请稍后...");
			presenter.sendNewPassword(phone, this.password);
		}
	}
	
	/**
	 * 手机找回,提交验证码
	 */
	private void submitCode() {
		// The code must be at least six characters after trimming. "12345" gets the error warning,
		// while "123456" goes on to the phone check.
		verifyCode = codeEdit.getText().toString().trim();
		if (TextUtils.isEmpty(verifyCode)) {
			showWarning("验证码不能为空");
		} else if (verifyCode.length() < 6) {
			showWarning("您输入的验证码有误");
		} else {
			// Trimmed like the stored phone, so only another number counts as a change.
			String newPhone = phoneEdit.getText().toString().trim();
			// A null phone means no code was requested yet.
			if (this.phone == null) {
				showWarning("请先获取验证码");
			} else if (!this.phone.equals(newPhone)) {
				showWarning("号码发生变更，请重新获取验证码");
			} else {
				showProgress("正在提交验证码,请稍后...");
				presenter.sendVerifyCode(phone, verifyCode); // 配对
			}
		}
	}
	
	/**
	 * 获取手机验证码
	 */
	private void requestPhoneCode() {
		// The trimmed number is stored in phone before validation. submitCode later compares the
		// edit field against this stored value.
		phone = phoneEdit.getText().toString().trim();
		if (TextUtils.isEmpty(phone)
				|| !ResponseParser.isValidPhone(phone)) {
			showWarning("请正确填写手机号码,我们将向您发送一条验证码短信");
		} else {
			showProgress("正在获取验证码,请稍后...");
			// checkRegistered picks between a registration query and a direct code request. The
			// 1076 reply for a registered number sends the code request itself.
			if (checkRegistered) {
				presenter.sendQueryCommand(phone);
			} else {
				presenter.sendCodeRequest(phone);
			}
		}
	}
	
    /**
     * 获取密保问题
     */
	private void requestSecretQuestion() {
		// Writes the same phone field as the SMS path, so the last request of either kind decides
		// which number later submissions use.
		phone = questionPhoneEdit.getText().toString().trim();
		if (TextUtils.isEmpty(phone)
				|| !ResponseParser.isValidPhone(phone)) {
			showTip("请正确填写手机号码");
		} else {
			showProgress("正在获取密保问题,请稍后...");
			presenter.sendQuestionQuery(phone);
		}
	}
	
	/**
	 * 提交答案
	 */
	private void submitAnswer() {
		String answer = answerEdit.getText().toString().trim();
		if (TextUtils.isEmpty(answer)) {
			showTip("请输入密保答案");
		} else {
			// secretQuestion is the object built when the 1081 reply arrived, so a question must
			// have been fetched first. The answer is set on it and the whole object is sent.
			secretQuestion.setAnswer(answer);
			showProgress("正在获取密保问题,请稍后...");
			presenter.sendSecurityAnswer(phone, secretQuestion);
		}
	}
	
	/**
	 * 开始倒计时
	 */
	final void startCountdown() {
		// Decrements before posting, so starting from 60 the first scheduled tick already sees 59.
		// The task runs on regetButton's message queue one second later.
		countdown--;
		regetButton.postDelayed(new RetrievePwdCountdownTask(this), 1000);
	}

	@Override
	protected void onInitView() {
    	// The view is inflated first, then the title bar and view fields are bound, then the
    	// listeners are attached, and the presenter is created last.
    	this.setContentView(R.layout.layout_retrievepwd);
    	initTitleBar();
    	setupViews();
    	this.findViewById(R.id.retrievepwd).setOnClickListener(clickListener);
		// 结束初始化视图
    	this.deletePhoneButton.setOnClickListener(new RetrievePwdClearPhoneClickListener(this));
		this.deletePasswordButton.setOnClickListener(new RetrievePwdClearPasswordClickListener(this));
		this.deleteConfirmButton.setOnClickListener(new RetrievePwdClearCodeClickListener(this));
		this.passwordEdit.setOnFocusChangeListener(new RetrievePwdPasswordFocusListener(this));
		this.confirmPasswordEdit2.setOnFocusChangeListener(new RetrievePwdCodeFocusListener(this));
		this.phoneEdit.setOnFocusChangeListener(new RetrievePwdPhoneFocusListener(this));
		this.phoneEdit.addTextChangedListener(new RetrievePwdPhoneWatcher(this));
		this.codeEdit.addTextChangedListener(new RetrievePwdCodeWatcher(this));
		this.passwordLevelImage = (ImageView) this.findViewById(R.id.register_password_level);
		this.passwordEdit.addTextChangedListener(new RetrievePwdPasswordWatcher(this));
        this.confirmPasswordEdit2.addTextChangedListener(new RetrievePwdConfirmWatcher(this));
        
        // The question path's first Next button starts disabled and greyed. A watcher on its phone
        // field is attached just below.
        this.questionNextButton.setEnabled(false);
        this.questionNextButton.setTextColor(Color.parseColor("#DADADA"));
		this.questionNextButton.setBackgroundResource(R.drawable.btn_capture_normal);
		this.questionPhoneEdit.addTextChangedListener(new RetrievePwdSubmitWatcher(this));
		this.newPasswordEdit.addTextChangedListener(new RetrievePwdNewPasswordWatcher(this));
		this.confirmPasswordEdit.addTextChangedListener(new RetrievePwdRepeatWatcher(this));
		// 结束初始化监听器
		presenter = new RemoteCommandClient(this);
    	presenter.setActivity(this);
    	// Registering this activity routes every command reply to onResponse.
    	presenter.setResponseListener(this);
	}

	@Override
	public void onResponse(int command, int result, Object item) {
		// Each case dismisses the progress dialog except the registered branch of 1076, which
		// keeps it up because a code request follows at once. A null item passes the result to
		// showErrorCode. Otherwise a result of 10000 goes ahead, and any other result shows the
		// map's "errornodescribe" text.
		switch(command) {
		case 1076: // 查询帐号
			checkRegistered = true;
			if (item != null) {
				Map<?, ?> map = (Map<?, ?>) item;
				if (result == 10701) { // 未注册
					dismissProgress();
					showWarning("当前手机号没有注册,不能找回密码");
				} else if (result == 10702) { // 已注册
					// The chained request sends the phone stored by requestPhoneCode. Its reply
					// arrives as command 1077.
					presenter.sendCodeRequest(phone);
					checkRegistered = false;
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
					sendCount++;
					showToast("请求已发送!", R.drawable.newv_toasttip_success2);
					// Starts a 60-second countdown with the reget button disabled, so no new
					// request can be sent until the countdown tasks run.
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
		case 1086: // 手机验证码配对
			dismissProgress();
			if (item != null) {
				Map<?, ?> map = (Map<?, ?>) item;
				if (result == 10000) {
					this.usernameText.setText(phone);
					// Moves to the new-password page and shows the verified phone as the user
					// name.
					this.phoneFlipper.setDisplayedChild(1);
					((TextView) findViewById(R.id.global_title)).setText("设置新密码");
				} else {
					showWarning((String) map.get("errornodescribe"));
				}
			} else {
				showErrorCode(result);
			}
			break;
		case 1081: // 获取密保问题
			dismissProgress();
			if (item != null) {
				Map<?, ?> map = (Map<?, ?>) item;
				if (result == 10000) {
					// Both lists are split on "&" and only their first entries are used. For
					// example, "3&7" gives "3", and a value with no "&" is used whole.
					String questionId = (String) map.get("idlist");
					// 列表以&分隔,取第一项
					String[] questionArray = questionId.split("&");
					String secretId = (String) map.get("secretidlist");
					String[] secretIdArray = secretId.split("&");
					// 组合密保问题
					secretQuestion = new DeviceInfo3();
					secretQuestion.setQuestionId(questionArray[0]);
					secretQuestion.setSecretId(secretIdArray[0]);
					// The content is resolved from the first secret id and the all_secretcontent
					// string resource. The resulting question text is then shown on page two.
					secretQuestion.setSecretContent(secretIdArray[0], getString(R.string.all_secretcontent));	
					this.questionText.setText(secretQuestion.getQuestion());
					this.questionFlipper.setDisplayedChild(1);
				} else {
					showWarning((String) map.get("errornodescribe"));
				}
			} else {
				showErrorCode(result);
			}
			break;
		case 1082: // 检验密保答案
			dismissProgress();
			if (item != null) {
				Map<?, ?> map = (Map<?, ?>) item;
				if (result == 10000) {
					// A correct answer opens the third page, where submitQuestionPassword reads
					// the new password.
					this.questionFlipper.setDisplayedChild(2);
				} else {
					showWarning((String) map.get("errornodescribe"));
				}
			} else {
				showErrorCode(result);
			}
			break;
		case 1083: // 设置新密码
			dismissProgress();
			if (item != null) {
				Map<?, ?> map = (Map<?, ?>) item;
				if (result == 10000) {
					showSuccess("新密码设置成功");
					// After a success message the activity closes. Both recovery paths end here.
					finish();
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
		// Briefly makes the tapped view focusable in touch mode so it can take focus from any edit
		// field. The flag is then turned back off.
		view.setFocusableInTouchMode(true);
		view.requestFocus();
		view.setFocusableInTouchMode(false);
		switch(view.getId()) {
		case R.id.btn_reget:
			// Refused once sendCount reaches 5, that is, from the sixth request on. sendCount counts
			// successful sends only.
			if (sendCount >= 5) {
				showWarning("对不起，你已经连续5次获取验证码，请稍后重试！");
			} else {
				requestPhoneCode();
			}
			break;
		case R.id.btn_next:
			submitCode();
			break;
		case R.id.btn_done:
			submitNewPassword();
			break;
		case R.id.mbzh_btn_next1:
			requestSecretQuestion();
			break;
		case R.id.mbzh_btn_next2:
			submitAnswer();
			break;
		case R.id.mbzh_btn_done:
			submitQuestionPassword();
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the back key and asks for confirmation instead of leaving the screen at once.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showQuitDialog();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Umeng analytics pause and resume calls are paired in onPause and onResume.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		// Turns off session auto refresh before the superclass resume runs, and again each time
		// this screen comes back.
		SessionManager.getInstance().setAutoRefresh(false);
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
