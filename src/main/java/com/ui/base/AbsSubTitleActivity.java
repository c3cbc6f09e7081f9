/*
 * Gives subclasses access to the sub-title bar's views. initTitleBar looks up and caches the title
 * view and the left and right buttons. The other getters look up their view on every call.
 * initTitleBar must run after setContentView and before getTitleView, getLeftButton,
 * getRightButton, setRightText or showBackButton, all of which use the cached fields.
 */
package com.ui.base;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnedor.R;

/**
 * 带副标题栏的页面：子类的布局 include layout_sub_title，setContentView 之后调用 initTitleBar()。
 */
public abstract class AbsSubTitleActivity extends BaseActivity {
	private TextView titleView;
	private View leftButton;
	private Button rightButton;

	public void initTitleBar() {
		titleView = (TextView) findViewById(R.id.global_title);
		leftButton = findViewById(R.id.global_left);
		rightButton = (Button) findViewById(R.id.global_right);
	}

	/** 副标题栏下方的动作行（演示页的“地图模式”）。 */
	public void initSubTitleBar() {
		getHeaderView().setVisibility(View.VISIBLE);
	}

	/** 左边按钮返回上一页。 */
	public void initTitleButtons() {
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	public TextView getTitleView() {
		return titleView;
	}

	public View getLeftButton() {
		return leftButton;
	}

	public Button getRightButton() {
		return rightButton;
	}

	public ImageView getArrowView() {
		return (ImageView) findViewById(R.id.global_arrow);
	}

	public View getHeaderView() {
		return findViewById(R.id.global_header);
	}

	public View getActionView() {
		return findViewById(R.id.global_action);
	}

	public View getAlarmView() {
		return findViewById(R.id.global_alarm);
	}

	public void setActionText(String text) {
		((TextView) getActionView()).setText(text);
	}

	public void setRightText(String text) {
		rightButton.setText(text);
	}

	/**
	 * Looks the views up again before setting the text, so it works even if initTitleBar was never
	 * called.
	 */
	public void setSubTitle(String text) {
		initTitleBar();
		titleView.setText(text);
	}

	/**
	 * Makes the left button visible and sets it to finish the screen.
	 */
	public void showBackButton() {
		leftButton.setVisibility(View.VISIBLE);
		initTitleButtons();
	}
}
