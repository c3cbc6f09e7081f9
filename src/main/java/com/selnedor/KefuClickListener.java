package com.selnedor;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class KefuClickListener implements View.OnClickListener
{
	final AboutActivity activity;

	KefuClickListener(AboutActivity activity_)
	{
		activity = activity_;
	}

	@Override
	public void onClick(View view)
	{
		// Opens the dialer with the hotline from about_kefu_info; the user places the call.
		Uri uri = Uri.parse("tel:" + activity.getString(R.string.about_kefu_info));
		activity.startActivity(new Intent(Intent.ACTION_DIAL, uri));
	}
}
