/*
 * Shows an alarm notification screen with a live playback view and the alarm's details, both read
 * from a LoginInfo passed in the intent under "alarminfo". initViews wires the views, sets up the
 * RealPlay player with camera id, server and port, and fills the marquee fields. It also binds a
 * per-user checkbox to a stored preference. onPause stops playback and raises the paused flag.
 * onResume then re-applies the player settings, forces portrait, shows the progress layout and
 * starts a repeating refresh timer. Rotation swaps the info and control layouts and resizes the
 * player.
 */
package com.selnedor;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.SessionManager;
import com.ui.base.BaseActivity;

import java.util.Timer;
import java.util.TimerTask;

import newv.szy.util.Preferences;
import app.widget.MarqueeText;
import szy.device.StatusListener;
import szy.model.LoginInfo;

@SuppressLint("HandlerLeak")
public class NotificationSetting extends BaseActivity {

	/**
	 * Playback view, configured in initViews and again in onResume after a pause, and stopped in
	 * onPause and on the back key.
	 */
	RealPlay player;
	LinearLayout alarmInfoLayout;
	LinearLayout controlLayout1;
	LinearLayout controlLayout2;
	LinearLayout progressLayout;
	LinearLayout errorLayout;
	/**
	 * Sizes passed to player.setViewSize on rotation; landscapeOffset is subtracted from the
	 * cached screen width in landscape.
	 */
	int portraitWidth;
	int portraitHeight;
	int landscapeOffset;
	TextView progressRateText;
	ImageView snapshotView;
	Button playStopButton1;
	Button playStopButton2;
	private Button captureButton1;
	private Button captureButton2;

	private MarqueeText timeText;
	private MarqueeText userNameText;
	private MarqueeText nodeNameText;
	private MarqueeText cameraNameText;
	private MarqueeText messageText;

	/**
	 * A new Timer is created on each onResume.
	 */
	Timer refreshTimer;
	private String cameraName;
	private String messageValue;
	private String alarmTime;
	private String nodeName;
	String userName;
	private String playUrl;
	private String channelId;
	private String channelNumber;
	/**
	 * Cached by isLandscape and read by onConfigurationChanged, so they hold whatever the last
	 * isLandscape call measured.
	 */
	private int screenWidth;
	private int screenHeight;
	/**
	 * Set by onPause; onResume reapplies the camera id and server only when this is true, then
	 * clears it.
	 */
	private boolean paused;

	/**
	 * Decodes the image file at the path into snapshotView, makes the view visible and runs the
	 * slide animation; the listener gets the same path.
	 */
	final void showSnapshot(String curSavePath) {
		snapshotView.setImageBitmap(BitmapFactory.decodeFile(curSavePath));
		Animation hideAnim = AnimationUtils.loadAnimation(this, R.anim.newv_screenshot_left);
		hideAnim.setAnimationListener(new SnapshotAnimationListener(this,curSavePath));
		snapshotView.setVisibility(View.VISIBLE);
		snapshotView.startAnimation(hideAnim);
	}

	/**
	 * Also caches the display size as a side effect; for example, 1920x1080 returns true, and a
	 * square display returns false.
	 */
	final boolean isLandscape() {
		Display display = getWindowManager().getDefaultDisplay();
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();
		return screenWidth > screenHeight;
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.notificationsetting);
		player = (RealPlay) findViewById(R.id.view_realplay);
		
		alarmInfoLayout=(LinearLayout) findViewById(R.id.alrmInfoViewId);
		controlLayout1 = (LinearLayout) findViewById(R.id.llayout_ctrl1);
		controlLayout1.setVisibility(View.INVISIBLE);
		errorLayout=(LinearLayout) findViewById(R.id.llayout_error);
		errorLayout.setVisibility(View.GONE);
		controlLayout2 = (LinearLayout) findViewById(R.id.llayout_ctrl2);
		progressLayout = (LinearLayout) findViewById(R.id.llayout_progress);
		progressRateText = (TextView) findViewById(R.id.progress_textrate);
		snapshotView = (ImageView) findViewById(R.id.imageView2);

		playStopButton1 = (Button) findViewById(R.id.alarm_play1);
		playStopButton2 = (Button) findViewById(R.id.alarm_play2);
		// setCompoundDrawables draws using the drawable's own bounds, so bounds are set to its
		// minimum size first or the icon would have no size.
		Drawable img = getResources().getDrawable(R.drawable.alarm_stop);
		img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
		playStopButton1.setCompoundDrawables(img, null, null, null);
		playStopButton2.setCompoundDrawables(img, null, null, null);
		playStopButton1.setText("停止");
		playStopButton2.setText("停止");

		captureButton1 = (Button) findViewById(R.id.alarm_cap1);
		captureButton2 = (Button) findViewById(R.id.alarm_cap2);
		
		
		
		playStopButton1.setOnClickListener(clickListener);
		playStopButton2.setOnClickListener(clickListener);
		captureButton1.setOnClickListener(clickListener);
		captureButton2.setOnClickListener(clickListener);
		// The intent must carry a LoginInfo under "alarminfo", because the lines below use it
		// without a null check.
		LoginInfo loginInfo = (LoginInfo) getIntent().getSerializableExtra("alarminfo");

		
		((TextView)findViewById(R.id.global_title)).setText(getString(
				R.string.app_name)+"报警通知");
		Button robackBt=(Button) findViewById(R.id.global_back);
		robackBt.setVisibility(View.VISIBLE);
		robackBt.setOnClickListener(new BackButtonClickListener(this));

