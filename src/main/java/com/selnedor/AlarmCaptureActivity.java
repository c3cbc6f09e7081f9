/*
 * Lists alarm or capture pictures for a node or camera within a time window chosen in a list
 * header, and opens a tapped picture in BrowsePictureActivity. initView reads the intent and
 * preferences, builds the header and an empty list, and starts the session heartbeat. onResume and
 * refreshView call queryPictures("-1"), which checks the window in checkQueryRange and starts a
 * LoginRequestThread. The query arrays, edit fields and millis are package-private and are shared
 * with the listener and handler classes built with this activity. picType picks the alarm (0) or
 * capture title and the analytics event names.
 */
package com.selnedor;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.app.SessionManager;
import com.quatevex.util.LoadingDialog;
import com.ui.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;
import newv.szy.util.Preferences;
import app.widget.DateTimePicker;
import app.widget.PickerCallback;
import szy.adapter.ImageListAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("HandlerLeak")
public class AlarmCaptureActivity extends BaseActivity {

	ListView listView;
	/**
	 * Parallel arrays: index i across sxtIdList, timeList, urlList, typeList and msgList describes
	 * one picture, and urlList sets how many entries there are.
	 */
	String[] nodeIdList;
	String[] sxtIdList;
	String[] sxtNames;
	String[] timeList;
	String[] urlList;
	String[] typeList;
	String[] msgList;
	private final int mode = 0;
	private View.OnClickListener dayClickListener = new DateRangeClickListener(this);
	private View.OnTouchListener touchListener = new AlarmDateTimeTouchListener(this);
	EditText startDateEdit;
	EditText startTimeEdit;
	EditText endDateEdit;
	EditText endTimeEdit;
	/**
	 * Query window in epoch milliseconds; 0 means unset, and initHeaderAndList then fills in
	 * defaults.
	 */
	long startMillis = 0;
	long endMillis = 0;

	private String nodeId = "";
	private String sxtId = "";
	private String nodeName = "";
	int picType = 1;
	private PopupWindow popupWindow;

	DateTimePicker dateTimePicker;
	ImageListAdapter adapter;

	void openPicturePreview(int nPos) {
		// Every array checked here must be at least as long as urlList, because the preview screen
		// reads all of them at the same position.
		if (sxtIdList == null
				|| timeList == null
				|| urlList == null
				|| typeList == null
				|| sxtIdList.length < urlList.length
				|| typeList.length < urlList.length
				|| timeList.length < urlList.length
				|| msgList.length < urlList.length) {

			showToast("图片预览失败");
			return;
		}

		Intent intent = new Intent();
		intent.putExtra("pic_type", picType);

		Bundle bundle = new Bundle();
		bundle.putString("nodename", nodeName);
		bundle.putStringArray("nodeidlist", nodeIdList);
		bundle.putStringArray("sxtIdList", sxtIdList);
		bundle.putStringArray("sxtnameList", sxtNames);

		bundle.putStringArray("timeList", timeList);
		bundle.putStringArray("urlList", urlList);
		bundle.putStringArray("typeList", typeList);
		bundle.putStringArray("msgList", msgList);
		// npos is the picture the preview pager opens on.
		bundle.putInt("npos", nPos);

		intent.putExtras(bundle);

		intent.setClass(this, BrowsePictureActivity.class);
		startActivity(intent);
	}

