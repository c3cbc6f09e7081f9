/*
 * Pages through the pictures passed by AlarmCaptureActivity in a ViewPager, starting at the tapped
 * one, and offers saving and recorded playback around a picture's time. initView unpacks the
 * parallel arrays and wires the pager adapter and listeners, which hold this activity and read its
 * package-private fields. It also publishes uiHandler through the static instanceHandler, which
 * onDestroy clears. A missing feature "109" in SessionManager disables two controls, and
 * refreshView checks this again.
 */
package com.selnedor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.app.MediaUtils;
import com.app.SessionManager;
import com.ui.base.BaseActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import szy.myviewflipper.CustomerViewFlipper;

@SuppressLint("HandlerLeak")
public class BrowsePictureActivity extends BaseActivity {

	public static Handler instanceHandler = null;
	private CustomerViewFlipper flipper;

	String[] sxtIds;
	String[] times;
	String[] urls;
	String[] types;

	String nodeName = "";
	private String[] nodeIds;
	String[] sxtNames;
	String[] messages;
	int position = 0;
	LayoutInflater inflater;
	private Button backButton;
	private ViewPager viewPager;

	private BrowsePicturePagerAdapter pagerAdapter;
	private LinearLayout saveButtonLayout;
	private PopupWindow popupWindow;
	private LinearLayout playbackLayout;

	/**
	 * Returns the DCIM folder on external storage plus the URL's last path segment, or null if
	 * storage is not mounted or the folder cannot be created. For example, ".../a/b.jpg" gives
	 * "<storage>/DCIM/b.jpg".
	 */
	final String buildDcimFilePath(String url) {
		String filepath = null;
		String saveFolder;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			saveFolder = Environment.getExternalStorageDirectory().toString() + "/" + "DCIM/";
		} else {
			return filepath;
		}

		String filename = url.substring(url.lastIndexOf("/") + 1);
		File file = new File(saveFolder);

		if (!file.exists()) {
			if (file.mkdirs()) {
				filepath = saveFolder + filename;
			}
		} else {
			filepath = saveFolder + filename;
		}

