/*
 * Pager adapter that builds one page per entry in sxtIds, filling its labels from parallel arrays
 * at the page index and starting an asynchronous picture download. Each page view's tag holds its
 * ImageView, and that ImageView's tag first holds the URL and may later hold a Bitmap. destroyItem
 * follows that chain to recycle the bitmap, and returning POSITION_NONE makes the pager rebuild
 * every page on a data change.
 */
package com.selnedor;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import newv.szy.util.Preferences;
import app.widget.MarqueeText;

class BrowsePicturePagerAdapter extends PagerAdapter {

	final BrowsePictureActivity activity;

	BrowsePicturePagerAdapter(BrowsePictureActivity pActivity) {
		activity = pActivity;
	}

	/**
	 * Recycles the page's bitmap before removing the view; if the image tag is still a URL string,
	 * the cast throws, the catch logs it, and the view is still removed.
	 */
	@Override
	public void destroyItem(View container, int position, Object object) {
		ImageView iv = (ImageView) ((View) object).getTag();
		
		try{
			Bitmap bm = (Bitmap)iv.getTag();
			if(bm!=null){
				bm.recycle();
			}
		}catch(Exception ee){
			ee.printStackTrace();
		}
		Log.d("boke", "1111111");
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public void finishUpdate(View container) {
	}

	@Override
	public int getCount() {
		// Page count follows sxtIds, while sxtNames, times, messages, types and urls are read at
		// the same index, so each must be at least as long.
		return activity.sxtIds.length;
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE marks every item as changed, so all pages are destroyed and
		// re-instantiated on notifyDataSetChanged.
		return POSITION_NONE;
	}

	@Override
	public Object instantiateItem(View container, int position) {
		Log.d("boke", "2222222");
		View vpview = activity.inflater.inflate(R.layout.viewpager_browserpicture,
				null);
		ViewGroup.LayoutParams lr = vpview.findViewById(R.id.bs_tv_bjxx)
				.getLayoutParams();
		Preferences pref = new Preferences(activity);
		// Label width comes from the stored BsWrapWidth preference; zero or a negative value falls
		// back to 200 pixels.
		lr.width = pref.getInt("BsWrapWidth");
		if (lr.width <= 0) {
			lr.width = 200;
		}
		vpview.findViewById(R.id.bs_tv_jd).setLayoutParams(lr);
		vpview.findViewById(R.id.bs_tv_sxt).setLayoutParams(lr);
		vpview.findViewById(R.id.bs_tv_bjsj).setLayoutParams(lr);
		vpview.findViewById(R.id.bs_tv_bjxx).setLayoutParams(lr);
		vpview.findViewById(R.id.bs_tv_bjlx).setLayoutParams(lr);
		((TextView) vpview.findViewById(R.id.bs_textview_jd))
				.setText(activity.nodeName);
		((TextView) vpview.findViewById(R.id.bs_textview_sxt))
				.setText(activity.sxtNames[position]);
		((TextView) vpview.findViewById(R.id.bs_textview_bjsj)).setText
			(activity.times[position]);
		((MarqueeText) vpview.findViewById(R.id.bs_textview_bjxx))
				.setText(activity.messages[position]);
		TextView tv_type = (TextView) vpview.findViewById(R.id.bs_textview_bjlx);
		tv_type.setText(activity.types[position]);
		// Types "1" and "2" replace the raw type text and relabel the time, message and type
		// captions; any other type keeps the raw value and the layout's captions.
		if ("1".equals(activity.types[position])) {
			tv_type.setText("警报通知");
			((TextView) vpview.findViewById(R.id.bs_tv_bjsj)).setText("报警时间：");
			((TextView) vpview.findViewById(R.id.bs_tv_bjxx)).setText("报警信息：");
			((TextView) vpview.findViewById(R.id.bs_tv_bjlx)).setText("报警类型：");
		} else if ("2".equals(activity.types[position])) {
			tv_type.setText("随机抓图");
			((TextView) vpview.findViewById(R.id.bs_tv_bjsj)).setText("抓图时间：");
			((TextView) vpview.findViewById(R.id.bs_tv_bjxx)).setText("抓图信息：");
			((TextView) vpview.findViewById(R.id.bs_tv_bjlx)).setText("抓图类型：");
		}

		ImageView iv = (ImageView) vpview.findViewById(R.id.bs_imageview_pic);
		try {
			// The URL becomes the image tag before the download starts; if anything throws, a
			// failure image is shown and that bitmap becomes the tag so destroyItem can recycle
			// it.
			iv.setTag(activity.urls[position]);
			new szy.image.ImageDownloadTask(position, activity.uiHandler, activity).execute(iv);
		} catch (Exception e) {
			Bitmap pb = BitmapFactory.decodeResource(iv.getResources(),
					R.drawable.downloadfailed);
			iv.setImageBitmap(pb);
			iv.setTag(pb);
			e.printStackTrace();
		}
		vpview.setTag(iv);
		((ViewGroup) container).addView(vpview, 0);
		return vpview;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public void startUpdate(View container) {
	}
}
