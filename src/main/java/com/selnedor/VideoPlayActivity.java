/*
 * Shows one live camera stream and the controls around it. The record and playlist come from the
 * launch intent, or from a saved playlist when the stored index no longer matches. Playback starts
 * on the first window focus, stops on pause and restarts on resume. Helper listener objects
 * receive this activity and read or write its package-visible fields (playlist, playIndex,
 * loadStatus, handler and others) for the toolbar, PTZ popups, clarity menu and gestures. Next and
 * previous navigation walks the flat playlist, expanding group records in place on demand.
 * Controls are enabled by feature codes looked up in SessionManager and refreshed each time the
 * current record changes.
 */
package com.selnedor;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.app.SessionManager;
import com.model.Record;
import com.model.RecordList;
import com.quatevex.history.HistoryDao;
import com.quatevex.session.ConnectListener;
import com.quatevex.session.DataLoader;
import com.quatevex.session.ServerConnector;
import com.quatevex.session.StatusListener;
import com.quatevex.util.PlaylistStore;
import com.ui.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;
import com.utility.ConnectionMonitor;
import com.utility.PtzTouchListener;
import com.utility.RepeatingButton;
import com.utility.TickListener;

import java.util.ArrayList;
import java.util.LinkedList;

import newv.szy.util.Preferences;
import app.widget.ActionCallback;
import app.widget.MyPTZMoveView;
import app.widget.VerticalSeekBar;
import app.widget.VerticalSeekBarListener;
import szy.command.result.NodeData;
import szy.command.result.NodeInfo;

/**
 * Implements VerticalSeekBarListener so that the preset and step seek bars in the PTZ popups
 * report to this activity, which tells them apart by comparing against the stored seek bar fields.
 */
