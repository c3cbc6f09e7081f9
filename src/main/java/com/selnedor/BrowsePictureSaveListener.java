/*
 * Copies the cached photo for the current page to a DCIM path and reports the result in a message.
 * It shows an error if the cached file is missing, if external storage is not mounted, or if no
 * file exists after the copy. An exception while building the paths also shows an error. Analytics
 * event 607 is logged after every attempt.
 */
package com.selnedor;

import android.os.Environment;
import android.view.View;

import com.umeng.analytics.MobclickAgent;

import java.io.File;

class BrowsePictureSaveListener implements View.OnClickListener {
	final BrowsePictureActivity activity;

	BrowsePictureSaveListener(BrowsePictureActivity pActivity) {
		activity = pActivity;
	}

	@Override
	public void onClick(View v) {
		try {
			File f = new File(activity.buildPhotoPath(
					activity.urls[activity.position], activity));
			File des = new File(
					activity.buildDcimFilePath(activity.urls[activity.position]));

			if (f.exists()) {
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					try {
						activity.copyFile(f, des);
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (des != null && des.exists() && des.isFile()) {
						activity.showInfo("图片已经保存到 " + des.toString());
					} else {
						activity.showError("图片保存失败，请稍后重试");
					}
				} else {
					activity.showError("检测不到SD卡");
				}
			} else {
				activity.showError("图片尚未加载");
			}
		} catch (Exception e) {
			activity.showError("无法保存图片");
			e.printStackTrace();
		}

		MobclickAgent.onEvent(activity, String.valueOf(607));
	}
}
