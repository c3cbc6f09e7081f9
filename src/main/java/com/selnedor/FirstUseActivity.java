/*
 * Shows the first-use pages in a ViewPager and, because finish is overridden, opens the login
 * screen whenever this activity finishes.
 */
package com.selnedor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Window;

public class FirstUseActivity extends Activity {
	ViewPager viewPager;
	
	@Override
	public void finish() {
		super.finish();
		Intent intent = new Intent(this, LoginActivityNew.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_firstuse);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		viewPager.setAdapter(new FirstUsePagerAdapter(this));
	}
}