	@SuppressLint("SimpleDateFormat")
	void queryPictures(String topNum) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		String start = "";
		String end = "";
		// For "-1" the edit fields are not parsed, so start and end are sent empty and
		// checkQueryRange works on the millis left from the last parse or from the defaults.
		if (!"-1".equals(topNum)) {
			Date startDate;
			try {
				// Parsing and then formatting again puts the sent text in the exact "yyyy-MM-dd
				// HH:mm" pattern. If only the end fails to parse, start is already updated and end
				// stays empty, and the earlier endMillis is kept.
				startDate = sdf.parse(startDateEdit.getText().toString() + " " + startTimeEdit.getText().toString());
				startMillis = startDate.getTime();
				start = sdf.format(startDate);

				Date endDate = sdf.parse(endDateEdit.getText().toString() + " " + endTimeEdit.getText().toString());
				endMillis = endDate.getTime();
				end = sdf.format(endDate);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

		// checkQueryRange also empties the list, so old results disappear even when the range is
		// rejected.
		if (checkQueryRange()) {
			LoadingDialog.getInstance().show(context, null, "正在查询图片列表...");
			new LoginRequestThread(this, start, end, nodeId, sxtId, topNum, 0).start();
		}
	}

	private void loadIntentArgs() {
		Intent intent = getIntent();
		nodeId = intent.getStringExtra("nodeid");
		nodeName = intent.getStringExtra("nodename");
		sxtId = intent.getStringExtra("sxtid");
		// picType comes from preferences, not from the intent, and defaults to 0 (alarm).
		picType = new Preferences(context).getIntOrDefault("mem-clear_imgtype", 0);
		// Null extras become empty strings, so later equals checks on sxtId never throw.
		sxtId = sxtId == null ? "" : sxtId;
		nodeName = nodeName == null ? "" : nodeName;
	}

	@SuppressLint("SimpleDateFormat")
	private void initHeaderAndList() {
		listView = (ListView) findViewById(R.id.listview_imglist);
		listView.setOnItemClickListener(new AlarmCaptureItemClickListener(this));

		View headView = LayoutInflater.from(this).inflate(R.layout.layout_alarm_head, null);
		startDateEdit = ((EditText) headView.findViewById(R.id.startDate));
		startTimeEdit = ((EditText) headView.findViewById(R.id.startTime));
		endDateEdit = ((EditText) headView.findViewById(R.id.endDate));
		endTimeEdit = ((EditText) headView.findViewById(R.id.endTime));
		startDateEdit.setOnTouchListener(touchListener);
		startTimeEdit.setOnTouchListener(touchListener);
		endDateEdit.setOnTouchListener(touchListener);
		endTimeEdit.setOnTouchListener(touchListener);
		listView.addHeaderView(headView, null, false);

		// With no saved window, start is one hour before now and end is one hour after start,
		// which gives the hour up to now.
		if (startMillis <= 0) {
			startMillis = System.currentTimeMillis() - (60 * 60 * 1000);
		}
		if (endMillis <= 0) {
			endMillis = startMillis + (60 * 60 * 1000);
		}

		Date date = new Date(startMillis);
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		String dateStr = simpleDateFormat.format(date);
		// When results exist, the start field takes the last timeList entry and the end field
		// takes the first. Each is cut to the 16-character "yyyy-MM-dd HH:mm" length and parsed
		// back into the millis.
		if (timeList != null && timeList.length > 0) {
			dateStr = timeList[timeList.length - 1].substring(0, dateStr.length());
			try {
				startMillis = simpleDateFormat.parse(dateStr).getTime();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Characters 0–10 are the date and 11 onward the "HH:mm" time, matching the two edit
		// fields.
		startDateEdit.setText(dateStr.substring(0, 10));
		startTimeEdit.setText(dateStr.substring(11, dateStr.length()));

		date = new Date(endMillis);
		dateStr = simpleDateFormat.format(date);
		if (timeList != null && timeList.length > 0) {
			dateStr = timeList[0].substring(0, dateStr.length());
			try {
				endMillis = simpleDateFormat.parse(dateStr).getTime();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		endDateEdit.setText(dateStr.substring(0, 10));
		endTimeEdit.setText(dateStr.substring(11, dateStr.length()));

		// Placeholder adapter with four empty arrays, so the list shows nothing until a query
		// returns.
		adapter = new ImageListAdapter(this, new String[] {}, new String[] {}, new String[] {}, new String[] {});
		listView.setAdapter(adapter);
	}

	/**
	 * Resets the list and then accepts only end after start with a span of at most 24 hours. For
	 * example, a span of exactly 86,400,000 ms passes and one more minute fails. Each rejection
	 * shows its own toast.
	 */
	private boolean checkQueryRange() {
		adapter = new ImageListAdapter(this, new String[] {}, new String[] {}, new String[] {}, new String[] {});
		listView.setAdapter(adapter);
		if (endMillis < startMillis) {
			showToast("开始时间不能早于结束时间!");
		} else if (endMillis - startMillis > 24 * 60 * 60 * 1000) {
			showToast("查询时间不能超过一天!");
		} else if (endMillis == startMillis) {
			showToast("开始时间不能等于结束时间!");
		} else {
			return true;
		}
		return false;
	}

	@Override
	public void initView() {
		this.setContentView(R.layout.layout_alarm);
		loadIntentArgs();

		Button closeBtn = (Button) this.findViewById(R.id.global_back);
		closeBtn.setVisibility(View.VISIBLE);
		closeBtn.setOnClickListener(new AlarmCloseListener(this));
		Button searchBtn = (Button) this.findViewById(R.id.global_search);
		searchBtn.setVisibility(View.VISIBLE);
		searchBtn.setText("查询");
		searchBtn.setOnClickListener(new AlarmCaptureClickListener(this));
		TextView title = (TextView) findViewById(R.id.global_title);
		title.setText(picType == 0 ? "报警查询" : "抓图查询");

		initHeaderAndList();

		// The heartbeat starts once the view is built, before any query runs.
		SessionManager.getInstance().startHeartbeat();
		dateTimePicker = new DateTimePicker(this);
		Button today = (Button) findViewById(R.id.today);
		Button yestoday = (Button) findViewById(R.id.yestoday);
		today.setOnClickListener(dayClickListener);
		yestoday.setOnClickListener(dayClickListener);
	}

	@Override
	protected void refreshView() {
		queryPictures("-1");
	}

	@Override
	protected void onDestroy() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		// Back finishes the screen and consumes the key; other keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/**
	 * Both fields are set at construction and hold this activity, so they are ready before
	 * initView wires anything.
	 */
	PickerCallback dateListener = new AlarmPickerListener(this);

	Handler listHandler = new AlarmCaptureHandler(this);

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// onPause must end the same event name that onResume began: the name depends on picType
		// and on whether a camera id is set.
		if (picType == 0) {
			if (sxtId == null || sxtId.equals(""))
				MobclickAgent.onEventEnd(this, "node_baojing_staytime");
			else
				MobclickAgent.onEventEnd(this, "camera_baojing_staytime");

		} else {
			if (sxtId == null || sxtId.equals(""))
				MobclickAgent.onEventEnd(this, "node_zhuatu_staytime");
			else
				MobclickAgent.onEventEnd(this, "camera_zhuatu_staytime");
		}
	}

	@Override
	protected void onResume() {
		String loginuser = new Preferences(context).getString("mem-clear_username");
		// The only case that skips the query is auto refresh turned on while the saved username
		// differs from the logged-in name.
		if (!SessionManager.getInstance().isAutoRefresh() || loginuser.equals(SessionManager.getInstance().getLoggedInName())) {
			queryPictures("-1");
		}
		super.onResume();

		MobclickAgent.onResume(this);
		if (picType == 0) {
			if (sxtId == null || sxtId.equals(""))
				MobclickAgent.onEventBegin(this, "node_baojing_staytime");
			else
				MobclickAgent.onEventBegin(this, "camera_baojing_staytime");
		} else {
			if (sxtId == null || sxtId.equals(""))
				MobclickAgent.onEventBegin(this, "node_zhuatu_staytime");
			else
				MobclickAgent.onEventBegin(this, "camera_zhuatu_staytime");
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

}
