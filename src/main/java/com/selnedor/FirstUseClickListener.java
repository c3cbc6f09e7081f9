/*
 * Ends the first-use pages by starting the new login screen from the adapter's activity, then
 * finishing that activity.
 */
package com.selnedor;

import android.content.Intent;
import android.view.View;

class FirstUseClickListener implements View.OnClickListener
{
	final FirstUsePagerAdapter pagesAdapter;
	
	FirstUseClickListener(FirstUsePagerAdapter pagesAdapter_)
	{
		pagesAdapter = pagesAdapter_;
	}

	@Override
	public void onClick(View v)
	{
		pagesAdapter.activity.startActivity(new Intent(pagesAdapter.activity, LoginActivityNew.class));
		pagesAdapter.activity.finish();
	}
}
