package com.selnedor;

import android.content.Intent;
import android.view.View;

class AddressClickListener implements View.OnClickListener
{
	final AboutActivity activity;

	AddressClickListener(AboutActivity activity_)
	{
		activity = activity_;
	}

	@Override
	public void onClick(View view)
	{
		// Shows the company address on the map screen with its one fixed marker.
		activity.startActivity(new Intent(activity, ComAddressActivity.class));
	}
}
