/*
 * initTitleBar caches the bar, its text and the right button, and sets the listeners on the back,
 * close and right buttons. It must run after setContentView and before setTitleText,
 * setRightButtonText, showTitleBar or hideTitleBar, which use those cached views. onMenuClick only
 * forwards to onSearch, which is empty here, so subclasses override onSearch to give the right
 * button work. onBackClick finishes the screen.
 */
package com.ui.base;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.selnedor.R;

/**
 * 带标题栏的页面：子类的布局 include layout_title_bar，setContentView 之后调用 initTitleBar()。
 * 右边按钮执行 onSearch()，返回和关闭按钮执行 onBackClick()。
 */
public abstract class BaseTitleActivity extends BaseActivity {
	private View titleBar;
	private TextView titleText;
	private Button rightButton;

	public void initTitleBar() {
		titleBar = findViewById(R.id.title_bar);
		titleText = (TextView) findViewById(R.id.title_text);
		rightButton = (Button) findViewById(R.id.title_right);
		findViewById(R.id.title_back).setOnClickListener(new TitleBackClickListener(this));
		findViewById(R.id.title_close).setOnClickListener(new TitleCloseClickListener(this));
		rightButton.setOnClickListener(new TitleMenuClickListener(this));
	}

	public void setTitleText(String text) {
		titleText.setText(text);
	}

	public void setRightButtonText(String text) {
		rightButton.setText(text);
		// Setting text also makes the right button visible.
		rightButton.setVisibility(View.VISIBLE);
	}

	public void showTitleBar() {
		titleBar.setVisibility(View.VISIBLE);
	}

	public void hideTitleBar() {
		titleBar.setVisibility(View.GONE);
	}

	public void onBackClick() {
		finish();
	}

	public void onMenuClick() {
		onSearch();
	}

	public void onSearch() {
	}
}
