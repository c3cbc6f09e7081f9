package com.quatevex.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.app.SessionManager;

/**
 * Compares the app version the server announced at login (nowversion) with the installed one and,
 * when the server's is newer, offers to open the update address from the login reply.
 */
public class UpdateChecker {

	private final Context context;

	public UpdateChecker(Context context) {
		this.context = context;
	}

	public void check(String nowVersion) {
		checkUpdate(nowVersion);
	}

	/** Returns true when an update was offered. */
	public boolean checkUpdate(String nowVersion) {
		if (!isNewer(nowVersion, AppUtils.getVersionName(context))) {
			return false;
		}
		final String address = SessionManager.getInstance().getUpdateAddress();
		new AlertDialog.Builder(context)
				.setTitle("版本更新")
				.setMessage("发现新版本" + nowVersion + ",是否更新?")
				.setPositiveButton("更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (address != null && address.length() > 0) {
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(address));
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(intent);
						}
					}
				})
				.setNegativeButton("以后再说", null)
				.show();
		return true;
	}

	/** Compares dotted version numbers part by part, e.g. "2.10" is newer than "2.9". */
	static boolean isNewer(String server, String local) {
		if (server == null || server.trim().length() == 0) {
			return false;
		}
		String[] a = server.trim().split("\\D+");
		String[] b = (local == null ? "" : local.trim()).split("\\D+");
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			long x = i < a.length && a[i].length() > 0 ? Long.parseLong(a[i]) : 0;
			long y = i < b.length && b[i].length() > 0 ? Long.parseLong(b[i]) : 0;
			if (x != y) {
				return x > y;
			}
		}
		return false;
	}
}
