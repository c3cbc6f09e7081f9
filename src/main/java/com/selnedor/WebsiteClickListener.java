/*
 * Opens the website string resource in whatever app handles a view intent for that URI.
 */
package com.selnedor;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class WebsiteClickListener implements View.OnClickListener
{
	final AboutActivity activity;
	
	WebsiteClickListener(AboutActivity activity_)
	{
		activity = activity_;
	}

	@Override
	public void onClick(View view)
	{
		Uri uri = Uri.parse(activity.getString(R.string.about_wangzhi_info));
		Intent intent = new Intent(Intent.ACTION_VIEW,uri);
		activity.startActivity(intent);
	}
}
