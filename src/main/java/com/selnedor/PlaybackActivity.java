/*
 * Drives a recorded-video playback screen. It reads camera and time-range extras, fills the date
 * and time fields, and on search or auto-play checks the range, stops any running
 * PlaybackController and posts a PlaybackStarter on uiHandler. Status and result callbacks come
 * back through handleStatus and onRecvResult, which update the file seek bars, show toasts or a
 * single error dialog, and stop playback on failure. Portrait and landscape each have their own
 * play button and seek bar, and both copies are updated together. Pause and resume send control
 * commands to the running task.
 */
package com.selnedor;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.app.MediaUtils;
import com.ui.base.BaseTitleActivity;
import com.umeng.analytics.MobclickAgent;
import com.utility.CommandResult;
import com.utility.FrameSink;

import app.widget.DateTimePicker;
import app.widget.PickerCallback;
import app.widget.PlaybackSpeedPopup;
import app.widget.SpeedListener;
import szy.device.StatusListener;
import app.playback.PlayView;
import app.playback.PlaybackController;

import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("HandlerLeak")
public class PlaybackActivity extends BaseTitleActivity {
	EditText startDateEdit;
	EditText startTimeEdit;
	EditText stopDateEdit;
	EditText stopTimeEdit;
	Button speedButton;
	Button landscapeSpeedButton;
	View controlBar;
	private ImageButton landscapePlayButton;
	SeekBar fileSeekBar;
	SeekBar landscapeFileSeekBar;
	/**
	 * Range bounds in epoch milliseconds; zero or less means unset, in which case initDateFields
	 * fills in the hour before now.
	 */
	long startTime = 0;
	long stopTime = 0;
	String nodeId;
	String cameraId;
	String cameraName = "录像回放";
	String cameraIp;
	int cameraPort;
	private boolean autoPlay = false;
	boolean firstPlay = true;
	PlaybackController playbackTask = null;
	FrameSink frameQueue;
	PlayView playView;
	int fileProgress = 0;
	/**
	 * Zero sends control commands with the camera, socket and process ids; any other value sends
	 * them with empty ids.
	 */
	int playbackType = 0;
	/**
	 * Set by onPause only when it actually paused a playing task, so onResume resumes just that
	 * case and then clears it.
	 */
	private boolean pausedByActivity = false;
	boolean seekPending = false;
	boolean seeking = false;
	/**
	 * Static so code outside this activity can post to the live screen; set in initLayout and
	 * cleared in onDestroy.
	 */
	public static Handler currentHandler = null;
	int portraitWidth;
	int portraitHeight;
	RelativeLayout playContainer;
	LinearLayout progressLayout;
	TextView progressText;
	DateTimePicker dateTimePicker;
	AlertDialog errorDialog;
	SpeedListener speedListener = new SpeedSelectListener(this);
	Handler uiHandler = new PlaybackHandler(this);
	StatusListener playCallback = new PlaybackStatusListener(this);
	private View.OnClickListener clickListener = new PlaybackControlsListener(this);
	private View.OnTouchListener touchListener = new DateTimePickerTouchListener(
			this);
	PickerCallback pickerListener = new DateTimeSetListener(this);
	/**
	 * Height of the navigation layout, read in onWindowFocusChanged before it is hidden; used to
	 * lift the speed popup above its anchor.
	 */
	private int anchorOffset;
	private PlaybackSpeedPopup speedPopupHelper;
	private PopupWindow speedPopupWindow;
	FrameSink frameQueueBackup;

