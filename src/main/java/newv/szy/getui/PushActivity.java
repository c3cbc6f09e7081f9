/*
 * Full-screen alarm screen launched by GexinSdkMsgReceiver. It wakes the screen, disables the
 * keyguard, plays a looping ring and shows the alarm's node and camera texts. Its package-visible
 * fields are shared with PushHandler and the accept, refuse and prepared listeners, which stop the
 * player and release the wake lock. The handled flag lets onStop fall back to a notification only
 * when no button or back key has dismissed the alarm.
 */
package newv.szy.getui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.widget.TextView;

import com.selnedor.R;
import com.utility.AlarmNotifier;

import newv.szy.util.SZYApplication;
import szy.model.LoginInfo;

@SuppressLint("HandlerLeak")
public class PushActivity extends Activity {
	SZYApplication app;
	MediaPlayer player;
	LoginInfo alarm;
	/**
	 * Set by every dismiss path; onStop reads it to decide whether to repost the alarm as a
	 * notification.
	 */
	boolean handled = false;
	Handler handler = new PushHandler(this);

	PowerManager.WakeLock wakeLock;
	private PowerManager powerManager;
	KeyguardManager keyguardManager = null;
	private KeyguardManager.KeyguardLock keyguardLock = null;

	@SuppressLint("Wakelock")
	private void wakeScreen(Context context) {
		powerManager = (PowerManager) context
				.getSystemService(Context.POWER_SERVICE);
		keyguardManager = (KeyguardManager) context
				.getSystemService(Context.KEYGUARD_SERVICE);
		// ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is acquired. The lock has no
		// timeout and stays held until a dismiss path releases it.
		wakeLock = powerManager.newWakeLock(
				PowerManager.ACQUIRE_CAUSES_WAKEUP
						| PowerManager.SCREEN_DIM_WAKE_LOCK, "My Tag");
		wakeLock.acquire();
		keyguardLock = keyguardManager.newKeyguardLock("");
		keyguardLock.disableKeyguard();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.notifyview);
		app = (SZYApplication) getApplicationContext();
		app.setAlarmActive(1);
		handled = false;
		if (player == null) {
			player = MediaPlayer.create(this, R.raw.ring);
			player.setLooping(true);
		}

		// 监听MediaPlayer的prepare是否完成
		player.setOnPreparedListener(new PlayerPreparedListener(this));

		// Message 1 releases the player after 25 seconds. Clearing any pending one first keeps
		// only one release queued.
		handler.removeMessages(1);
		handler.sendEmptyMessageDelayed(1, 25 * 1000);
		wakeScreen(this);

		// The extra key must match the "alarmInfo" key GexinSdkMsgReceiver uses. Without it, the
		// two text views keep their layout text.
		alarm = (LoginInfo) getIntent().getSerializableExtra("alarmInfo");

		TextView tv_node = (TextView) findViewById(R.id.tv_node);
		TextView tv_sxt = (TextView) findViewById(R.id.tv_sxt);
		if (alarm != null) {
			tv_node.setText(alarm.getLanguage());
			tv_sxt.setText(alarm.getHost());
		}

		findViewById(R.id.btn_accept).setOnClickListener(
				new AcceptClickListener(this));
		findViewById(R.id.btn_refuse).setOnClickListener(
				new RefuseClickListener(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		app.setAlarmActive(0);
		keyguardLock.reenableKeyguard();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean success = true;

		// Back dismisses the alarm the same way the refuse button does; other keys get the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			try {
				player.stop();
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				wakeLock.release();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			handled = true;
			finish();
			app.setAlarmActive(0);
		} else {
			success = super.onKeyDown(keyCode, event);
		}

		return success;
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Leaving the screen without a button or the back key, for example via home, stops the
		// ring and reposts the alarm as a notification so it is not lost.
		if (!handled) {
			try {
				player.stop();
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				wakeLock.release();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			handled = true;
			app.setAlarmActive(0);
			AlarmNotifier.show(alarm, this);
			finish();
		}
	}
}
