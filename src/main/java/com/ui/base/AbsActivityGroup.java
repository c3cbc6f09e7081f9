/*
 * Shows one child Activity per bottom radio button inside a FrameLayout, using the ActivityGroup's
 * LocalActivityManager. onCreate pairs the subclass's button ids, icons, titles and Activity
 * classes by index, checks the first button and shows its Activity; ActivityGroupCheckListener
 * handles later checks. A broadcast on activity.finish.receiver finishes the whole group, and
 * onDestroy unregisters that receiver.
 */
package com.ui.base;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.selnedor.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 底部单选按钮切换的标签页容器：子类给出布局、按钮 id、图标、标题和各标签的 Activity，
 * 布局里要有 RadioGroup activity_group_radioGroup 和内容区 activity_group_content。
 */
public abstract class AbsActivityGroup extends ActivityGroup {
	RadioGroup tabGroup;
	int checkedId;
	int currentIndex;
	/**
	 * Maps each button id to the Activity class shown for it; filled once in onCreate.
	 */
	Map<Integer, Class<?>> activityClasses = new HashMap<Integer, Class<?>>();
	DialogInterface.OnClickListener tabClickListener;
	private FrameLayout container;

	protected abstract int getLayoutId();

	protected abstract int[] getRadioButtonIds();

	protected abstract int[] getTabIconIds();

	protected abstract String[] getTabTitles();

	public abstract Class<? extends Activity>[] getTabActivities();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(getLayoutId());
		container = (FrameLayout) findViewById(R.id.activity_group_content);
		tabGroup = (RadioGroup) findViewById(R.id.activity_group_radioGroup);
		// All four arrays are read at the same index. Each one needs at least as many entries as
		// the id array, or the loop throws ArrayIndexOutOfBoundsException.
		int[] ids = getRadioButtonIds();
		int[] icons = getTabIconIds();
		String[] titles = getTabTitles();
		Class<? extends Activity>[] activities = getTabActivities();
		for (int i = 0; i < ids.length; i++) {
			RadioButton button = (RadioButton) findViewById(ids[i]);
			button.setText(titles[i]);
			// The icon is drawn above the button text.
			button.setCompoundDrawablesWithIntrinsicBounds(0, icons[i], 0, 0);
			activityClasses.put(ids[i], activities[i]);
		}
		checkedId = ids[0];
		currentIndex = 0;
		// check notifies the listener set on the line before, and then updateTab is also called
		// directly for the first tab.
		tabGroup.setOnCheckedChangeListener(new ActivityGroupCheckListener(this));
		tabGroup.check(checkedId);
		updateTab(checkedId);
		updateTab(tabGroup);
		// Registered here and unregistered in onDestroy. Unregistering a receiver that was never
		// registered throws IllegalArgumentException.
		registerReceiver(finishReceiver, new IntentFilter("activity.finish.receiver"));
	}

	/** 退出登录（LogoutClickListener）广播 activity.finish.receiver 时关闭标签页。 */
	private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	@Override
	protected void onDestroy() {
		unregisterReceiver(finishReceiver);
		super.onDestroy();
	}

	public void setDialogClickListener(DialogInterface.OnClickListener listener) {
		tabClickListener = listener;
	}

	/** 在内容区显示所选按钮对应的 Activity。 */
	void updateTab(int checkedId) {
		// An id missing from the map gives null, and cls.getName() below then throws
		// NullPointerException.
		Class<?> cls = activityClasses.get(checkedId);
		Intent intent = new Intent(this, cls);
		// The class name is the child's id in the LocalActivityManager, so each tab class has one
		// child entry.
		View view = getLocalActivityManager().startActivity(cls.getName(), intent).getDecorView();
		// The old view is removed first, so the container only ever holds the selected tab's
		// window.
		container.removeAllViews();
		container.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/** 选中的按钮文字高亮。 */
	void updateTab(RadioGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof RadioButton) {
				RadioButton button = (RadioButton) child;
				button.setTextColor(button.isChecked() ? Color.parseColor("#1285C0") : Color.parseColor("#666666"));
			}
		}
	}

	/** 按钮 id 在 getRadioButtonIds() 中的序号，即标签序号。 */
	static int tabIndexOf(AbsActivityGroup group, int checkedId) {
		// Returns -1 when the id is not one of the buttons. For example, with ids {a, b, c}, b
		// gives 1.
		int[] ids = group.getRadioButtonIds();
		for (int i = 0; i < ids.length; i++) {
			if (ids[i] == checkedId) {
				return i;
			}
		}
		return -1;
	}
}
