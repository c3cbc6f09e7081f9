/*
 * Pager adapter for three fixed first-use pages, each inflated from the same item layout with a
 * different image. The pages are built once in the constructor and kept in a list. instantiateItem
 * and destroyItem only add or remove the stored view at that index and never inflate new ones.
 * Only the third page gets a click listener, which restores sensor orientation and hides the
 * activity's pager.
 */
package com.selnedor;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

class FirstUseAdapter extends PagerAdapter {
	/**
	 * Holds the three page views in display order; getCount returns its size, and each page view
	 * also serves as its own item key.
	 */
	List<View> pages = new ArrayList<View>();
	final VideoPlayActivity activity;

	public FirstUseAdapter(VideoPlayActivity pActivity) {
		activity = pActivity;

		LinearLayout layout1 = (LinearLayout) ((LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.item_firstuse, null);
		ImageView view = (ImageView) layout1.findViewById(R.id.image);
		view.setImageResource(R.drawable.firstplay1);
		pages.add(layout1);

		LinearLayout layout2 = (LinearLayout) ((LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.item_firstuse, null);
		ImageView image = (ImageView) layout2.findViewById(R.id.image);
		image.setImageResource(R.drawable.firstplay2);
		pages.add(layout2);

		LinearLayout layout3 = (LinearLayout) ((LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.item_firstuse, null);
		ImageView imgView = (ImageView) layout3.findViewById(R.id.image);
		imgView.setImageResource(R.drawable.firstplay3);
		layout3.setOnClickListener(new FirstUseClickListener2(this));
		pages.add(layout3);
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(pages.get(position));
	}

	@Override
	public void finishUpdate(View container) {

	}

	@Override
	public int getCount() {
		return pages.size();
	}

	/**
	 * Index 0 in addView puts the page first among the pager's children; isViewFromObject matches
	 * because the returned key is that same view.
	 */
	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView(pages.get(position), 0);

		return pages.get(position);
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
