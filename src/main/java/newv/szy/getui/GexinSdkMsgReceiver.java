/*
 * Receives broadcasts from the Gexin push SDK and acts on their integer "action" extra. Payload
 * messages are decoded as UTF-8 JSON and mapped into a LoginInfo. The alarm is then shown either
 * as the full-screen PushActivity or as an AlarmNotifier notification. Client-id messages update
 * the stored client id and SessionManager's auto-connect flag.
 */
package newv.szy.getui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.app.SessionManager;
import com.quatevex.util.AppUtils;
import com.utility.AlarmNotifier;

import newv.szy.util.Preferences;
import newv.szy.util.SZYApplication;
import szy.model.LoginInfo;

import org.json.JSONObject;

public class GexinSdkMsgReceiver extends BroadcastReceiver {
	/**
	 * Copies each JSON key into the LoginInfo setter listed, for example "cameraname" into host. A
	 * missing key throws, and the catch leaves that field and all later fields unset but still
	 * returns the partly filled object.
	 */
	private static LoginInfo parseAlarm(JSONObject json) {
		LoginInfo alarm = new LoginInfo();
		try {
			alarm.setHost(json.getString("cameraname"));
			alarm.setPort(json.getString("msgvalue"));
			alarm.setPassword(json.getString("ip"));
			alarm.setLanguage(json.getString("nodename"));
			alarm.setDeviceName(json.getString("port"));
			alarm.setUsername(json.getString("cameraid"));
			alarm.setToken(json.getString("time"));
			alarm.setSessionId(json.getString("username"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return alarm;
	}

	private void showAlarm(Context context, LoginInfo alarm) {
		Log.d("1234", "报警账号" + alarm.getSessionId());
		// The per-account switch key uses the lowercased session id. It defaults to true, so
		// alarms show unless the user turned them off.
		boolean
		pushalarm = new Preferences(context)
				.getBoolean("pushalarm" + alarm.getSessionId().toLowerCase(),
						true);

		if (pushalarm) {
			SZYApplication app = (SZYApplication) context
					.getApplicationContext();
			// The full-screen activity is launched only when the application state is 0.
			// Otherwise, or when there is no application object, a notification is posted instead.
			if (app == null || app.getState() != 0) {
				AlarmNotifier.show(alarm, context);
				return;
			}

			Intent intent = new Intent();
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setClass(context, PushActivity.class);
			intent.putExtra("alarmInfo", alarm);
			context.startActivity(intent);
		}

	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent == null) {
			return;
		}
		Bundle bundle = intent.getExtras();
		if (bundle == null) {
			return;
		}
		
		Log.d("GexinSdkDemo", "onReceive() action=" + bundle.getInt("action"));
		
		switch (bundle.getInt("action")) {
		case 10001:
			// 获取透传数据
			byte[] payload = bundle.getByteArray("payload");

			// Decoding and JSON errors are only logged, so a malformed payload shows nothing.
			if (payload != null) {
				try {
					String data = new String(payload, "UTF-8");
					JSONObject jsonObject = new JSONObject(data);
					Log.d("GexinSdkDemo", "Got Payload:" + data);
					showAlarm(context, parseAlarm(jsonObject));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;

		case 10002:
			// 获取ClientID(CID)
			String cid = bundle.getString("clientid");
			Log.d("GexinSdkDemo", "Got clientid:" + cid);
			String clientId = AppUtils.getClientId(context);
			// With auto-connect on, the new id is always stored. Otherwise it is stored, and
			// auto-connect switched on, only when it differs from the saved id.
			if (SessionManager.getInstance().isAutoConnect()) {
				AppUtils.saveClientId(context, cid);
			} else {
				if(!clientId.equals(cid)){
					AppUtils.saveClientId(context, cid);
					SessionManager.getInstance().setAutoConnect(true);
				}
			}
			break;

		case 10004:
			String cell = bundle.getString("cell");

			Log.e("lc", "BIND_CELL_STATUS:" + cell);
			Log.d("GexinSdkDemo", "BIND_CELL_STATUS:" + cell);
			break;

		default:
			break;
		}

	}

}