		// Each LoginInfo getter feeds the field it is assigned to here, even where the names
		// differ.
		cameraName = loginInfo.getHost();
		messageValue = loginInfo.getPort();
		alarmTime = loginInfo.getToken();
		userName = loginInfo.getSessionId();
		nodeName = loginInfo.getLanguage();
		playUrl = loginInfo.getUsername();
		channelId = loginInfo.getPassword();
		channelNumber = loginInfo.getDeviceName();
		// Integer.valueOf throws NumberFormatException for a non-numeric channelNumber; it is
		// caught, which leaves setHandler uncalled.
		try {
			player.setCameraId(this.playUrl);
	        player.setServer(this.channelId, Integer.valueOf(this.channelNumber));
	        player.setHandler(this.messageHandler);
	    } catch (Exception e) {
	    	e.printStackTrace();
	    }
		
		timeText = (MarqueeText) findViewById(R.id.time);
		timeText.setText(alarmTime);
		userNameText = (MarqueeText) findViewById(R.id.username);
		userNameText.setText(userName);
		nodeNameText = (MarqueeText) findViewById(R.id.nodename);
		nodeNameText.setText(nodeName);
		cameraNameText = (MarqueeText) findViewById(R.id.cameranameNotification);
		cameraNameText.setText(cameraName);
		messageText = (MarqueeText) findViewById(R.id.msgvalueNotification);
		messageText.setText(messageValue);
		
		
		
		// The preference key is "pushalarm" plus the lowercased user name, for example
		// "pushalarmadmin" for user "Admin"; the default true leaves the box unchecked.
		CheckBox kaiguanBt=(CheckBox) findViewById(R.id.cb_alarm_kaiguan);
		Preferences preferences=new Preferences(this);
		
		// checked means alarm push is switched off for this user
		kaiguanBt.setChecked(!preferences.getBoolean("pushalarm"+userName.toLowerCase(), true));
		kaiguanBt.setOnCheckedChangeListener(new PushSwitchChangeListener(this));
	}

	@Override
	protected void onSetupDone() {
	}

		
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Using sizes cached in portrait, for example 1080x1920, the player becomes 1920 wide and
		// (1080 - landscapeOffset) high.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			alarmInfoLayout.setVisibility(View.GONE);
			controlLayout1.setVisibility(View.VISIBLE);
			controlLayout2.setVisibility(View.GONE);
			player.setViewSize(screenHeight, screenWidth - landscapeOffset,
					screenHeight, screenWidth - landscapeOffset);
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			alarmInfoLayout.setVisibility(View.VISIBLE);
			controlLayout1.setVisibility(View.INVISIBLE);
			controlLayout2.setVisibility(View.VISIBLE);
			player.setViewSize(portraitWidth, portraitHeight, 
					portraitWidth, portraitHeight);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Playback is stopped with true before finish, and the key is consumed so the default back
		// handling does not run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			player.stopPlay(true);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		// The flag is set before the stop attempt, so onResume reapplies the settings even if
		// stopPlay throws.
		paused = true;
		try {
			progressLayout.setVisibility(View.GONE);
			errorLayout.setVisibility(View.GONE);
			player.stopPlay(false);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		// Turned off on every resume, including the first.
		SessionManager.getInstance().setAutoRefresh(false);
		 if(paused){
			 try {
				player.setCameraId(this.playUrl);
				player.setServer(this.channelId, Integer.valueOf(this.channelNumber));
			} catch (Exception e) {}
		        paused = false;
		 }
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		progressLayout.setVisibility(View.VISIBLE);
		errorLayout.setVisibility(View.GONE);
		refreshTimer = new Timer();
		TimerTask task = new RefreshTimerTask(this);
        // The first run comes after 50 ms, then every 200 ms, on the Timer's own background
        // thread, not the UI thread.
        refreshTimer.schedule(task, 50, 200);
		super.onResume();
	}

	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		
		// The five label views share the sxt_name LayoutParams object with its measured width, so
		// all five get the same width.
		if(hasFocus){
			int width = this.findViewById(R.id.sxt_name).getWidth();
			android.view.ViewGroup.LayoutParams lp2 = findViewById(
					R.id.sxt_name).getLayoutParams();
			lp2.width = width;
			this.findViewById(R.id.baojing_time).setLayoutParams(lp2);
			this.findViewById(R.id.user_name).setLayoutParams(lp2);
			this.findViewById(R.id.jiedian_name).setLayoutParams(lp2);
			this.findViewById(R.id.sxt_name).setLayoutParams(lp2);
			this.findViewById(R.id.baojing_info).setLayoutParams(lp2);
		}
	}

	int state = 0;
	private final int requestCode = 77;

	/**
	 * Field initializers run during construction, before any lifecycle callback, so this is
	 * non-null when initViews attaches it to all four buttons.
	 */
	private View.OnClickListener clickListener = new ButtonClickListener(this);
	/**
	 * Handed to the player in initViews.
	 */
	Handler messageHandler = new AlarmMessageHandler(this);
	
	
	int loadPercent = 0;
	StatusListener playerCallback = new PlayerCallbackImpl(this);

}
