/*
 * Caches the views of one inflated tree_node row so that getView can restyle a recycled row
 * without repeating lookups. TreeAdapter sets these fields when it inflates a row, and both
 * getView and toggleNode change the views through them.
 */
package com.model;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

class ViewHolder {
		View parentView;
		TextView textView;
		ImageView devIcon;
		ImageView cloudIcon;
		ImageButton extraButton;
		/**
		 * The action panel, whose bottom margin and visibility mark the row as open or closed.
		 */
		LinearLayout bottomItem;
		RelativeLayout topItem;
		LinearLayout spacer;
		LinearLayout countLayout;//计数
		RelativeLayout skipLayout;
		RelativeLayout praiseLayout;
		RelativeLayout watchLayout;
		RelativeLayout bjcxHeader;
		
		RelativeLayout ztcxHeader;
		RelativeLayout bjcxHeaderGrey;
		RelativeLayout ztcxHeaderGrey;
		RelativeLayout bjcxLayout;
		RelativeLayout ztcxLayout;
		RelativeLayout bjcxGrey;
		RelativeLayout ztcxGrey;
		RelativeLayout lxcxLayout;
		RelativeLayout lxcxGrey;
		RelativeLayout gjcxLayout;
		RelativeLayout syLayout;
		final TreeAdapter adapter;
		ViewHolder(TreeAdapter adapter) {
			this.adapter=adapter;
		}
		TextView skipCount;
		TextView praiseCount;
		TextView watchCount;
		ImageView skipIcon;
		ImageView praiseIcon;
		ImageView watchIcon;
	}
