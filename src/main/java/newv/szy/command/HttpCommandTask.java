/*
 * Posts a parameter map over HTTP to the address saved under http_addr, or to a built-in URL when
 * none is saved, and passes the reply's commandname and result as integers to the callback with
 * the whole reply map.
 */
package newv.szy.command;

import android.content.Context;
import android.text.TextUtils;

import java.util.Map;

import newv.szy.http.HttpRequest;
import newv.szy.util.Preferences;

/**
 * 发送http指令工作类
 * @ClassName HttpCommandTask
 */
class HttpCommandTask implements Runnable {
	
	private final Context context;

	private final Map params;

	private final ResponseListener callback;

	HttpCommandTask(Context context, Map params, ResponseListener callback) {
		this.context = context;
		this.params = params;
		this.callback = callback;
	}

	@Override
	public void run() {
		
		// Preferences are read on every run, so a changed address applies to the next command.
		Preferences appPrefs = new Preferences(context);
		String addr = appPrefs.getString("http_addr");
		
		// TextUtils.isEmpty is true for both null and an empty string, so either falls back to the
		// default address.
		String url = TextUtils.isEmpty(addr) ? "http://video.service.example:9023/goform/RecvCommand" : addr;
		Map result = HttpRequest.postParams(url, params);
		try {
			if (result != null) {
				int commandNo = Integer.parseInt((String) result.get("commandname"));
				int code = Integer.parseInt((String) result.get("result"));
				callback.onResponse(commandNo, code, result);
				return;
			} 
		} catch (Exception e) {
			e.printStackTrace();
		}
		// No reply, or one without a numeric command or result: the send failed (-200).
		callback.onResponse(Integer.parseInt((String) params.get("commandname")), -200, null);
	}
}
