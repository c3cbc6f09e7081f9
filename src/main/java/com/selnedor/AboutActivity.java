/*
 * Shows the about screen: the app version and three underlined contact entries, each with its own
 * click listener holding this activity. Once the window has focus, onWindowFocusChanged gives five
 * label views the width of the widest one so their columns line up. start opens the screen from
 * any Context.
 */
package com.selnedor;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quatevex.util.AppUtils;
import com.ui.base.AbsSubTitleActivity;

import java.util.LinkedList;

public class AboutActivity extends AbsSubTitleActivity {

	@Override
	@SuppressWarnings("deprecation")
	protected void initView() {
		setContentView(R.layout.layout_about);
		setSubTitle("关于我们");
		showBackButton();
		((TextView) findViewById(R.id.tv_version)).setText("版本号   " + AppUtils.getVersionName(this));
		TextView kefuTV = (TextView) findViewById(R.id.about_kefu_info);
		// The string resource is wrapped in <u> tags and rendered through Html.fromHtml, so the
		// entry shows underlined like a link; the two entries below follow the same pattern.
		kefuTV.setText(Html.fromHtml("<u>" + getString(R.string.about_kefu_info) + "</u>"));
		kefuTV.setOnClickListener(new KefuClickListener(this));

		TextView websiteTV = (TextView) findViewById(R.id.about_wangzhi_info);
		websiteTV.setText(Html.fromHtml("<u>" + getString(R.string.about_wangzhi_info) + "</u>"));
		websiteTV.setOnClickListener(new WebsiteClickListener(this));

		TextView dizhiTV = (TextView) findViewById(R.id.about_dizhi_info);
		dizhiTV.setText(Html.fromHtml("<u>" + getString(R.string.about_dizhi_info) + "</u>"));
		dizhiTV.setOnClickListener(new AddressClickListener(this));
	}

	@Override
	protected void refreshView() {
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Widths are read here rather than in initView because views report zero width until they
		// have been laid out, and focus arrives after the window's first layout.
		if (hasFocus) {
			// give all labels the width of the widest one
			LinkedList<Integer> list = new LinkedList<Integer>();
			list.add(findViewById(R.id.about_kefu).getWidth());
			list.add(findViewById(R.id.about_qiyeq).getWidth());
			list.add(findViewById(R.id.about_youxiang).getWidth());
			list.add(findViewById(R.id.about_wangzhi).getWidth());
			list.add(findViewById(R.id.about_dizhi).getWidth());
			int maxWidth = 0;
			for (Integer w : list) {
				if (w > maxWidth) {
					maxWidth = w;
				}
			}
			// One LayoutParams object, taken from the first label with its width set to the
			// maximum, is assigned to all five labels; for example, widths 80, 120, 96, 100 and 90
			// give each label 120.
			ViewGroup.LayoutParams layout = findViewById(R.id.about_kefu).getLayoutParams();
			layout.width = maxWidth;
			findViewById(R.id.about_kefu).setLayoutParams(layout);
			findViewById(R.id.about_qiyeq).setLayoutParams(layout);
			findViewById(R.id.about_youxiang).setLayoutParams(layout);
			findViewById(R.id.about_wangzhi).setLayoutParams(layout);
			findViewById(R.id.about_dizhi).setLayoutParams(layout);
		}
	}

	public static void start(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, AboutActivity.class);
		// FLAG_ACTIVITY_NEW_TASK lets a Context that is not an Activity start this screen.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