		return filepath;
	}

	public String buildPhotoPath(String url, Context c) {
		String filepath = null;
		String saveFolder;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			saveFolder = Environment.getExternalStorageDirectory().toString() + "/" + c.getString(R.string.app_name) + "/" + "photo/download/";
		} else {
			showToast("检测不到SD卡");
			return filepath;
		}

		String filename = url.substring(url.lastIndexOf("/") + 1);
		// the fifth path segment from the end names the sub folder
		for (int i = 0; i < 4; i++) {
			url = url.substring(0, url.lastIndexOf("/"));
		}
		String imgTime = url.substring(url.lastIndexOf("/") + 1);

		saveFolder += imgTime + "/";
		// If the folders cannot be created the result is null, so callers must handle null here as
		// well as when no SD card is found.
		if (MediaUtils.createDirs(saveFolder, c)) {
			filepath = saveFolder + filename;
		}
		return filepath;
	}

	@SuppressLint("SimpleDateFormat")
	final void openPlayback() {

		// DateFormat.parse(String) reads only the leading "yyyy-MM-dd HH:mm", so trailing seconds
		// are ignored. Playback then spans 300 s either side of that time; for example, 10:00
		// gives 09:55 to 10:05.
		String selectedTime = times[position];
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

		try {
			Date parse = sdf.parse(selectedTime);
			long startTime = parse.getTime() - 300 * 1000;
			long stopTime = parse.getTime() + 300 * 1000;

			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("jiedianId", nodeIds[position]);
			bundle.putString("sxtId", sxtIds[position]);
			bundle.putString("sxtName", sxtNames[position]);
			bundle.putLong("starttime", startTime);
			bundle.putLong("stoptime", stopTime);
			bundle.putBoolean("startplay", true);
			intent.putExtras(bundle);
			intent.setClass(this, PlaybackActivity.class);
			startActivity(intent);
		} catch (ParseException e1) {
			e1.printStackTrace();
		}

	}

	/**
	 * Setting the field to null makes repeated calls do nothing.
	 */
	final void dismissPopup() {
		if (popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;
		}
	}

	@Override
	protected void initView() {
		setContentView(R.layout.showimage_viewflipper);
		inflater = LayoutInflater.from(this);
		int picType = getIntent().getIntExtra("pic_type", 0);
		if (picType == 0)
			((TextView) findViewById(R.id.global_title)).setText("报警详细信息");
		else
			((TextView) findViewById(R.id.global_title)).setText("抓图详细信息");
		backButton = (Button) findViewById(R.id.global_back);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(new BrowsePictureCloseListener(this));
		instanceHandler = this.uiHandler;

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			sxtIds = bundle.getStringArray("sxtIdList");
			times = bundle.getStringArray("timeList");
			urls = bundle.getStringArray("urlList");
			types = bundle.getStringArray("typeList");
			sxtNames = bundle.getStringArray("sxtnameList");
			nodeIds = bundle.getStringArray("nodeidlist");
			messages = bundle.getStringArray("msgList");
			position = bundle.getInt("npos");
			nodeName = bundle.getString("nodename");
			nodeName = (nodeName == null) ? "" : nodeName;

			viewPager = (ViewPager) findViewById(R.id.bs_viewpager);
			pagerAdapter = new BrowsePicturePagerAdapter(this);
			viewPager.setAdapter(pagerAdapter);
			// The current item is set after the adapter, since the pager needs its pages before it
			// can move to the tapped position.
			viewPager.setCurrentItem(position);
			viewPager.setOnPageChangeListener(new BrowsePicturePageChangeListener(this));
			saveButtonLayout = (LinearLayout) findViewById(R.id.bs_linearlayout_bctp);
			saveButtonLayout.setOnClickListener(new BrowsePictureSaveListener(this));
			playbackLayout = (LinearLayout) findViewById(R.id.bs_linearlayout_lxhf);
			playbackLayout.setOnClickListener(new BrowsePictureReloadListener(this));
		}

		findViewById(R.id.bs_linearlayout_bctp).setEnabled(true);
		findViewById(R.id.bp_tv_luxiang).setEnabled(true);
		// Both controls are enabled first and disabled only when the feature is missing, so their
		// state always follows the current feature.
		if (SessionManager.getInstance().getFeature("109") == null) {
			findViewById(R.id.bs_linearlayout_bctp).setEnabled(false);
			findViewById(R.id.bp_tv_luxiang).setEnabled(false);
		}

	}

	/**
	 * Copies in 8 KB chunks. A failure while opening or copying is printed and not rethrown, so
	 * callers see IOException only from close. Output is closed before input.
	 */
	public void copyFile(File source, File target) throws IOException {
		FileInputStream input = null;
		FileOutputStream output = null;
		try {
			input = new FileInputStream(source);
			output = new FileOutputStream(target);
			byte[] buf = new byte[8192];
			int bytesRead;
			while ((bytesRead = input.read(buf)) != -1) {
				output.write(buf, 0, bytesRead);
				output.flush();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (output != null) {
				output.close();
			}
		
			if (input != null) {
				input.close();
			}
		}
	}

	@Override
	protected void refreshView() {
		findViewById(R.id.bs_linearlayout_bctp).setEnabled(true);
		findViewById(R.id.bp_tv_luxiang).setEnabled(true);
		if (SessionManager.getInstance().getFeature("109") == null) {
			findViewById(R.id.bs_linearlayout_bctp).setEnabled(false);
			findViewById(R.id.bp_tv_luxiang).setEnabled(false);
		}
	}

	@Override
	protected void onDestroy() {
		// Releasing the flipper, dismissing the popup and clearing the static handler keep these
		// objects from outliving the activity through the static field.
		if (flipper != null) {
			flipper.release();
			flipper = null;
		}
		this.dismissPopup();
		sxtIds = null;
		times = null;
		urls = null;
		instanceHandler = null;
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	Handler uiHandler = new BrowsePictureHandler(this);

	@Override
	protected void onPause() {
		super.onPause();
	}

}
