/*
 * Builds a sort-choice popup and turns each tapped entry into a numeric code for the caller's
 * SortCallback. show must run first: it stores the activity, callback and arrow icon, inflates the
 * menu and returns the popup without displaying it, so the caller must display it. A tap shows the
 * loading dialog and dismisses the popup, which resets the arrow through ArrowResetListener, and
 * then calls select.
 */
package com.sort.ui;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selnedor.R;
import com.quatevex.util.LoadingDialog;

public class SortMenu implements View.OnClickListener {
	private PopupWindow popup;
	private SortCallback callback;
	/**
	 * Package-visible so ArrowResetListener can reset its image on dismiss.
	 */
	ImageView arrow;
	private Activity activity;

	public PopupWindow show(Activity act,SortCallback callback, ImageView icon) {
		this.activity=act;
		this.callback=callback;
		arrow = icon;
		View view = act.getLayoutInflater().inflate(R.layout.layout_popup_sort_menu, null);
		// The true flag makes the popup focusable; an empty BitmapDrawable serves as its
		// background.
		this.popup = new PopupWindow(view,LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT, true);
		popup.setBackgroundDrawable(new BitmapDrawable());       
		TextView pop_menu_newadd = (TextView) view.findViewById(R.id.pop_menu_newadd);
		TextView pop_menu_float = (TextView) view.findViewById(R.id.popup_menu_float);
		TextView pop_menu_top = (TextView) view.findViewById(R.id.popup_menu_top);
		TextView pop_menu_pinyin = (TextView) view.findViewById(R.id.popup_menu_pinyin);
		TextView pop_menu_weiguan = (TextView) view.findViewById(R.id.popup_menu_weiguan);
		popup.setOnDismissListener(new ArrowResetListener(this));
		pop_menu_newadd.setOnClickListener(this);
		pop_menu_float.setOnClickListener(this);
		pop_menu_top.setOnClickListener(this);
		pop_menu_pinyin.setOnClickListener(this);
		pop_menu_weiguan.setOnClickListener(this);
		return popup;
	}

	@Override
	public void onClick(View v) {
		LoadingDialog.getInstance().show(this.activity,null,"正在准备数据......");
		if (popup == null || callback == null)
			return;
		// New-add, float, top, weiguan and pinyin map to codes 12 through 16; any other view
		// selects nothing.
		switch (v.getId()) {
		case R.id.pop_menu_newadd:
			popup.dismiss();
			callback.select(12);
			break;
		case R.id.popup_menu_float:
			popup.dismiss();
			callback.select(13);
			break;
		case R.id.popup_menu_top:
			popup.dismiss();
			callback.select(14);
			break;
		case R.id.popup_menu_weiguan:
			popup.dismiss();
			callback.select(15);
			break;
		case R.id.popup_menu_pinyin:
			popup.dismiss();
			callback.select(16);
			break;
		default:
			break;
		}
	}
}
