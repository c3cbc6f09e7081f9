/*
 * Base class of the screens. onCreate calls a fixed series of empty hooks, view hooks first and
 * then data hooks, and onResume calls two refresh hooks, so a subclass overrides whichever names
 * it uses. The back key passes through onCloseRequested, onBack and onFinishRequest, each calling
 * the next, and ends in finish. The rest are message, progress and keyboard helpers; most message
 * variants end in the same short Toast.
 */
package com.ui.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 所有页面的基类。onCreate 依次调用界面钩子和数据钩子，onResume 调用刷新钩子；
 * 子类在各自的文件里用了不同的钩子名，这里每个名字都声明一次。
 */
public abstract class BaseActivity extends FragmentActivity {
	protected Activity context;
	protected Activity mContext;
	public Handler handler = new Handler();
	public ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both fields are set before any hook runs, so the hooks can use them.
		context = this;
		mContext = this;
		// 界面
		initView();
		initViews();
		onInitView();
		initLayout();
		initialize();
		setupContent();
		// 数据
		initData();
		onInitData();
		loadData();
		onSetup();
		onSetupDone();
		onPostCreateHook();
		onLoggedIn();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The refresh hooks run after the platform's resume work.
		refreshView();
		refreshViews();
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed is not called. The screen closes only if the chain reaches finish,
		// and overriding any link can stop it.
		onCloseRequested();
	}

	protected void initView() {
	}

	protected void initViews() {
	}

	protected void onInitView() {
	}

	protected void initLayout() {
	}

	protected void initialize() {
	}

	protected void setupContent() {
	}

	protected void initData() {
	}

	protected void onInitData() {
	}

	protected void loadData() {
	}

	protected void onSetup() {
	}

	protected void onSetupDone() {
	}

	protected void onPostCreateHook() {
	}

	protected void onLoggedIn() {
	}

	protected void refreshView() {
	}

	protected void refreshViews() {
	}

	/** 返回键：三个关闭钩子依次交给下一个，最后关闭页面。 */
	public void onCloseRequested() {
		onBack();
	}

	public void onBack() {
		onFinishRequest();
	}

	public void onFinishRequest() {
		finish();
	}

	/** 重新登录成功后的钩子（ReloginCallback 调用）。 */
	public void onReloginSuccess() {
	}

	/** 删除下拉列表中选中的用户名；LoginActivityNew 覆盖它。 */
	public void deleteSelectItem(int position) {
	}

	public void deleteUsername(int position) {
		deleteSelectItem(position);
	}

	public void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	/** 带图标的提示：iconRes 是提示图标（成功、普通）。 */
	public void showToast(String msg, int iconRes) {
		// The toast uses a custom TextView. iconRes is drawn to the left of the text, and 0 draws
		// no icon.
		TextView text = new TextView(this);
		text.setText(msg);
		text.setTextColor(Color.WHITE);
		text.setBackgroundColor(0xCC333333);
		text.setPadding(24, 16, 24, 16);
		text.setCompoundDrawablePadding(12);
		text.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
		Toast toast = new Toast(this);
		toast.setView(text);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.show();
	}

	public void showMessage(String msg) {
		showToast(msg);
	}

	public void showMessage(int resId) {
		showToast(getString(resId));
	}

	public void showTip(String msg) {
		showToast(msg);
	}

	public void showTip(String msg, int iconRes) {
		showToast(msg, iconRes);
	}

	public void showWarning(String msg) {
		showToast(msg);
	}

	public void showSuccess(String msg) {
		showToast(msg);
	}

	public void showError(String msg) {
		showToast(msg);
	}

	public void showInfo(String msg) {
		showToast(msg);
	}

	public void showFailure(String msg) {
		showToast(msg);
	}

	public void showAlert(String msg) {
		showToast(msg);
	}

	public void showErrorMessage(String msg) {
		showToast(msg);
	}

	/** 以错误码提示：-201 超时，-200 网络异常（HttpRequest 的本地码）。 */
	public void showErrorCode(int code) {
		// For example, -201 shows the timeout text, -200 the network text, and 5 shows 操作失败（5）.
		showToast(code == -201 ? "请求超时，请稍后重试" : code == -200 ? "网络异常，请检查网络" : "操作失败（" + code + "）");
	}

	public void showMessageDialog(String msg) {
		new AlertDialog.Builder(this).setMessage(msg).setPositiveButton("确定", null).show();
	}

	public void showProgress(String msg) {
		// Any earlier dialog is closed first so the field holds only one. The new dialog is
		// indeterminate and can be cancelled with back.
		dismissProgress();
		progressDialog = ProgressDialog.show(this, null, msg, true, true);
	}

	public void showProgressDialog(String msg) {
		showProgress(msg);
	}

	public void showLoading(String msg) {
		showProgress(msg);
	}

	public void dismissProgress() {
		// A null or already hidden dialog is skipped, and the field is cleared in every case.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		progressDialog = null;
	}

	public void hideProgress() {
		dismissProgress();
	}

	public void hideLoading() {
		dismissProgress();
	}

	public void hideKeyboard(View view) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the keyboard of the window that the given view belongs to.
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	public void hideSoftInput(View view) {
		hideKeyboard(view);
	}

	public void focusInput(EditText editText) {
		editText.requestFocus();
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// SHOW_IMPLICIT asks for the keyboard without forcing it.
		imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
	}
}
