package com.selnedor;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Views of one history row, kept as the row's tag by HistoryAdapter.
 */
class ChildHolder {
	TextView textView;
	ImageView devIcon;
	ImageView arrowImage;
	View actionPanel;
	View bjcxLayout;
	View bjcxHLayout;
	View ztcxLayout;
	View ztcxHLayout;
	View lxcxLayout;
	View gjcxLayout;
	View bjzlLayout;
	View hstzLayout;
	View shdlLayout;
	View shhqLayout;
	View myjcxLayout;
	View smjcxLayout;
}