	/**
	 * Always writes the text, but only toasts while the play view is shown, and only for the two
	 * failure strings that have a longer toast variant.
	 */
	void showStateMessage(int stringId) {
		if (progressText != null) {
			progressText.setText(stringId);
		}
		if (playView.getVisibility() == View.VISIBLE) {
			if (R.string.dserver_shipinjssb == stringId) {
				Toast.makeText(this, R.string.public_recv_data_failed2,
						Toast.LENGTH_LONG).show();
			} else if (R.string.dserver_fwqlianjiesb == stringId) {
				Toast.makeText(this, R.string.public_connect_server_failed2,
						Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Result type -100 is shown inline on the play view and leaves playback running; every other
	 * type stops playback and opens a dialog.
	 */
	final void onRecvResult(int resultType, int errorCode, Object obj) {
		int msgId = R.string.public_recv_data_failed;
		showPlayView();
		if (resultType == -100) {
			String showMsg = "";
			CommandResult result = (CommandResult) obj;
			if (result != null) {
				showMsg = MediaUtils.getErrorDescription(result.getErrorCode(), this);
				// A known code gets its description, with the server detail appended only for code
				// 10022; an unknown code falls back to a prefix string plus the raw code.
				if (showMsg.length() > 0) {
					if ("10022".equals(result.getErrorCode())) {
						showMsg = showMsg + " " + result.getErrorDetail();
					}
				} else {
					showMsg = getResources().getString(
							R.string.public_cuowubianma) + result.getErrorCode();
				}
			}
			if (playView != null) {
				playView.setInfoText(showMsg);
			}
		} else {
			// Only one error dialog is created at a time; later failures are ignored while
			// errorDialog is set.
			if(errorDialog != null){
				return;
			}
			try {
				stopPlayback(false);
				// Types not listed keep the default receive-failed message.
				switch (resultType) {
				case -10:
					msgId = R.string.back_fuwuqimeiyouwj;
					break;
				case -3:
					msgId = R.string.public_connect_server_failed;
					break;
				case 0:
					msgId = R.string.public_login_server_failed;
					break;
				case -1:
					msgId = R.string.public_over_view_person;
					break;
				}
				android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
						this);
				// Only type -1 appends the numeric errorCode to its message text.
				if (resultType == -1) {
					builder.setMessage(getResources().getString(msgId)
							+ errorCode);
				} else {
					builder.setMessage(msgId);
				}
				builder.setTitle(R.string.public_tishi);
				builder.setPositiveButton(R.string.public_queding,
						new DialogDismissListener(this));
				builder.setOnCancelListener(new DialogCancelListener(this));
				errorDialog = builder.create();
				errorDialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onSetup() {

	}

	/**
	 * Both portrait and landscape copies are toggled; lookup failures are logged and the icon is
	 * still updated, pause icon when enabled and play icon when disabled.
	 */
	void setControlsEnabled(boolean enabled) {
		try {
			((ImageButton) findViewById(R.id.imageButton_play))
					.setEnabled(enabled);
			((SeekBar) findViewById(R.id.seekBar_filenum)).setEnabled(enabled);
			((ImageButton) controlBar
					.findViewById(R.id.lancape_imageButton_play))
					.setEnabled(enabled);
			((SeekBar) controlBar.findViewById(R.id.lancape_seekBar_filenum))
					.setEnabled(enabled);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (enabled) {
			updatePlayIcon(0);
		} else {
			updatePlayIcon(1);
		}
	}

	/**
	 * Mode 0 shows the pause drawable; any other mode, including 2 from stopPlayback, shows the
	 * play drawable, on both play buttons.
	 */
	void updatePlayIcon(int mode) {
		Resources res = getResources();
		Drawable drawable;
		if (mode == 0) {
			drawable = res.getDrawable(R.drawable.playback_pause);
		} else {
			drawable = res.getDrawable(R.drawable.playback_play);
		}
		try {
			((ImageButton) findViewById(R.id.imageButton_play))
					.setImageDrawable(drawable);
			landscapePlayButton.setImageDrawable(drawable);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * stopLive is passed through to the controller; the task is dropped so later calls see no
	 * running playback, and both seek bars return to zero.
	 */
	void stopPlayback(boolean stopLive) {
		try {
			if (playbackTask != null) {
				playbackTask.stopPlayback(stopLive);
				playbackTask = null;
			}
			playView.stop();
			showPlayView();
			fileProgress = 0;
			try {
				((SeekBar) findViewById(R.id.seekBar_filenum))
						.setProgress(fileProgress);
				((SeekBar) (controlBar.findViewById(R.id.lancape_seekBar_filenum)))
						.setProgress(fileProgress);
			} catch (Exception e) {
				e.printStackTrace();
			}
			updatePlayIcon(2);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Status 1 is the only success: it sizes both seek bars to the file count and hands the first
	 * file length to the play view, then returns without stopping. Every other status, including
	 * unlisted ones that keep the default refusal text, shows a toast and stops playback.
	 */
	void handleStatus(int play_status) {
		try {
			int textId = R.string.back_fwqjujue;
			switch (play_status) {
			case 1:
				if (fileSeekBar != null) {
					// The file count is a string; a non-numeric value throws and lands in the
					// catch, skipping the rest of this case.
					fileSeekBar.setMax(Integer.parseInt(playbackTask
							.getPlaybackInfo().getFileCount()));
					Log.d("1234",
							"Fileexistnum:" + playbackTask.getPlaybackInfo().getFileCount());
				}
				if (landscapeFileSeekBar != null) {
					landscapeFileSeekBar.setMax(Integer.parseInt(playbackTask
							.getPlaybackInfo().getFileCount()));
				}
				playView.onSaveComplete(playbackTask.getPlaybackInfo().getFirstFileLength());
				Log.d("1234",
						"Firstfilelen:" + playbackTask.getPlaybackInfo().getFirstFileLength());
				return;
			case 2:
				textId = R.string.back_chaoguorenshu;
				break;
			case 3:
				textId = R.string.back_sbbuzaixian;
				break;
			case 5:
				textId = R.string.back_zhuanfajujue;
				break;
			case 6:
				textId = R.string.back_kongzhijujue;
				break;
			case 0:
				textId = R.string.back_meiyouwenjian;
				break;
			}
			Toast.makeText(this, textId, Toast.LENGTH_LONG)
					.show();
			stopPlayback(false);
			return;
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
	}

	@SuppressLint("SimpleDateFormat")
	private void initDateFields() {
		startDateEdit = (EditText) findViewById(R.id.startDate);
		startTimeEdit = (EditText) findViewById(R.id.startTime);
		stopDateEdit = (EditText) findViewById(R.id.stopDate);
		stopTimeEdit = (EditText) findViewById(R.id.stopTime);
		startDateEdit.setOnTouchListener(touchListener);
		startTimeEdit.setOnTouchListener(touchListener);
		stopDateEdit.setOnTouchListener(touchListener);
		stopTimeEdit.setOnTouchListener(touchListener);
		Spinner playbackTypeSpinner = (Spinner) findViewById(R.id.spinner_playbacktype);
		playbackTypeSpinner.setSelection(playbackType);
		playbackTypeSpinner
				.setOnItemSelectedListener(new PlaybackModeSelectedListener(
						this, playbackTypeSpinner));
		// Must run after readIntentExtras so intent times override these defaults; with nothing
		// passed, the range becomes the one hour ending now.
		if (startTime <= 0) {
			startTime = System.currentTimeMillis() - 3600000;
		}
		if (stopTime <= 0) {
			stopTime = startTime + 3600000;
		}
		Date startDate = new Date(startTime);
		// The pattern yields 16 characters: the first 10 are the date, and after the space at
		// index 10 come the 5 characters of hours and minutes.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		String startText = formatter.format(startDate);
		startDateEdit.setText(startText.substring(0, 10));
		startTimeEdit.setText(startText.substring(11, startText.length()));
		Date stopDate = new Date(stopTime);
		String stopText = formatter.format(stopDate);
		stopDateEdit.setText(stopText.substring(0, 10));
		stopTimeEdit.setText(stopText.substring(11, stopText.length()));
	}

	/**
	 * Stops with stopLive true and drops both references, so a second call from onDestroy after
	 * the back key only hides the controls again.
	 */
	private void releasePlayer() {
		hideControls();
		if (playbackTask != null) {
			playbackTask.stopPlayback(true);
			playbackTask = null;
		}
		if (playView != null) {
			playView.stop();
			playView = null;
		}
	}

	// 从Activity对象中获取到Intent对象,调用getExtras()方法获取Bundle对象
	void readIntentExtras() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			nodeId = bundle.getString("jiedianId");
			cameraId = bundle.getString("sxtId");
			cameraName = bundle.getString("sxtName");
			cameraIp = bundle.getString("sxtIP");
			cameraPort = bundle.getInt("sxtPort", 0);
			autoPlay = bundle.getBoolean("startplay");
			long start = bundle.getLong("starttime", 0);
			// Times only override when positive, so a missing or zero extra keeps the existing
			// value.
			startTime = start > 0 ? start : startTime;
			long stop = bundle.getLong("stoptime", 0);
			stopTime = stop > 0 ? stop : stopTime;
		}
	}

	/**
	 * Needs controlBar and playView to exist, so initLayout calls it after both are built.
	 */
	private void initControls() {
		speedPopupHelper = new PlaybackSpeedPopup();
		speedPopupWindow = speedPopupHelper.show(this,
				speedListener);
		speedButton = (Button) findViewById(R.id.button_playspeed);
		landscapePlayButton = (ImageButton) controlBar
				.findViewById(R.id.lancape_imageButton_play);
		speedButton.setOnClickListener(clickListener);
		landscapePlayButton.setOnClickListener(clickListener);
		((ImageButton) findViewById(R.id.imageButton_play))
				.setOnClickListener(clickListener);
		findViewById(R.id.imageButton_stop).setOnClickListener(clickListener);
		findViewById(R.id.imageButton_captrue).setOnClickListener(clickListener);
		updatePlayIcon(playView.getPlayState());

		landscapeSpeedButton = (Button) controlBar
				.findViewById(R.id.lancape_btn_speedcontrol);
		landscapeSpeedButton.setOnClickListener(clickListener);
		fileSeekBar = (SeekBar) findViewById(R.id.seekBar_filenum);
		landscapeFileSeekBar = (SeekBar) (controlBar
				.findViewById(R.id.lancape_seekBar_filenum));
		// Seek bars stay disabled until the play view has drawn its first frame.
		fileSeekBar.setEnabled(playView.hasFirstFrame());
		landscapeFileSeekBar.setEnabled(playView.hasFirstFrame());
		// playbackTask may still be null here, and the file count may not parse; either way the
		// exception is logged and the maxima are left as they were.
		try {
			int total = Integer.parseInt(playbackTask.getPlaybackInfo().getFileCount());
			fileSeekBar.setMax(total);
			landscapeFileSeekBar.setMax(total);
		} catch (Exception e) {
			e.printStackTrace();
		}
		fileSeekBar.setProgress(fileProgress);
		landscapeFileSeekBar.setProgress(fileProgress);
		// One listener serves both seek bars so either can drive seeking.
		SeekBarListener seekBarNotifier = new SeekBarListener(this);
		fileSeekBar.setOnSeekBarChangeListener(seekBarNotifier);
		landscapeFileSeekBar.setOnSeekBarChangeListener(seekBarNotifier);
		// Ends with the controls disabled and the play icon showing until playback starts.
		setControlsEnabled(false);
	}

	/**
	 * Hides the query areas and title bar; releasePlayer calls this when leaving the screen.
	 */
	final void hideControls() {
		findViewById(R.id.layout_playbacktype).setVisibility(View.GONE);
		findViewById(R.id.layout_playbackparam).setVisibility(View.GONE);
		findViewById(R.id.ll_bottom).setVisibility(View.GONE);
		hideTitleBar();
	}

	final void showControls() {
		findViewById(R.id.layout_playbacktype).setVisibility(View.VISIBLE);
		findViewById(R.id.layout_playbackparam).setVisibility(View.VISIBLE);
		findViewById(R.id.ll_bottom).setVisibility(View.VISIBLE);
		showTitleBar();
	}

	/**
	 * showProgress and showPlayView swap which of the play view and progress layout is visible; a
	 * missing view is caught and logged.
	 */
	final void showProgress() {
		try {
			playView.setVisibility(View.GONE);
			progressLayout.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	final void showPlayView() {
		try {
			playView.setVisibility(View.VISIBLE);
			progressLayout.setVisibility(View.GONE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void initLayout() {
		// Keeps the screen on for the whole playback session.
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.layout_playback);
		initTitleBar();
		setRightButtonText("查询");
		setTitleText("录像回放");
		// Both frame queues are created here and passed with uiHandler to the play view.
		frameQueue = new FrameSink();
		frameQueueBackup = new FrameSink();
		playView = new PlayView(this);
		playView.init(uiHandler, frameQueue, frameQueueBackup);
		progressLayout = (LinearLayout) findViewById(R.id.llayout_progress);
		progressText = (TextView) findViewById(R.id.progress_textstate);
		playContainer = (RelativeLayout) findViewById(R.id.llayout_boke_play);
		playContainer.setOnClickListener(new BottomBarToggleListener(this));
		RelativeLayout.LayoutParams playViewLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		playContainer.addView(playView, playViewLayoutParams);
		LayoutInflater factory = LayoutInflater.from(this);
		// The landscape control bar is inflated separately and pinned to the bottom of the play
		// container, hidden until the screen turns landscape.
		controlBar = factory.inflate(R.layout.layout_playcontralbar, null);
		controlBar.setVisibility(View.GONE);
		RelativeLayout.LayoutParams controlBarLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		controlBarLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		playContainer.addView(controlBar, controlBarLayoutParams);
		currentHandler = uiHandler;
		// Starts in portrait; onConfigurationChanged handles later rotation.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		showPlayView();
		// Extras must be read before the save name, date fields and controls are set up, since
		// those use cameraName and the time range.
		readIntentExtras();
		playView.setSaveName(cameraName);
		initDateFields();
		initControls();
		dateTimePicker = new DateTimePicker(this);
	}

	protected void toggleSpeedPopup(final View relativeView) {
		// Acts as a toggle: a second press dismisses an open popup.
		if (speedPopupWindow.isShowing()) {
			speedPopupWindow.dismiss();
			return;
		}
		speedPopupWindow.setFocusable(true);
		speedPopupWindow.update();
		speedPopupWindow.setAnimationStyle(R.style.anim_dialog);
		// A negative y offset of the nav height plus the anchor's own height moves the popup from
		// below the anchor to above it; for example 48 and 40 pixels give -88.
		speedPopupWindow.showAsDropDown(relativeView, 0, -anchorOffset-relativeView.getHeight());
		speedPopupHelper.highlightSelectedSpeed();

	}

	/**
	 * Does nothing before the first frame or without a task. Command "3" carries the speed as
	 * text, so 1.5 becomes "1.5"; type 0 also needs playback info for its ids, otherwise nothing
	 * is sent.
	 */
	void sendPlaySpeed(double speed) {
		if (playView.hasFirstFrame() && playbackTask != null) {
			if (playbackType == 0) {
				if (playbackTask.getPlaybackInfo() != null) {
					playbackTask.sendControl(cameraId, playbackTask
							.getPlaybackInfo().getSockIdNum(), playbackTask
							.getPlaybackInfo().getProcessId(),
							"3", String
									.valueOf(speed));
				}
			} else {
				playbackTask.sendControl("", "", "",
						"3", String
								.valueOf(speed));
			}
		}
	}

	private boolean checkTimeRange() {
		// Rejects an empty or reversed range and anything over 7*24*3600*1000 = 604,800,000 ms;
		// eight days fails, exactly seven days passes.
		if (stopTime <= startTime) {
			showMessage("开始时间不能等于或早于结束时间!");
		} else if (stopTime - startTime > 7 * 24 * 3600 * 1000) {
			showMessage("回放时间不能超过一周!");
		} else {
			return true;
		}
		return false;
	}

	@SuppressLint("SimpleDateFormat")
	protected void queryPlayback() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		// Parse failures are logged and leave startTime and stopTime at their previous values,
		// which are then validated.
		try {
			Date startDate = formatter.parse(startDateEdit.getText().toString()
					+ " " + startTimeEdit.getText().toString());
			startTime = startDate.getTime();
			Date stopDate = formatter.parse(stopDateEdit.getText().toString()
					+ " " + stopTimeEdit.getText().toString());
			stopTime = stopDate.getTime();
			if (fileSeekBar != null) {
				// Seek bar maxima become the range in seconds; one hour gives 3600.
				fileSeekBar.setMax((int) ((stopTime - startTime) / 1000));
				Log.d("1234", "seekMax:" + fileSeekBar.getMax());
			}
			if (landscapeFileSeekBar != null) {
				landscapeFileSeekBar
						.setMax((int) ((stopTime - startTime) / 1000));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Any current playback is stopped before the range check, so an invalid range still leaves
		// nothing playing.
		stopPlayback(true);
		if (checkTimeRange()) {
			long offset = 0;
			// When firstPlay is false, starting is delayed by 2000 ms after stopping the previous
			// task.
			if (playView != null && !firstPlay) {
				offset = 2000;
			}
			try {
				uiHandler.postDelayed(new PlaybackStarter(this), offset);
				progressText.setText(R.string.dserver_fwqlianjieks);
				// Message 53 goes out immediately, while the start itself may be delayed.
				uiHandler.sendEmptyMessage(53);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The popup is dismissed because its anchor moves on rotation.
		if (speedPopupWindow != null) {
			speedPopupWindow.dismiss();
		}
		// Landscape goes fullscreen at the display size and shows the overlay control bar;
		// portrait clears fullscreen, restores the saved portrait size and hides the bar.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			Display display = getWindowManager().getDefaultDisplay();
			playView.setLayout(display.getWidth(), display.getHeight(),
					display.getWidth(), display.getHeight(), true);
			uiHandler.sendEmptyMessage(50);
			controlBar.setVisibility(View.VISIBLE);
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			WindowManager.LayoutParams attrs = getWindow().getAttributes();
			attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().setAttributes(attrs);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
			playView.setLayout(portraitWidth, portraitHeight, portraitWidth,
					portraitHeight, false);
			uiHandler.sendEmptyMessage(51);
			controlBar.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onDestroy() {
		// Releases the player before clearing the static handler.
		releasePlayer();
		currentHandler = null;
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back stops the player itself before finishing and consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			releasePlayer();
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);

		try {
			// Only a task in play state 0 is paused: command "1" is sent, the icon switches to
			// play, and pausedByActivity marks it for onResume.
			if (playbackTask != null && playView.getPlayState() == 0) {
				if (playbackType == 0) {
					if (playbackTask.getPlaybackInfo() != null) {
						playbackTask
								.sendControl(
										cameraId,
										playbackTask.getPlaybackInfo().getSockIdNum(),
										playbackTask.getPlaybackInfo().getProcessId(),
										"1",
										"0");
					}
				} else {
					playbackTask.sendControl("", "", "", "1", "0");
				}
				playbackTask.stopPlayer();
				playView.showState(1);
				updatePlayIcon(1);
				pausedByActivity = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);

		MediaUtils.cancelNotification(this, 0);
		try {
			// Resumes only what onPause paused, sending command "2" and restoring the pause icon;
			// the flag is cleared either way.
			if (pausedByActivity && playbackTask != null) {
				if (playbackType == 0) {
					if (playbackTask.getPlaybackInfo() != null) {
						playbackTask
								.sendControl(
										cameraId,
										playbackTask.getPlaybackInfo().getSockIdNum(),
										playbackTask.getPlaybackInfo().getProcessId(),
										"2",
										"0");
					}
				} else {
					playbackTask.sendControl("", "", "", "2", "0");
				}
				playbackTask.stopPlayer();
				playView.showState(0);
				updatePlayIcon(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		pausedByActivity = false;
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// autoPlay fires once, on the first focus change after launch, then is cleared.
		if (autoPlay) {
			queryPlayback();
			autoPlay = false;
		}
		View navBar = findViewById(R.id.layout);
		// The nav layout's height is captured before hiding it, because toggleSpeedPopup needs it
		// for placement.
		anchorOffset=navBar.getHeight();
		navBar.setVisibility(View.GONE);

		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	public void onSearch() {
		// Controls stay disabled while the new query starts.
		setControlsEnabled(false);
		queryPlayback();
	}
}// end of Activity