@SuppressLint("HandlerLeak")
public class VideoPlayActivity extends BaseActivity implements
		VerticalSeekBarListener {

	TextView progressText;
	TextView talkStatusText;
	ViewFlipper flipper;
	ImageView resizeImage;
	ImageView presetImage;
	ImageView stepImage;
	ImageView resizeLandscapeImage;
	ImageView presetLandscapeImage;
	ImageView stepLandscapeImage;
	ImageView snapshotImage;
	ImageView indicatorImage;
	ImageView armTagImage;
	/**
	 * Step, resize and preset popups are rebuilt each time ptzStepDistance, ptzResize or ptzPreset
	 * opens them. selectPopup is built once in setupPopups.
	 */
	PopupWindow stepPopup;
	PopupWindow resizePopup;
	PopupWindow presetPopup;
	PopupWindow selectPopup;
	VerticalSeekBar stepSeekBar;
	TextView stepTopText;
	VerticalSeekBar presetSeekBar;
	TextView presetTopText;
	private RepeatingButton talkButton;
	Button indicatorButton;
	Button captureButton;
	private Button ptzButton;
	private Button shareButton;
	private ImageButton ptzCloseButton;
	Button armButton;
	private Button backButton;
	private Button playbackButton;
	Button likeButton;
	TextView indicatorText;
	TextView notifyText;

	/**
	 * Built in setupPopups with notifyText as its content; dismissed in onDestroy if it is
	 * showing.
	 */
	PopupWindow notifyPopup;
	private LinearLayout talkTipsLayout;
	LinearLayout progressLayout;
	LinearLayout errorLayout;
	private LinearLayout titleLayout;

	/**
	 * Started in onResume and stopped in onPause, with tickListener receiving its ticks.
	 */
	private ConnectionMonitor connectionMonitor;
	/**
	 * Dismissed and cleared on every orientation change.
	 */
	private AlertDialog alertDialog;

	private Dialog presetDialog;
	/**
	 * Holds maxPresets items numbered 1 to 64, created on the first preset selection and reused
	 * after that; at most one item is marked selected.
	 */
	private LinkedList<PresetItem> presetItems;
	private RelativeLayout videoContainer;
	private TextView deviceNameText;
	private TextView nodeNameText;
	/**
	 * ViewPager控件
	 */
	ViewPager viewPager;
	/**
	 * Taken from the layout in initialize. It is set to null when back finishes the activity, and
	 * onWindowFocusChanged creates one if it is still null on first focus.
	 */
	RealPlay realPlay;

	RelativeLayout indicatorLayout;
	View selectView;

	String cameraId;
	String deviceId;
	/**
	 * Intent key for the play index, shared by both start overloads and initialize.
	 */
	private static String extraPosition = "position";
	private final int initialMode = 1;
	private final int msgTalkStatus = 10180;
	private final int msgTalkStatusClear = 10181;
	/**
	 * Sent to handler every time a load begins (first focus, resume, video switch, clarity change)
	 * after loadProgress has been reset to 0.
	 */
	private final int msgLoading = 77;
	private final int maxPresets = 64;
	/**
	 * Stays -1 until the first preset is chosen, so onStopTracking only clears a previous
	 * selection once one exists.
	 */
	private int presetIndex = -1;
	/**
	 * Container size captured on first focus. Portrait layout gives these to realPlay as the video
	 * size, while landscape uses the full display instead.
	 */
	private int videoWidth;
	private int videoHeight;
	/**
	 * Accumulator that callers set to 0 before calling expandNode. expandNode adds the number of
	 * children placed after a group, so a caller can skip past them with index + expandedCount.
	 */
	private int expandedCount = 0;
	/**
	 * Seek bar progress minus 7, floored at 0. The default stepDisValue of 32 opens the step bar
	 * at progress 39.
	 */
	int presetValue = 0;
	int stepDisValue = 32;
	/**
	 * Holds a Configuration orientation constant; 1 is ORIENTATION_PORTRAIT, matching the portrait
	 * lock applied in onResume.
	 */
	int orientation = 1;
	/**
	 * Popup placeholder sizes, re-measured on every window focus change.
	 */
	int selectWidth = 0;
	int selectHeight = 0;
	int notifyWidth = 0;
	int notifyHeight = 0;

	private String host;
	private String cameraName = "";
	Record currentRecord;
	/**
	 * Reset to the current time in selectVideo. tipIntervalMs is 600000 ms, which is ten minutes.
	 */
	long lastTipTime = 0L;
	long tipIntervalMs = 600000L;
	long lastTouchTime = 0L;
	long autoSwitchInterval = 600L;

	boolean fromHistory = false;
	boolean talking = false;
	private boolean wasPaused = false;
	boolean searchRunning = false;

	/**
	 * When true, back calls realPlay.onReady and keeps the activity open instead of stopping play
	 * and finishing.
	 */
	boolean backStopsPlay = false;
	/**
	 * Read by AutoSwitchTask, GestureTouchListener, PlayerMessageHandler and PtzCommandRunnable;
	 * nothing in the app changes them. Auto-switch stays off (autoSwitchInterval is the 600 ms
	 * swipe guard), loading progress uses the normal floors, and the next/previous search expands
	 * groups from the session tree.
	 */
	boolean autoSwitchPaused = true;
	boolean quickStart = false;
	boolean expandFromTree = true;

	float density = 1.0F;
	/**
	 * Unregistered in onDestroy only when non-null.
	 */
	private BroadcastReceiver extraReceiver = null;

	private HistoryDao historyDao;
	ServerConnector serverConnector;
	private DataLoader dataLoader;
	/**
	 * loadProgress, loadStatus and switching are reset whenever a load starts. selectMenuItem
	 * instead sets loadStatus to 4 and switching to true.
	 */
	int loadProgress = 0;
	int loadStatus = 0;
	boolean switching = false;
	Dialog logoffDialog;

	/**
	 * Flat list in display order. expandNode inserts a group's children directly after the group's
	 * record.
	 */
	LinkedList<Record> playlist = new LinkedList<Record>();

	/**
	 * Index of the playing record in playlist, or -1 when the intent carried no position.
	 * findPlayableInGroup and expandNode read playlist.get(playIndex), so it must be valid when
	 * they run.
	 */
	int playIndex = -1;
	/**
	 * One listener instance shared by the talk button and by the zoom up/down buttons of the
	 * resize popup.
	 */
	private PtzTouchListener ptzTouchListener = new PtzControlListener2(this);

	@Override
	public void onStartTracking(VerticalSeekBar seekBar) {
	}

	/**
	 * Maps progress to a value by subtracting 7 and flooring at 0, so progress 0 through 7 all
	 * give 0 and progress 39 gives 32. The preset label shows value + 1, so progress 7 displays 1.
	 */
	@Override
	public void onProgressChanged(VerticalSeekBar seekBar, int progress,
								  boolean fromUser) {
		System.out.println("mPresetSeekBar3:::" + progress);
		if (seekBar.equals(stepSeekBar)) {
			stepDisValue = progress - 7;
			if (stepDisValue < 0) {
				stepDisValue = 0;
			}
			stepTopText.setText(String.valueOf(stepDisValue));
			System.out.println("mPresetSeekBar1:::" + progress);

		} else if (seekBar.equals(presetSeekBar)) {
			presetValue = progress - 7;
			if (presetValue < 0) {
				presetValue = 0;
			}
			presetTopText.setText(String.valueOf(presetValue + 1));
			System.out.println("mPresetSeekBar2:::" + progress);

		}

	}

	/**
	 * Only the preset bar acts on release, and the step value is left as onProgressChanged set it.
	 * Example: releasing at progress 20 gives presetIndex 13, which marks item 14 selected and
	 * sends sendCommand(8, 3, 14) followed by sendCommand(7, 0, 0).
	 */
	@Override
	public void onStopTracking(VerticalSeekBar seekBar) {
		System.out.println("onStopTrackingTouch");
		if (seekBar.equals(presetSeekBar)) {

			if (presetItems == null) {
				presetItems = new LinkedList<PresetItem>();
				for (int i = 0; i < maxPresets; i++) {
					PresetItem item = new PresetItem(this);
					item.selected = false;
					item.number = 1 + i;
					item.title = "预置位置 " + (1 + i);
					presetItems.add(item);
				}
			}
			// Clears the previously selected item so that at most one item stays selected.
			if (presetIndex >=0) {
				presetItems.get(presetIndex).selected = false;
			}
			// Clamped to 0..63 because presetItems has exactly maxPresets entries.
			presetIndex = seekBar.getProgress() - 7;
			if (presetIndex > 63) {
				presetIndex = 63;
			} else if (presetIndex < 0) {
				presetIndex = 0;
			}
			presetItems.get(presetIndex).selected = true;
			if (realPlay != null) {
				realPlay.sendCommand(8, 3, presetItems.get(presetIndex).number);
				realPlay.sendCommand(7, 0, 0);
			}
			// A preset dialog, if one is open, is closed once the command has been sent.
			if (presetDialog != null) {
				presetDialog.dismiss();
				presetDialog = null;
			}
		}
	}

	/**
	 * Builds the screen from the intent: binds views and listeners, picks the playlist and current
	 * record, registers the clarity receiver and prepares loaders. Playback itself does not start
	 * here; it waits for the first window focus, when view sizes are known.
	 */
	@Override
	protected void initialize() {
		Log.d("1234", "登录界面初始化");
		initialized = false;
		// requestWindowFeature must run before setContentView, otherwise Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.video_play_view);
		titleLayout = (LinearLayout) this.findViewById(R.id.llayout_title);
		talkTipsLayout = (LinearLayout) this.findViewById(R.id.llayout_talktips);
		flipper = (ViewFlipper) this.findViewById(R.id.flipper);
		videoContainer = (RelativeLayout) this.findViewById(R.id.videoViewId);
		snapshotImage = (ImageView) this.findViewById(R.id.imageView2);
		progressLayout = (LinearLayout) this.findViewById(R.id.llayout_progress);
		progressText = (TextView) this.findViewById(R.id.progress_textrate);
		errorLayout = (LinearLayout) this.findViewById(R.id.llayout_error);
		errorLayout.setVisibility(View.GONE);
		deviceNameText = (TextView) this.findViewById(R.id.text_sxtname);
		nodeNameText = (TextView) this.findViewById(R.id.text_nodename);
		talkStatusText = (TextView) this.findViewById(R.id.text_talktips);
		armTagImage = (ImageView) this.findViewById(R.id.iv_bufang_tag);
		backButton = (Button) this.findViewById(R.id.btn_fanhui);
		shareButton = (Button) this.findViewById(R.id.btn_fenxiang);
		armButton = (Button) this.findViewById(R.id.btn_bufang);
		captureButton = (Button) this.findViewById(R.id.btn_zhuatu);
		ptzButton = (Button) this.findViewById(R.id.btn_yuntai);
		likeButton = (Button) this.findViewById(R.id.btn_zan);
		playbackButton = (Button) this.findViewById(R.id.btn_playback);
		ptzCloseButton = (ImageButton) this.findViewById(R.id.btn_ptzguanbi);

		backButton.setOnClickListener(clickListener);
		shareButton.setOnClickListener(clickListener);
		armButton.setOnClickListener(clickListener);
		captureButton.setOnClickListener(clickListener);
		ptzButton.setOnClickListener(clickListener);
		likeButton.setOnClickListener(clickListener);
		playbackButton.setOnClickListener(clickListener);
		ptzCloseButton.setOnClickListener(clickListener);


		talkButton = (RepeatingButton) this.findViewById(R.id.btn_yunyin);
		talkButton.setListener(ptzTouchListener);
		// The talk button needs feature "111". onLoggedIn applies the same check again after
		// login.
		talkButton.setEnabled(SessionManager.getInstance().getFeature("111") != null);
		videoContainer.setLongClickable(true);
		videoContainer.setOnTouchListener(touchListener);
		realPlay = (RealPlay) findViewById(R.id.view_realplay);
		playIndex = getIntent().getIntExtra(extraPosition, -1);
		fromHistory = getIntent().getBooleanExtra("history", false);
		// An empty or missing list leaves playlist empty. The intent record is still used as the
		// current record.
		RecordList recordList = (RecordList) getIntent().getSerializableExtra("nodelist");
		if (recordList != null && recordList.getItems() != null
				&& recordList.getItems().size() > 0) {
			playlist.addAll(recordList.getItems());
		}

		currentRecord = (Record) getIntent().getSerializableExtra("node");

		// start() stores the same index it passes in the intent, so a fresh launch uses the
		// intent's list. A stored index that differs means the list changed after onPause saved
		// it. In that case the saved playlist is restored, but only if the index still fits inside
		// it.
		int savedPlayIndex = new Preferences(context).getIntOrDefault("ui-play-index", -1);
		if (playIndex >= 0 && savedPlayIndex >= 0 && savedPlayIndex != playIndex) {
			LinkedList<Record> cachedList = PlaylistStore.read(this, "playinglist");
			if (cachedList != null && savedPlayIndex < cachedList.size()) {
				playlist.clear();
				playlist.addAll(cachedList);
				playIndex = savedPlayIndex;
				currentRecord = cachedList.get(savedPlayIndex);
			}
		}
		// A null record leaves cameraId, host, port and cameraName at their defaults.
		if (currentRecord != null) {
			deviceId = currentRecord.getNodeId();
			cameraId = currentRecord.getId();
			host = currentRecord.getIp();
			port = currentRecord.getPort();
			cameraName = currentRecord.getName();
			ptzEnabled = currentRecord.getSelected();
			likeButton.setText("赞(" + currentRecord.getScore() + ")");
			Log.i("1234", cameraId + "-" + port + "-" + host + "***"
					+ playlist);
		}
		deviceNameText.setText(currentRecord.getCategory());
		nodeNameText.setText(cameraName);
		connectionMonitor = new ConnectionMonitor(this);
		connectionMonitor.setTickListener(tickListener);
		serverConnector = new ServerConnector(this);
		serverConnector.setListener(connectListener);
		// Listens for two broadcast actions. The receiver is unregistered in onDestroy.
		IntentFilter intentFilter = new IntentFilter("tencent.weibo.receiver");
		intentFilter.addAction("szy.notify.clarity");
		registerReceiver(clarityReceiver, intentFilter);
		// Needs currentRecord and the toolbar views already bound, because it reads the record's
		// flags and sets button states.
		refreshControls();

		dataLoader = new DataLoader(this);
		dataLoader.setStatusListener(statusListener);
		historyDao = new HistoryDao(this);
		// Must follow the realPlay lookup, since it sets the bitrate listener. It also calls
		// setupPopups, which calls updateClarity and so needs currentRecord.
		setupIndicator();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Falls back to a density of 1 when the reported value is zero or negative. The result is
		// passed to realPlay.onScale.
		float scale = dm.density;
		if (scale <= 0)
			scale = 1;
		density = scale;
		realPlay.onScale(density);

		resizeImage = (ImageView) this.findViewById(R.id.yuntai_resize);
		stepImage = (ImageView) this.findViewById(R.id.yuntai_stepdis);
		presetImage = (ImageView) this.findViewById(R.id.yuntai_preset);
		resizeImage.setOnClickListener(popupClickListener);
		stepImage.setOnClickListener(popupClickListener);
		presetImage.setOnClickListener(popupClickListener);
		resizeLandscapeImage = (ImageView) this
				.findViewById(R.id.yuntai_resize_landscape);
		stepLandscapeImage = (ImageView) this
				.findViewById(R.id.yuntai_stepdis_landscape);
		presetLandscapeImage = (ImageView) this
				.findViewById(R.id.yuntai_preset_landscape);
		resizeLandscapeImage.setOnClickListener(popupClickListener);
		stepLandscapeImage.setOnClickListener(popupClickListener);
		presetLandscapeImage.setOnClickListener(popupClickListener);
		// In landscape the whole row around each icon opens the same popup as the icon.
		findViewById(R.id.yuntai_landscape_layout_preset)
				.setOnClickListener(popupClickListener);
		findViewById(R.id.yuntai_landscape_layout_stepdis)
				.setOnClickListener(popupClickListener);
		findViewById(R.id.yuntai_landscape_layout_resize)
				.setOnClickListener(popupClickListener);
	}

	/**
	 * Applies the feature checks again once a login completes. The PTZ button needs both feature
	 * "108" and the record's selected flag. The two demo account names show the like button in
	 * place of playback.
	 */
	@Override
	protected void onLoggedIn() {
		Log.d("1234", "登录成功后执行");
		if (SessionManager.getInstance().getFeature("116") == null) {
			armButton.setEnabled(false);
		} else {
			armButton.setEnabled(true);
		}
		if (SessionManager.getInstance().getFeature("108") == null) {
			ptzButton.setEnabled(false);
		} else {
			ptzButton.setEnabled(ptzEnabled);
		}
		if (SessionManager.getInstance().getFeature("111") == null) {
			talkButton.setEnabled(false);
		} else {
			talkButton.setEnabled(true);
		}
		if (!"demo".equals(SessionManager.getInstance().getLoggedInName())
				&& !"babydemo".equals(SessionManager.getInstance().getLoggedInName())) {
			likeButton.setVisibility(View.GONE);
			playbackButton.setVisibility(View.VISIBLE);
			playbackButton.setEnabled(true);
			if (SessionManager.getInstance().getFeature("109") == null)
				playbackButton.setEnabled(false);
		} else {
			likeButton.setVisibility(View.VISIBLE);
			playbackButton.setVisibility(View.GONE);
			likeButton.setEnabled(true);
		}
	}

	/**
	 * Builds and shows a dialog that cannot be cancelled, only while none exists, so repeated
	 * calls do nothing. Its width is 86 percent of the display; for example 1080 px gives 928
	 * after the int cast. Its confirm button uses VideoPlayCloseListener.
	 */
	public void showLogoffDialog() {
		if (logoffDialog == null) {
			View view = LayoutInflater.from(this).inflate(
					R.layout.dialog_logoff, null);
			TextView dialogContent = (TextView) view
					.findViewById(R.id.dialog_content);
			dialogContent.setText("目前处于不可以观看视频时间段,如有疑问,请联系管理员!");
			Button btnOk = (Button) view.findViewById(R.id.btn_ok);
			btnOk.setText(R.string.play_confirm);
			btnOk.setOnClickListener(new VideoPlayCloseListener(this));
			Button btnNot = (Button) view.findViewById(R.id.btn_not);
			btnNot.setVisibility(View.GONE);
			Display display = getWindowManager().getDefaultDisplay();
			logoffDialog = new Dialog(this, R.style.Theme_dialog);
			logoffDialog.setContentView(view);
			logoffDialog.getWindow().setLayout((int) (display.getWidth() * 0.86),
					LayoutParams.WRAP_CONTENT);
			logoffDialog.getWindow()
					.setWindowAnimations(R.style.anim_dialog);
			logoffDialog.setCancelable(false);
			logoffDialog.show();

		}
	}

	/**
	 * Switches layouts when the screen turns. Landscape goes fullscreen, hides the title, flipper
	 * and talk tips, and sizes video to the whole display. Portrait restores them and uses the
	 * container size captured on first focus. Open PTZ popups are dismissed in both cases, since
	 * their positions were computed for the old layout.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);
		Display display = this.getWindowManager().getDefaultDisplay();
		// Turning the screen while the talk button is held ends the talk (stops the uplink and
		// sends talk off), once.
		if (talking) {
			talking = false;
			if (realPlay != null) {
				realPlay.stopTalk();
				realPlay.sendTalkCommand(0);
			}
		}

		if (alertDialog != null) {
			alertDialog.dismiss();
			alertDialog = null;
		}

		// The landscape PTZ panel shows only when feature "108" exists and the current record
		// allows PTZ.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			flipper.setVisibility(View.GONE);
			titleLayout.setVisibility(View.GONE);
			talkTipsLayout.setVisibility(View.GONE);
			if (realPlay != null) {
				realPlay.setViewSize(display.getWidth(), display.getHeight(),
						display.getWidth(), display.getHeight());
				realPlay.postInvalidate();
			}

			hideIndicator();
			armTagImage.setVisibility(View.GONE);
			MobclickAgent.onEvent(this, String.valueOf(406));
			if (SessionManager.getInstance().getFeature("108") != null) {
				findViewById(R.id.yuntai_landscape).setVisibility(
						ptzEnabled ? View.VISIBLE : View.GONE);
			} else {
				findViewById(R.id.yuntai_landscape).setVisibility(
						View.GONE);
			}

			if (resizePopup != null && resizePopup.isShowing()) {
				resizePopup.dismiss();
			}
			if (stepPopup != null && stepPopup.isShowing()) {
				stepPopup.dismiss();
			}
			if (presetPopup != null && presetPopup.isShowing()) {
				presetPopup.dismiss();
			}
			orientation = Configuration.ORIENTATION_LANDSCAPE;
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			// Clears the fullscreen flag through the window attributes, undoing the landscape
			// setFlags call.
			WindowManager.LayoutParams attrs = getWindow().getAttributes();
			attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().setAttributes(attrs);
			getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
			flipper.setVisibility(View.VISIBLE);
			titleLayout.setVisibility(View.VISIBLE);
			talkTipsLayout.setVisibility(View.VISIBLE);
			// A non-zero flipper page is kept only while PTZ is still allowed. Otherwise the
			// flipper goes back to page 0. When already on page 0, only the PTZ button state is
			// refreshed.
			if (flipper.getDisplayedChild() != 0) {
				if (ptzEnabled
						&& SessionManager.getInstance().getFeature("108") != null) {
				} else {
					flipper.setDisplayedChild(0);
				}
			} else {
				if (SessionManager.getInstance().getFeature("108") == null) {
					ptzButton.setEnabled(false);
				} else {
					ptzButton.setEnabled(ptzEnabled);
				}
			}

			if (realPlay != null) {
				realPlay.setViewSize(display.getWidth(), display.getHeight(),
						videoWidth, videoHeight);
				realPlay.postInvalidate();
			}
			showIndicator();
			if (currentRecord.isFlagged()) {
				armTagImage.setVisibility(View.VISIBLE);
			} else {
				armTagImage.setVisibility(View.INVISIBLE);
			}
			findViewById(R.id.yuntai_landscape).setVisibility(
					View.GONE);
			if (resizePopup != null && resizePopup.isShowing()) {
				resizePopup.dismiss();
			}
			if (stepPopup != null && stepPopup.isShowing()) {
				stepPopup.dismiss();
			}
			if (presetPopup != null && presetPopup.isShowing()) {
				presetPopup.dismiss();
			}
			orientation = Configuration.ORIENTATION_PORTRAIT;
		}
	}

	private TickListener tickListener = new AutoSwitchTask(this);

	Handler handler = new PlayerMessageHandler(this);

	private StatusListener statusListener = new VideoPlayCallback(
			this);
	private szy.device.StatusListener deviceStatusListener = new DeviceEventListener(
			this);

	/**
	 * Clears the session's talk audio and releases the receiver registered in initialize before
	 * the base class teardown.
	 */
	@Override
	protected void onDestroy() {
		SessionManager.getInstance().getTalkAudio().clear();
		unregisterReceiver(clarityReceiver);
		if (notifyPopup.isShowing())
			notifyPopup.dismiss();
		if (selectPopup.isShowing())
			selectPopup.dismiss();
		if (extraReceiver != null)
			unregisterReceiver(extraReceiver);
		super.onDestroy();
	}

	/**
	 * Back has three outcomes: hide the first-use pager and let the sensor pick orientation again,
	 * hand control to realPlay.onReady when backStopsPlay is set, or stop play and finish. Back is
	 * always consumed, and other keys go to the base class.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (viewPager.getVisibility() == View.VISIBLE) {
				viewPager.setVisibility(View.GONE);
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			} else if (backStopsPlay && realPlay != null) {
				realPlay.onReady();
			} else {
				if (realPlay != null) {
					// realPlay is cleared right after stopping, so a later onPause skips stopping
					// it again.
					realPlay.stopPlay(true);
					realPlay = null;
				}
				this.finish();
			}
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/**
	 * Saves playIndex and the playlist so initialize can restore them if the stored index later
	 * differs. Playback stops with stopPlay(false). Errors are printed and ignored, so
	 * super.onPause always runs.
	 */
	@Override
	protected void onPause() {
		try {
			new Preferences(context).putInt("ui-play-index",
					playIndex);
			PlaylistStore.write(this, "playinglist",
					playlist);
			if (realPlay != null) {
				progressLayout.setVisibility(View.GONE);
				errorLayout.setVisibility(View.GONE);
				realPlay.stopPlay(false);
			}
			connectionMonitor.stop();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Marks the pause so onResume knows it must restart playback.
		wasPaused = true;
		super.onPause();
	}

	/**
	 * Forces portrait and restarts the stream only after a pause. The first resume after creation
	 * skips the restart, because onWindowFocusChanged starts the first playback. The restart is
	 * also recorded in history.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		try {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			if (realPlay != null && wasPaused) {
				Log.d("1234", "视频再开启");
				progressLayout.setVisibility(View.VISIBLE);
				errorLayout.setVisibility(View.GONE);
				loadProgress = 0;
				loadStatus = 0;
				switching = false;
				((TextView) this.findViewById(R.id.progress_textstate))
						.setText(R.string.vp_shujujieshouzhong);
				handler.sendEmptyMessage(msgLoading);
				realPlay.startPlayer();
				historyDao.saveNode(SessionManager.getInstance()
						.getUserName(), System.currentTimeMillis(),
						currentRecord, true);
				indicatorButton.setEnabled(false);
			}
			connectionMonitor.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
		wasPaused = false;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// 有意不调用父类实现,不保存界面状态
	}

	/**
	 * Switches playback to another record. It copies the record's connection fields, restarts
	 * realPlay on the new host and port, records it in history, resets the loading state and
	 * refreshes labels and controls. A null record is ignored, and any exception leaves whatever
	 * state was set before it.
	 */
	void selectVideo(Record record) {
		if (record != null) {

			try {
				currentRecord = record;

				deviceId = currentRecord.getNodeId();
				cameraName = currentRecord.getName();
				cameraId = currentRecord.getId();
				ptzEnabled = currentRecord.getSelected();
				port = currentRecord.getPort();
				host = currentRecord.getIp();


				// Only in portrait, where the title is visible: the flipper returns to page 0
				// unless the new record still allows PTZ.
				if (titleLayout.getVisibility() == View.VISIBLE) {
					if (flipper.getDisplayedChild() != 0) {
						if (ptzEnabled
								&& SessionManager.getInstance().getFeature("108") != null) {
						} else {
							flipper.setDisplayedChild(0);
						}
					}
				}
				realPlay.setCameraId(cameraId);
				realPlay.startPlay(port, host, cameraName);

				historyDao.saveNode(SessionManager.getInstance()
						.getUserName(), System.currentTimeMillis(),
						currentRecord, true);
				indicatorButton.setEnabled(false);
				indicatorImage.setVisibility(View.INVISIBLE);
				indicatorText.setVisibility(View.INVISIBLE);
				switching = false;
				loadStatus = 0;
				progressLayout.setVisibility(View.VISIBLE);
				errorLayout.setVisibility(View.GONE);
				loadProgress = 0;
				((TextView) this.findViewById(R.id.progress_textstate))
						.setText(R.string.vp_shujujieshouzhong);
				handler.sendEmptyMessage(msgLoading);
				lastTouchTime = System.currentTimeMillis();
				deviceNameText.setText(currentRecord.getCategory());
				nodeNameText.setText(cameraName);
				likeButton.setText("赞(" + currentRecord.getScore() + ")");
				lastTipTime = System.currentTimeMillis();
				refreshControls();
				// In landscape, the PTZ panel is shown or hidden again for the new record.
				if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
					if (SessionManager.getInstance().getFeature("108") != null) {
						findViewById(R.id.yuntai_landscape)
								.setVisibility(ptzEnabled ? View.VISIBLE
										: View.GONE);
					} else {
						findViewById(R.id.yuntai_landscape)
								.setVisibility(View.GONE);

					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Copied from the current record's getSelected. It decides whether the PTZ button and
	 * landscape panel may be used.
	 */
	boolean ptzEnabled = false;
	/**
	 * Sets toolbar state from session features and the current record. The arm button needs
	 * feature "116", and its label follows the record's flag. Capture is only ever disabled here,
	 * never enabled. For the two demo accounts with feature "104", submitLike is sent on every
	 * refresh.
	 */
	private void refreshControls() {
		if (SessionManager.getInstance().getFeature("116") == null) {
			armButton.setEnabled(false);
		} else {
			armButton.setEnabled(true);
			// The tag keeps its GONE state from landscape; only a visible or invisible tag follows
			// the record's flag.
			if (armTagImage.getVisibility() != View.GONE) {
				if (currentRecord.isFlagged()) {
					armTagImage.setVisibility(View.VISIBLE);
				} else {
					armTagImage.setVisibility(View.INVISIBLE);
				}

			}
			if (currentRecord.isFlagged()) {
				armButton.setText("撤防");
			} else {
				armButton.setText("布防");
			}
		}

		if (SessionManager.getInstance().getFeature("106") == null) {
			captureButton.setEnabled(false);
		}
		if (SessionManager.getInstance().getFeature("108") == null) {
			ptzButton.setEnabled(false);
		} else {
			ptzButton.setEnabled(ptzEnabled);
		}
		if (!"demo".equals(SessionManager.getInstance().getLoggedInName())
				&& !"babydemo".equals(SessionManager.getInstance().getLoggedInName())) {
			likeButton.setVisibility(View.GONE);
			playbackButton.setVisibility(View.VISIBLE);
			playbackButton.setEnabled(true);
			if (SessionManager.getInstance().getFeature("109") == null)
				playbackButton.setEnabled(false);
		} else {
			likeButton.setVisibility(View.VISIBLE);
			playbackButton.setVisibility(View.GONE);
			if (SessionManager.getInstance().getFeature("104") != null) {
					SessionManager
							.getInstance()
							.getDataStore()
							.getConnector()
							.submitLike(deviceId, cameraId, 0, 1);
			}
		}
	}

	private BroadcastReceiver clarityReceiver = new ClarityChangeReceiver(
			this);

	/**
	 * Decodes the saved image into the overlay and plays the slide animation.
	 * SaveImageAnimationListener receives the path so it can act on the file once the animation
	 * reports.
	 */
	void showSnapshot(String imagePath) {
		snapshotImage.setImageBitmap(BitmapFactory.decodeFile(imagePath));
		Animation anim = AnimationUtils.loadAnimation(this,
				R.anim.newv_screenshot_left);
		anim.setAnimationListener(new SaveImageAnimationListener(this,
				imagePath));
		snapshotImage.setVisibility(View.VISIBLE);
		snapshotImage.startAnimation(anim);
	}

	View.OnClickListener popupClickListener = new PtzButtonClickListener(
			this);

	/**
	 * Opens the preset seek bar popup unless it is already showing. The bar's range is 0..63 and
	 * it starts at presetValue + 7. The popup's bottom lines up with the icon's bottom: y =
	 * iconTop - (popupHeight - iconHeight). For example, an icon at 900 with height 60 and a popup
	 * height of 400 gives y 560, so both bottoms sit at 960.
	 */
	void ptzPreset(boolean landscape) {
		if (presetPopup == null || !presetPopup.isShowing()) {
			LayoutInflater mInflater = (LayoutInflater) this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = mInflater.inflate(R.layout.popup_yuntai_preset,
					null);
			presetPopup = new PopupWindow(view, LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			presetPopup.setBackgroundDrawable(new BitmapDrawable());
			presetPopup.setFocusable(true);
			presetPopup.setAnimationStyle(R.style.anim_dialog);
			presetPopup.setTouchInterceptor(new SecondPopupTouchListener(this));
			view.findViewById(R.id.preset_dismiss).setOnClickListener(
					new SecondPopupClickListener(this));
			presetSeekBar = (VerticalSeekBar) view
					.findViewById(R.id.preset_seekbar);
			presetSeekBar.setThumb(getResources().getDrawable(
					R.drawable.seekbar_stepdis_thumb));
			presetTopText = (TextView) view.findViewById(R.id.preset_toptext);
			presetSeekBar.setMax(63);
			presetSeekBar.setProgress(presetValue + 7);
			presetSeekBar.setOnSeekBarChangeListener(this);
			presetTopText.setText(String.valueOf(presetValue + 1));
			int[] location = new int[2];
			if (landscape) {
				presetLandscapeImage.getLocationOnScreen(location);
				// The height comes from the presetpopup view in the activity layout, not from the
				// inflated popup view, which has not been measured yet.
				int popup_hight = findViewById(R.id.presetpopup)
						.getHeight();
				int image_height = presetLandscapeImage.getHeight();
				presetPopup.showAtLocation(presetLandscapeImage, Gravity.NO_GRAVITY,
						location[0], location[1]
								- (popup_hight - image_height));
			} else {
				presetImage.getLocationOnScreen(location);
				int popup_hight = findViewById(R.id.presetpopup)
						.getHeight();
				int image_height = presetImage.getHeight();
				presetPopup.showAtLocation(presetImage, Gravity.NO_GRAVITY,
						location[0], location[1]
								- (popup_hight - image_height));
			}
		}

	}

	private View.OnClickListener clickListener = new ToolbarClickListener(this);

	/**
	 * Step-distance counterpart of ptzPreset with a range of 0..64. It uses the same
	 * bottom-aligned placement against the step icon, in portrait or landscape.
	 */
	void ptzStepDistance(boolean landscape) {

		if (stepPopup == null || !stepPopup.isShowing()) {
			LayoutInflater mInflater = (LayoutInflater) this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = mInflater.inflate(R.layout.popup_yuntai_stepdis,
					null);
			stepPopup = new PopupWindow(view, LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			stepPopup.setBackgroundDrawable(new BitmapDrawable());
			stepPopup.setFocusable(true);
			stepPopup.setAnimationStyle(R.style.anim_dialog);
			stepPopup.setTouchInterceptor(new ThirdPopupTouchListener(this));
			view.findViewById(R.id.stepdis_dismiss).setOnClickListener(
					new ThirdPopupClickListener(this));

			stepSeekBar = (VerticalSeekBar) view
					.findViewById(R.id.stepdis_seekbar);
			stepSeekBar.setThumb(getResources().getDrawable(
					R.drawable.seekbar_stepdis_thumb));
			stepTopText = (TextView) view.findViewById(R.id.stepdis_toptext);
			stepSeekBar.setMax(64);
			stepSeekBar.setProgress(stepDisValue + 7);
			stepSeekBar.setOnSeekBarChangeListener(this);

			stepTopText.setText(String.valueOf(stepDisValue));
			if (landscape) {
				int[] location = new int[2];
				stepLandscapeImage.getLocationOnScreen(location);
				int popup_hight = findViewById(R.id.stepdispopup)
						.getHeight();
				int image_height = stepLandscapeImage.getHeight();
				stepPopup.showAtLocation(stepLandscapeImage,
						Gravity.NO_GRAVITY, location[0], location[1]
								- (popup_hight - image_height));
			} else {
				int[] location = new int[2];
				stepImage.getLocationOnScreen(location);
				int popup_hight = findViewById(R.id.stepdispopup)
						.getHeight();
				int image_height = stepImage.getHeight();
				stepPopup.showAtLocation(stepImage, Gravity.NO_GRAVITY,
						location[0], location[1]
								- (popup_hight - image_height));
			}
		}

	}

	/**
	 * Opens the zoom popup. Its up and down buttons repeat while held and report through the
	 * shared ptzTouchListener. Placement follows the same bottom-aligned rule as the other PTZ
	 * popups.
	 */
	void ptzResize(boolean landscape) {
		if (resizePopup == null || !resizePopup.isShowing()) {
			LayoutInflater mInflater = (LayoutInflater) this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = mInflater.inflate(R.layout.popup_yuntai_resize,
					null);
			resizePopup = new PopupWindow(
					view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			resizePopup.setBackgroundDrawable(new BitmapDrawable());
			resizePopup.setFocusable(true);
			resizePopup.setAnimationStyle(R.style.anim_dialog);
			resizePopup.setTouchInterceptor(new FourthPopupTouchListener(this));
			view.findViewById(R.id.resize_dismiss).setOnClickListener(
					new FourthPopupClickListener(this));


			RepeatingButton upButton = (RepeatingButton) view
					.findViewById(R.id.resize_up);
			upButton.setListener(ptzTouchListener);
			RepeatingButton downButton = (RepeatingButton) view
					.findViewById(R.id.resize_down);
			downButton.setListener(ptzTouchListener);
			if (landscape) {
				int[] location = new int[2];
				resizeLandscapeImage.getLocationOnScreen(location);
				int popup_hight = findViewById(R.id.resizepopup)
						.getHeight();
				int image_height = resizeLandscapeImage.getHeight();
				resizePopup.showAtLocation(resizeLandscapeImage,
						Gravity.NO_GRAVITY, location[0], location[1]
								- (popup_hight - image_height));
			} else {
				int[] location = new int[2];
				resizeImage.getLocationOnScreen(location);
				int popup_hight = findViewById(R.id.resizepopup)
						.getHeight();
				int image_height = resizeImage.getHeight();
				resizePopup.showAtLocation(resizeImage, Gravity.NO_GRAVITY,
						location[0], location[1]
								- (popup_hight - image_height));
			}
		}

	}

	private View.OnTouchListener touchListener = new GestureTouchListener(
			this);

	/**
	 * Builds the notify popup and the clarity selection popup, whose three options each have their
	 * own listener. updateClarity runs last because it reads option views inside selectView.
	 */
	private void setupPopups() {

		LayoutInflater mInflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = mInflater.inflate(R.layout.layout_popup_notify,
				null);
		notifyText = (TextView) view.findViewById(R.id.text);
		notifyPopup = new PopupWindow(view, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);

		selectView = mInflater.inflate(
				R.layout.layout_popup_select_horizontal, null);
		selectView.findViewById(R.id.liuchangtext).setOnClickListener(
				new OptionZeroClickListener(this));
		selectView.findViewById(R.id.junhengtext).setOnClickListener(
				new OptionOneClickListener(this));
		selectView.findViewById(R.id.gaoqingtext).setOnClickListener(
				new OptionTwoClickListener(this));
		selectPopup = new PopupWindow(selectView, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		selectPopup.setBackgroundDrawable(new BitmapDrawable());
		selectPopup.setFocusable(true);
		selectPopup.setTouchInterceptor(new FirstPopupTouchListener(this));
		updateClarity(clarity);
	}

	/**
	 * Shows the first-use pager once: the preference is cleared as soon as the pager is shown, so
	 * later launches hide it. Also binds the clarity indicator and then builds the popups.
	 */
	private void setupIndicator() {
		if (new Preferences(this).getBoolean("firstplay", true)) {
			viewPager = (ViewPager) findViewById(R.id.viewpager);
			PagerAdapter pAdapter = new FirstUseAdapter(this);
			viewPager.setAdapter(pAdapter);
			new Preferences(this).putBoolean("firstplay", false);
			viewPager.setVisibility(View.VISIBLE);
		} else {
			viewPager = (ViewPager) findViewById(R.id.viewpager);
			viewPager.setVisibility(View.GONE);
		}
		indicatorLayout = (RelativeLayout) findViewById(R.id.indicator);
		indicatorImage = (ImageView) findViewById(R.id.indicatorimage);
		indicatorText = (TextView) findViewById(R.id.indicatortext);
		indicatorButton = (Button) findViewById(R.id.indicatorbtn);
		armTagImage = (ImageView) findViewById(R.id.iv_bufang_tag);

		// realPlay must already be bound here; initialize finds it before calling this method.
		realPlay.setBitrateListener(new BitrateListener(this));

		indicatorButton.setOnClickListener(new MenuToggleClickListener(this));
		setupPopups();

	}

	private void showIndicator() {

		indicatorLayout.setVisibility(View.VISIBLE);

	}

	/**
	 * Closes the clarity popup before hiding the indicator, so the menu does not remain open in
	 * landscape.
	 */
	private void hideIndicator() {
		if (selectPopup != null && selectPopup.isShowing()) {
			selectPopup.dismiss();
		}
		indicatorLayout.setVisibility(View.GONE);

	}

	/**
	 * Zero-based clarity option: 0, 1 or 2 match the three options in the select popup.
	 */
	int clarity = 0;

	/**
	 * Walks forward through the list in a circle, taking at most size steps. It returns -1 when it
	 * reaches a record with the same id and nodeId as the start. A record that is not enabled is
	 * returned if it is visible, not done, and has a different id. Visible enabled records are
	 * expanded, and on a miss the walk skips their children. Example: with 5 records, a walk from
	 * index 4 continues at 0.
	 */
	final int findNextPlayable(int currentIndex) {
		try {
			int len = playlist.size();
			Record node = playlist.get(currentIndex);
			for (int i = 0; i < len; i++) {
				if (currentIndex >= playlist.size() - 1) {
					currentIndex = 0;
				} else {
					++currentIndex;
				}
				if (node.getId().equals(playlist.get(currentIndex).getId())
						&& node.getNodeId().equals(
						playlist.get(currentIndex).getNodeId())) {
					return -1;
				}
				if (!playlist.get(currentIndex).getEnabled()) {
					if (!playlist.get(currentIndex).getVisible()
							|| playlist.get(currentIndex).getDone()
							|| playlist.get(currentIndex).getId()
							.equals(node.getId())) {
						;
					} else {
						return currentIndex;
					}
				} else {
					if (playlist.get(currentIndex).getVisible()) {
						expandedCount = 0;
						int ret = expandNode(currentIndex);
						if (ret >= 0) {
							return ret;
						}
						// Jumps over the children that expandNode placed or found after this
						// group, so they are not scanned again.
						currentIndex = currentIndex + expandedCount;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return -1;
	}

	/**
	 * Like findNextPlayable, but only expands visible enabled records. A hit is accepted only if
	 * its nodeId differs from the start record's. A hit under the same parent stops the walk and
	 * gives -1.
	 */
	final int findNextNode(int index) {
		try {
			int len = playlist.size();
			Record node = playlist.get(index);
			for (int i = 0; i < len; i++) {
				if (index >= playlist.size() - 1) {
					index = 0;
				} else {
					++index;
				}
				if (node.getId().equals(playlist.get(index).getId())
						&& node.getNodeId().equals(
						playlist.get(index).getNodeId())) {
					return -1;
				}
				if (playlist.get(index).getEnabled()) {
					if (playlist.get(index).getVisible()) {
						expandedCount = 0;
						int ret = expandNode(index);
						if (ret >= 0) {
							if (!playlist.get(ret).getNodeId()
									.equals(node.getNodeId()))
								return ret;
							break;
						}
						index = index + expandedCount;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

	/**
	 * 分组末元素下标查找,上一组
	 */
	final int findPrevGroupIndex(int currentIndex) {
		int ret = -1;
		try {
			int len = playlist.size(), k = 0;
			for (int i = 0; i < len; i++) {
				if (currentIndex == 0) {
					currentIndex = playlist.size() - 1;
				} else {
					--currentIndex;
				}
				if (playlist.get(currentIndex).getEnabled()) {
					++k;
				}
				if (k == 2) {
					syncGroupStatus(currentIndex);// 更新组状态
					ret = findPlayableInGroup(currentIndex);
					if (ret < 0) {
						k = 1;
					} else {
						return ret;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ret;
	}

	/**
	 * Returns currentIndex unchanged when there is no slot before it. An entry counts if it is
	 * visible, not done and not printed, or if it is the playing index. When the entry before is
	 * enabled, the search moves to the entry before the next enabled record at or after
	 * currentIndex. A failed candidate recurses one step back. Example: with a visible, unprinted,
	 * not-done entry at 1 that is not enabled, a call with 2 returns 1.
	 */
	int findPrevIndex(int currentIndex) {
		try {
			if (currentIndex < 0 || currentIndex - 1 < 0
					|| currentIndex - 1 >= playlist.size()) {
				return currentIndex;
			}
			if (playlist.get(currentIndex - 1).getEnabled()) {
				int i = currentIndex;
				for (; i < playlist.size(); i++) {
					if (!playlist.get(i).getEnabled()) {
						continue;
					}
					break;
				}
				if (!playlist.get(i - 1).getEnabled()) {
					if (playlist.get(i - 1).getVisible()
							&& !playlist.get(i - 1).getDone()
							&& !playlist.get(i - 1).isPrinted()
							|| playIndex == i - 1) {
						return i - 1;
					} else {
						return findPrevIndex(i - 1);
					}
				}
			} else {
				if (!playlist.get(currentIndex - 1).getEnabled()) {
					if (playlist.get(currentIndex - 1).getVisible()
							&& !playlist.get(currentIndex - 1).getDone()
							&& !playlist.get(currentIndex - 1).isPrinted()
							|| playIndex == currentIndex - 1) {
						return currentIndex - 1;
					} else {
						return findPrevIndex(currentIndex - 1);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

	/**
	 * Forward mirror of findPrevIndex. A negative index gives -1. When the next slot is past the
	 * end or is enabled, it steps back to the nearest enabled record at or before currentIndex and
	 * tests the entry after it. The next entry is then tested directly, and its result or
	 * recursion overrides ret.
	 */
	int findNextIndex(int currentIndex) {
		int ret = -1;
		if (currentIndex < 0) {
			ret = -1;
		} else {
			try {
				if (currentIndex + 1 >= playlist.size()
						|| playlist.get(currentIndex + 1).getEnabled()) {
					int i = currentIndex;
					for (; i > -1; i--) {
						if (!playlist.get(i).getEnabled()) {
							continue;
						}
						break;
					}
					if (!playlist.get(i + 1).getEnabled()) {
						if (playlist.get(i + 1).getVisible()
								&& !playlist.get(i + 1).getDone()
								&& !playlist.get(i + 1).isPrinted()
								|| playIndex == i + 1) {
							return i + 1;
						}
						ret = findNextIndex(i + 1);
					}
				}
				if (!playlist.get(currentIndex + 1).getEnabled()) {
					if (playlist.get(currentIndex + 1).getVisible()
							&& !playlist.get(currentIndex + 1).getDone()
							&& !playlist.get(currentIndex + 1).isPrinted()
							|| playIndex == currentIndex + 1) {
						ret = currentIndex + 1;
					} else {
						ret = findNextIndex(currentIndex + 1);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	/**
	 * Walks forward in a circle from currentIndex. It stops with -1 at an enabled record whose id
	 * matches the start record. Each enabled record reached is synced and searched for a playable
	 * entry right after it; a miss resets k to 0 so the next one is tried.
	 */
	final int findNextGroupIndex(int currentIndex) {
		int ret = -1;
		try {
			int len = playlist.size(), k = 0;
			int temp_index = currentIndex;
			for (int i = 0; i < len; i++) {
				if (temp_index >= playlist.size() - 1) {
					temp_index = 0;
				} else {
					++temp_index;
				}
				if (playlist.get(temp_index).getEnabled()) {
					if (playlist.get(currentIndex).getId()
							.equals(playlist.get(temp_index).getId()))
						break;
					++k;
				}
				if (k == 1) {
					syncGroupStatus(temp_index);// 更新组状态
					ret = findPlayableInGroup(temp_index);
					if (ret < 0) {
						k = 0;
					} else {
						return ret;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Walks backward, skipping the groups that contain the start record. first stays true while
	 * each enabled record's id matches nodename, the parent being climbed, and nodename moves up
	 * to that group's parent. The first other visible enabled record is expanded. After a miss,
	 * the climb starts again from that group's parent. Reaching the start record again gives -1.
	 */
	int findPrevNode(int currentIndex) {
		try {
			int len = playlist.size();
			String nodename = playlist.get(currentIndex).getNodeId();
			Record node = playlist.get(currentIndex);
			boolean first = true;
			for (int i = 0; i < len; i++) {
				if (currentIndex == 0) {
					currentIndex = playlist.size() - 1;
				} else {
					--currentIndex;
				}
				if (node.getId().equals(playlist.get(currentIndex).getId())
						&& node.getNodeId().equals(
						playlist.get(currentIndex).getNodeId())) {
					return -1;
				}
				if (playlist.get(currentIndex).getEnabled()) {
					if (first && nodename.equals(playlist.get(currentIndex)
							.getId())) {
						nodename = playlist.get(currentIndex).getNodeId();
					} else {
						first = false;
					}
					if (!playlist.get(currentIndex).getVisible() || first) {
						;
					} else {
						expandedCount = 0;
						int ret = expandNode(currentIndex);
						if (ret >= 0) {
							return ret;
						}
						nodename = playlist.get(currentIndex).getNodeId();
						first = true;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

	/**
	 * 搜索分组起始元素下标,若存在下一个原始元素,则返回下标,没找到返回-1
	 */
	private int findPlayableInGroup(int index) {
		int ret = -1;
		Record node = playlist.get(playIndex);
		try {
			int len = playlist.size();
			for (int i = index + 1; i < len; i++) {
				if (!playlist.get(i).getEnabled()) {
					if (!playlist.get(i).getVisible()
							|| playlist.get(i).getDone()
							|| playlist.get(i).isPrinted()
							|| node.getId().equals(
							playlist.get(i).getId())) {
						continue;
					}
					ret = i;
					break;
				} else
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * 获得跳转条目下标
	 */
	final int findNextEntryIndex(int currentIndex) {
		int ret = -1;
		try {
			int len = playlist.size();
			Record node = playlist.get(currentIndex);
			for (int i = 0; i < len; i++) {
				if (currentIndex >= playlist.size() - 1) {
					currentIndex = 0;
				} else {
					++currentIndex;
				}
				if (!playlist.get(currentIndex).getEnabled()) {
					if (playlist.get(currentIndex).getVisible()
							&& !playlist.get(currentIndex).getDone()
							&& !playlist.get(currentIndex).getId()
							.equals(node.getId())) {
						ret = currentIndex;
						break;
					}
				} else {
					if (playlist.get(currentIndex).getVisible()) {
						syncGroupStatus(currentIndex);// 更新组状态
						ret = findPlayableInGroup(currentIndex);
						if (ret >= 0) {
							break;
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * 更新组状态
	 */
	private void syncGroupStatus(int currentIndex) {
		synchronized (playlist) {
			try {
				ArrayList<Record> unreadChildren = new ArrayList<Record>();
				String group = playlist.get(currentIndex).getId();
				for (int i = currentIndex + 1; i < playlist.size(); i++) {
					if (!playlist.get(i).getEnabled()) {
						final Record node = playlist.get(i);
						if (node.isRead()) {
							continue;
						}
						unreadChildren.add(node);
					} else {
						break;
					}
				}
				if (unreadChildren.size() > 0) {
					ArrayList<Record> updated = dataLoader.mergeStatus(
							unreadChildren, group);
					if (updated != null) {
						synchronized (playlist) {
							for (int i = 0; i < updated.size(); i++) {
								final Record n = updated.get(i);
								for (int j = 0; j < playlist.size(); j++) {
									final Record m = playlist.get(j);
									if (n.getId().equals(m.getId())) {
										m.setRead(n.isRead());
										m.setPrinted(n.isPrinted());
										m.setVisible(n.getVisible());
										m.setDone(n.getDone());
										m.setSelected(n.getSelected());
										m.setPort(n.getPort());
										m.setIp(n.getIp());
										m.setNodeId(n.getNodeId());
										m.setName(n.getName());
										m.setWeight(n.getWeight());
										m.setScore(n.getScore());
										m.setPriority(n.getPriority());
										m.setSequence(n.getSequence());
										m.setRatio(n.getRatio());
										m.setVersion(n.getVersion());
										m.setFlagged(n.isFlagged());
										m.setMode(n.getMode());
										m.setIndex(n.getIndex());
									}
								}
							}
							historyDao.updateNodes(updated);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Expands the group at index and returns the playlist index of its first playable child, or
	 * -1. A record that is not enabled returns at once. pages > 0 means the children are entries
	 * from queryNodes, and lines > 0 means they are sub-groups from queryDetails, which are
	 * expanded recursively. A locked record has already been expanded into playlist. Example: a
	 * group at 5 with three cached children, where only the second is playable, returns 7 and adds
	 * 3 to expandedCount.
	 */
	private int expandNode(int index) {
		int ret = -1;
		Record node = playlist.get(index);
		if (!node.getEnabled()) {
			return ret;
		}
		if (node.getPages() > 0) {
			LinkedList<Record> list = SessionManager.getInstance()
					.getUserRecords().get(node.getId());
			// Locked with a cached list: the children sit right after index, so child i is at
			// index + i + 1. The currently playing id is excluded.
			if (node.getLocked()) {
				if (list != null && list.size() > 0) {
					expandedCount = expandedCount + list.size();
					for (int i = 0; i < list.size(); i++) {
						if (list.get(i).getVisible()
								&& !list.get(i).getDone()
								&& !playlist.get(playIndex)
								.getId()
								.equals(list.get(i)
										.getId())) {
							ret = index + i + 1;
							break;
						}
					}
				} else if (list == null) {
					// Locked but nothing is cached: children are found by scanning the following
					// records whose nodeId equals this group's id, stopping at the first that does
					// not match.
					for (int i = index + 1; i < playlist.size(); i++) {
						if (playlist.get(i).getNodeId()
								.equals(node.getId())) {
							if (playlist.get(i).getVisible()
									&& !playlist.get(i).getDone()
									&& i != playIndex) {
								ret = i;
								break;
							}
						} else {
							break;
						}
					}
				}
			} else {
				// Not yet expanded: children are fetched, marked locked, cached in the session
				// under the group id, and inserted right after index. A null fetch leaves the
				// group unlocked and returns -1.
				if (list == null) {
					LinkedList<NodeData> items = SessionManager
							.getInstance().getDataStore().getConnector()
							.queryNodes(SessionManager.getInstance().getUserId(), node.getId(),
									2L);
					if (items != null) {
						playlist.get(index).setLocked(true);
						list = buildRecords(playlist.get(index),
								items);
						SessionManager.getInstance().getUserRecords()
								.put(playlist.get(index).getId(), list);
						if (list.size() > 0) {
							playlist.addAll(index + 1, list);
							expandedCount = expandedCount + list.size();
							for (int j = 0; j < list.size(); j++) {
								if (!list.get(j).getVisible()
										|| list.get(j).getDone()
										|| playlist.get(playIndex)
										.getId().equals(
												list.get(j)
														.getId())) {
									continue;
								}
								ret = index + j + 1;
								break;
							}
						}
					}
				} else {
					playlist.get(index).setLocked(true);
					if (list.size() > 0) {
						playlist.addAll(index + 1, list);
						expandedCount = expandedCount + list.size();
						for (int j = 0; j < list.size(); j++) {
							if (!list.get(j).getVisible()
									|| list.get(j).getDone()
									|| playlist.get(playIndex)
									.getId()
									.equals(list.get(j)
											.getId())) {
								continue;
							}
							ret = index + j + 1;
							break;
						}
					}
				}
			}
		} else if (node.getLines() > 0) {
			LinkedList<Record> list = SessionManager
					.getInstance().getUserRecords()
					.get(node.getId());
			if (node.getLocked()) {
				if (list != null && list.size() > 0) {
					expandedCount = expandedCount + list.size();
					// Snapshot of expandedCount after this group's own children are counted; any
					// later growth comes only from the recursive expansions.
					int counted = expandedCount;
					for (int i = 0; i < list.size(); i++) {
						if (list.get(i).getVisible()) {
							// Sub-groups are expanded depth-first, and the first playable leaf
							// found anywhere below ends the search. The recursive calls also add
							// to expandedCount what sits after the earlier sub-groups, so sub-group
							// i is that much further on than index + 1 + i.
							ret = expandNode(index + 1 + i + expandedCount - counted);
							if (ret >= 0)
								break;
						}
					}
				} else if (list == null) {
					for (int i = index + 1; i < playlist.size(); i++) {
						if (playlist.get(i).getNodeId()
								.equals(node.getId())) {
							if (playlist.get(i).getVisible()) {
								ret = expandNode(i);
								if (ret >= 0)
									break;
							}
						} else {
							break;
						}
					}
				}
			} else {
				if (list == null) {
					LinkedList<NodeInfo> items = SessionManager
							.getInstance()
							.getDataStore()
							.getConnector()
							.queryDetails(
									SessionManager.getInstance()
											.getUserId(),
									node.getId(), 2L);
					if (items != null) {
						playlist.get(index).setLocked(true);
						list = buildRecordsFromInfo(
								playlist.get(index), items);
						SessionManager.getInstance().getUserRecords()
								.put(playlist.get(index).getId(), list);
						if (list.size() > 0) {
							playlist.addAll(index + 1, list);
							expandedCount = expandedCount + list.size();
							int counted = expandedCount;
							for (int j = 0; j < list.size(); j++) {
								if (list.get(j).getVisible()) {
									// Example: for a group at 10 with two sub-groups,
									// expandedCount and counted are both 2 after insertion.
									// Sub-group 0 is at 11. If it inserts 4 children,
									// expandedCount becomes 6, so sub-group 1 is at 10 + 1 + 1 + 6
									// - 2 = 16, just after those children at 12 to 15.
									ret = expandNode(index + 1
											+ j + expandedCount - counted);
									if (ret >= 0)
										break;
								}
							}
						}
					}
				}
			}
		}
		return ret;
	}

	/**
	 * 获取播放列表
	 */
	private LinkedList<Record> buildRecords(Record parent,
										  LinkedList<NodeData> entryList) {
		LinkedList<Record> resultList = new LinkedList<Record>();
		for (int i = 0; i < entryList.size(); i++) {
			NodeData entryItem = entryList.get(i);
			Record playItem = new Record();
			playItem.setLocked(false);
			playItem.setHidden(false);
			playItem.setEnabled(true);
			playItem.setVisible(false);
			if (1 == entryItem.getOnlineState()) {
				playItem.setVisible(true);
			}
			playItem.setDone(false);
			if (1 == entryItem.getExpired()) {
				playItem.setDone(true);
			}
			playItem.setSelected(false);
			if (1 == entryItem.isSelected()) {
				playItem.setSelected(true);
			}
			playItem.setCount(parent.getCount() + 1);
			playItem.setIp(entryItem.getIp());
			playItem.setLines(0);
			playItem.setColumns(0);
			playItem.setPort(entryItem.getPort());
			playItem.setId(entryItem.getId());
			playItem.setName(entryItem.getName());
			playItem.setNodeId(parent.getId());
			playItem.setCategory(parent.getName());
			playItem.setWeight(entryItem.getWeight());
			playItem.setScore(entryItem.getScore());
			playItem.setPriority(entryItem.getPriority());
			playItem.setSequence(entryItem.getSequence());
			playItem.setCategory(entryItem.getNodeName());
			playItem.setComment(entryItem.getComment());
			playItem.setFlagged(entryItem.isArmed());
			playItem.setTag(entryItem.getTag());
			playItem.setIndex(entryItem.getSupportClarity());
			resultList.add(playItem);
		}
		return resultList;
	}

	/**
	 * Turns fetched group details into records for expandNode to expand in turn. They carry lines,
	 * columns and pages from the source, no address (empty ip, port 0), and are hidden. The
	 * entry's count overwrites the parent-based count set earlier.
	 */
	private LinkedList<Record> buildRecordsFromInfo(
			Record parent, LinkedList<NodeInfo> entryList) {
		LinkedList<Record> resultList = new LinkedList<Record>();
		for (int i = 0; i < entryList.size(); i++) {
			NodeInfo entryItem = entryList.get(i);
			Record playItem = new Record();
			playItem.setLocked(false);
			playItem.setHidden(true);
			playItem.setEnabled(true);
			playItem.setVisible(false);
			if (1 == entryItem.getOnlineState()) {
				playItem.setVisible(true);
			}
			playItem.setSelected(false);
			playItem.setCount(parent.getCount() + 1);
			playItem.setPort(0);
			playItem.setLines(entryItem.getLines());
			playItem.setColumns(entryItem.getColumns());
			playItem.setPages(entryItem.getPages());
			playItem.setIp("");
			playItem.setComment(entryItem.getComment());
			playItem.setId(entryItem.getId());
			playItem.setPriority(entryItem.getPriority());
			playItem.setCount(entryItem.getCount());
			playItem.setCategory(parent.getName());
			playItem.setWeight(entryItem.getWeight());
			playItem.setScore(entryItem.getScore());
			playItem.setName(entryItem.getName());
			playItem.setSequence(entryItem.getSequence());
			playItem.setTimestamp(entryItem.getTimestamp());
			playItem.setVersion(entryItem.getVersion());
			resultList.add(playItem);
		}
		return resultList;
	}

	/**
	 * Shows the switching progress state (loadStatus 4) and disables capture and the clarity button
	 * until the stream reports back. Clarity is kept 0-based, but checkStatus is given newClarity
	 * + 1. For example, option 2 is requested as 3.
	 */
	final void selectMenuItem(final int newClarity) {
		if (realPlay != null) {
			switching = true;
			loadStatus = 4;
			progressLayout.setVisibility(View.VISIBLE);
			errorLayout.setVisibility(View.GONE);
			loadProgress = 0;
			((TextView) this.findViewById(R.id.progress_textstate))
					.setText(R.string.vp_qxdqiehuanzhong);
			handler.sendEmptyMessage(msgLoading);

			indicatorImage.setVisibility(View.INVISIBLE);
			indicatorText.setVisibility(View.INVISIBLE);
			if (captureButton != null)
				captureButton.setEnabled(false);
		}
		// The clarity label and highlight update and the status request is sent even when realPlay
		// is null; only the progress display depends on it.
		updateClarity(newClarity);
		indicatorButton.setEnabled(false);
		dataLoader.checkStatus(currentRecord.getNodeId(),
				currentRecord.getId(), newClarity+1);
		// Marks the record so later handling can tell that its clarity was changed here.
		currentRecord.setClarityChanged(true);
		MobclickAgent.onEvent(this, String.valueOf(408));
	}

	/**
	 * Highlights an option only if currentRecord.getIndex() supports it: bit 1 for option 0, bit 2
	 * for option 1, bit 4 for option 2. An unsupported choice shows the generic label with nothing
	 * highlighted. Example: a flag of 5 with option 1 gives the generic label, and enables options
	 * 0 and 2.
	 */
	final void updateClarity(final int newClarity) {
		clarity = newClarity;
		int flag = currentRecord.getIndex();
		System.out.println("getSupportclaritylist::::::::::::::::"
				+ currentRecord.getIndex());
		if (newClarity == 0 && (flag & 1) > 0) {
			indicatorButton.setText("流畅");
			((TextView) selectView.findViewById(R.id.liuchangtext))
					.setBackgroundColor(Color.rgb(81, 176, 255));
			((TextView) selectView.findViewById(R.id.junhengtext))
					.setBackgroundColor(Color.TRANSPARENT);
			((TextView) selectView.findViewById(R.id.gaoqingtext))
					.setBackgroundColor(Color.TRANSPARENT);
		} else if (1 == newClarity && (flag & 2) > 0) {
			indicatorButton.setText("均衡");
			((TextView) selectView.findViewById(R.id.liuchangtext))
					.setBackgroundColor(Color.TRANSPARENT);
			((TextView) selectView.findViewById(R.id.junhengtext))
					.setBackgroundColor(Color.rgb(81, 176, 255));
			((TextView) selectView.findViewById(R.id.gaoqingtext))
					.setBackgroundColor(Color.TRANSPARENT);
		} else if (2 == newClarity && (flag & 4) > 0) {
			indicatorButton.setText("高清");
			((TextView) selectView.findViewById(R.id.liuchangtext))
					.setBackgroundColor(Color.TRANSPARENT);
			((TextView) selectView.findViewById(R.id.junhengtext))
					.setBackgroundColor(Color.TRANSPARENT);
			((TextView) selectView.findViewById(R.id.gaoqingtext))
					.setBackgroundColor(Color.rgb(81, 176, 255));
		} else {
			indicatorButton.setText("画质");
			((TextView) selectView.findViewById(R.id.liuchangtext))
					.setBackgroundColor(Color.TRANSPARENT);
			((TextView) selectView.findViewById(R.id.junhengtext))
					.setBackgroundColor(Color.TRANSPARENT);
			((TextView) selectView.findViewById(R.id.gaoqingtext))
					.setBackgroundColor(Color.TRANSPARENT);

		}

		((TextView) selectView.findViewById(R.id.liuchangtext))
				.setEnabled((flag & 1) > 0);
		((TextView) selectView.findViewById(R.id.junhengtext))
				.setEnabled((flag & 2) > 0);
		((TextView) selectView.findViewById(R.id.gaoqingtext))
				.setEnabled((flag &  4) > 0);
	}

	/**
	 * Only the first call starts the worker thread. searchRunning is not cleared here, so every
	 * later call only posts message 1 with arg1 -10 to the handler.
	 */
	void selectNextVideo(int mode, int position) {
		if (!searchRunning) {
			// The worker gets this activity with the requested mode and position.
			new Thread(new PtzCommandRunnable(this, mode, position)).start();
			searchRunning = true;
		} else {
			Message msg = new Message();
			msg.what = 1;
			msg.arg1 = -10;
			handler.sendMessage(msg);
		}

	}


	/**
	 * Stores playIndex before launching, so initialize finds the same index and keeps the intent's
	 * playlist. FLAG_ACTIVITY_NEW_TASK lets a context that is not an activity start it.
	 */
	public static void start(Context context, Record record,
							  LinkedList<Record> playlist, int playIndex) {
		new Preferences(context).putInt("ui-play-index",
				playIndex);
		RecordList recordList = new RecordList();
		recordList.setItems(playlist);

		Intent intent = new Intent();
		intent.setClass(context, VideoPlayActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("node", record);
		intent.putExtra("nodelist", recordList);
		intent.putExtra(extraPosition, playIndex);
		context.startActivity(intent);
	}

	/**
	 * Same as the other overload, plus the history extra that initialize reads into fromHistory.
	 */
	public static void start(Context context, Record record,
							  LinkedList<Record> playlist, int playIndex, boolean fromHistory) {
		new Preferences(context).putInt("ui-play-index",
				playIndex);
		RecordList recordList = new RecordList();
		recordList.setItems(playlist);

		Intent intent = new Intent();
		intent.setClass(context, VideoPlayActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("node", record);
		intent.putExtra("nodelist", recordList);
		intent.putExtra("history", fromHistory);
		intent.putExtra(extraPosition, playIndex);
		context.startActivity(intent);
	}

	private ConnectListener connectListener = new ArmResultCallback(
			this);

	private Callback stopCallback = new VideoPlayListener(this);
	private int port;

	/**
	 * Setup runs on the first focus, because the container has no size before layout. That setup
	 * configures realPlay, starts it, shows loading, records history, and sets clarity from the
	 * record's mode minus 1 (mode 3 gives option 2). The PTZ pads are resized to the background
	 * bitmap, and the popup sizes are measured again on every call.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if (hasFocus && !initialized) {
			if (realPlay == null)
				realPlay = new RealPlay(this);
			videoWidth = videoContainer.getWidth();
			videoHeight = videoContainer.getHeight();
			Display display = this.getWindowManager().getDefaultDisplay();
			realPlay.setViewSize(display.getWidth(), display.getHeight(), videoWidth, videoHeight);
			realPlay.setEventListener(eventListener);
			realPlay.setServer(host, port);
			realPlay.setHandler(handler);
			realPlay.setCameraId(cameraId);
			realPlay.setStopListener(stopCallback);
			realPlay.setup(this, deviceStatusListener);
			realPlay.startWithTag(cameraName);
			progressLayout.setVisibility(View.VISIBLE);
			errorLayout.setVisibility(View.GONE);
			loadProgress = 0;
			((TextView) this.findViewById(R.id.progress_textstate)).setText(R.string.vp_shujujieshouzhong);
			handler.sendEmptyMessage(msgLoading);
			initialized = true;
			historyDao.saveNode(SessionManager.getInstance()
					.getUserName(), System.currentTimeMillis(),
					currentRecord, true);
			updateClarity(currentRecord.getMode() - 1);
			indicatorButton
					.setEnabled(false);
			indicatorImage.setVisibility(View.INVISIBLE);
			indicatorText.setVisibility(View.INVISIBLE);
			if (currentRecord.isFlagged()) {
				armTagImage.setVisibility(View.VISIBLE);
			} else {
				armTagImage.setVisibility(View.INVISIBLE);
			}
			// The clarity button is shown only when feature "117" exists. It stays disabled until
			// the stream reports back.
			if (SessionManager.getInstance().getFeature("117") != null) {
				indicatorButton.setVisibility(View.VISIBLE);
			} else {
				indicatorButton.setVisibility(View.INVISIBLE);
			}
		}
		MyPTZMoveView dragView = (MyPTZMoveView) findViewById(R.id.ptz_orient_ctrl);
		Bitmap bt = BitmapFactory.decodeResource(getResources(),
				R.drawable.ptz_orient_ctrl_bg);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) dragView
				.getLayoutParams();
		params.width = bt.getWidth();
		params.height = bt.getHeight();
		dragView.setLayoutParams(params);
		dragView.setActionCallback(ptzControlCallback);

		//横屏云台
		MyPTZMoveView dragView1 = (MyPTZMoveView) findViewById(R.id.ptz_landscape_orient_ctrl);
		RelativeLayout.LayoutParams params1= (RelativeLayout.LayoutParams) dragView1
				.getLayoutParams();
		params1.width = bt.getWidth();
		params1.height = bt.getHeight();
		dragView1.setLayoutParams(params1);
		dragView1.setActionCallback(ptzControlCallback);


		notifyHeight = findViewById(R.id.notifypopup).getHeight();
		notifyWidth= findViewById(R.id.notifypopup).getWidth();
		selectHeight = findViewById(R.id.selectpopup).getHeight();
		selectWidth= findViewById(R.id.selectpopup).getWidth();
		super.onWindowFocusChanged(hasFocus);
	}

	/**
	 * Cleared in initialize and set after the first-focus setup, so that setup runs once per
	 * creation.
	 */
	private Boolean initialized = false;

	private Marker2 eventListener = new VideoPlayEventSink(this);

	private ActionCallback ptzControlCallback = new PtzControlListener(this);
}
