/*
 * Serves three prebuilt first-use pages to a ViewPager. All pages are inflated once in the
 * constructor and kept in a list, so the pager adds and removes the same views instead of creating
 * new ones. Only the last page has a click listener, and that listener leaves for the login
 * screen.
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

class FirstUsePagerAdapter extends PagerAdapter
{
	final FirstUseActivity activity;
	
	/**
	 * The order of this list is the page order. getCount, instantiateItem and destroyItem all
	 * index into it by position.
	 */
	List<View> pages = new ArrayList<View>();

	public FirstUsePagerAdapter(FirstUseActivity activity_)
	{
		activity = activity_;
		
		// Each view is inflated with a null parent, and the pager attaches it later in
		// instantiateItem.
		LinearLayout layout = (LinearLayout)((LayoutInflater) activity.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_firstuse, null);
        ImageView view = (ImageView) layout.findViewById(R.id.image);
        view.setImageResource(R.drawable.firstuse1);
        pages.add(layout);
        layout = (LinearLayout)((LayoutInflater) activity.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_firstuse, null);
        view = (ImageView) layout.findViewById(R.id.image);
        view.setImageResource(R.drawable.firstuse2);
        pages.add(layout);
        layout = (LinearLayout)((LayoutInflater) activity.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_firstuse, null);
        view = (ImageView) layout.findViewById(R.id.image);
        view.setImageResource(R.drawable.firstuse3);
        layout.setOnClickListener(new FirstUseClickListener(this));
        pages.add(layout);
	}
	 
	@Override
	public void destroyItem(View container,int position, Object object) 
	{
		((ViewPager)container).removeView(pages.get(position));
	}
	
	@Override
	public void finishUpdate(View container) {}
	  
	@Override
	public int getCount() 
	{
		return pages.size();
	}
	
	/**
	 * Returns the view itself as the page key, which isViewFromObject then compares by identity.
	 */
	@Override
	public Object instantiateItem(View container,int position)
	{
		((ViewPager)container).addView(pages.get(position), 0);
		return pages.get(position);
	}
	
	@Override
	public boolean isViewFromObject(View view, Object object) 
	{
		return view == object;
	}
	
	@Override
	public void restoreState(Parcelable state,ClassLoader loader) {}
	
	/**
	 * No state is saved, because the constructor builds the same fixed pages whenever the adapter
	 * is created.
	 */
	@Override
	public Parcelable saveState() 
	{
		return null;
	}

	@Override
	public void startUpdate(View container) {}
}
