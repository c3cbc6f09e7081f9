/*
 * Binds a flat list of Record nodes to tree-style rows, showing depth with a left spacer and
 * styling each row from the node's flags. getView inflates or recycles a tree_node layout, caches
 * its views in a ViewHolder, and attaches per-position listeners that forward taps to the row and
 * action callbacks. A row's bottom panel is open when its node is pinned; the extra button calls
 * toggleNode, which unpins the other nodes, flips this one and animates the panel. When the
 * animation ends the list refreshes, and getView redraws every row from the new flags.
 */
package com.model;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.SessionManager;
import com.selnedor.R;
import com.quatevex.util.ExpandAnimation;

import java.util.LinkedList;

public class TreeAdapter extends ArrayAdapter{
	private Activity activity;
	private LayoutInflater inflater;
	/**
	 * The list passed to the constructor; getView reads it by position, and toggleNode changes its
	 * nodes' pinned flags in place.
	 */
	private LinkedList<Record> nodes;
	/**
	 * Set through setRowListener and called by RowClickListener on every tap of a row's top area.
	 */
	OnRowClickListener rowListener;
	/**
	 * Set through setActionListener and read by every action-entry listener; while it is null,
	 * their taps are dropped.
	 */
	OnActionClickListener actionListener;
	/**
	 * Hands the list to ArrayAdapter and also keeps its own reference, which getCount, getView and
	 * toggleNode use directly.
	 */
	public TreeAdapter(Activity activity, int tree_node,
			LinkedList nodes, boolean showToggleIcon) {
		super(activity, tree_node, nodes);
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        this.nodes = nodes;
        init(activity);
	}
	public void init(Context ctx) {

	}

	public void setRowListener(OnRowClickListener row_listener) {
		rowListener = row_listener;
	}
	public void setActionListener(OnActionClickListener action_listener) {
		actionListener = action_listener;
	}
	/**
	 * Counts the kept node list directly rather than asking ArrayAdapter.
	 */
	public int getCount() {
		return nodes.size();
	}

	/**
	 * Returns the boxed position itself, not the Record at that position, so callers must look up
	 * the node on their own.
	 */
	public Object getItem(int position) {
		return position;
	}

	/**
	 * Row ids are just positions, so a node's id changes when nodes are inserted or removed before
	 * it.
	 */
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * The first row always reports as disabled; every other row defers to ArrayAdapter's answer.
	 */
	public boolean isEnabled(int position) {
		return  position == 0 ? false : super.isEnabled(position);
	}
	
	/**
	 * Binds one row: it reuses the holder tagged on a recycled view or inflates a fresh layout,
	 * then resets the panel and rebinds every click listener for this position. It then styles the
	 * text, icons, counters and panel from the node's flags. Any exception during styling is
	 * printed, and the partly styled view is still returned.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder(this); 
			convertView = inflater.inflate(R.layout.tree_node, null);
			holder.parentView = convertView.findViewById(R.id.parent);
			holder.textView   = (TextView) convertView.findViewById(R.id.text);
			holder.devIcon = (ImageView) convertView
					.findViewById(R.id.iconDev);
			holder.cloudIcon = (ImageView) convertView
					.findViewById(R.id.iconCloud);
			holder.extraButton = (ImageButton) convertView
					.findViewById(R.id.btn_tree_extra);
			holder.bottomItem = (LinearLayout) convertView.findViewById(R.id.item_bottom);
			holder.topItem = (RelativeLayout) convertView.findViewById(R.id.item_top);
			holder.spacer = (LinearLayout) convertView.findViewById(R.id.llayout_spance);
			holder.countLayout = (LinearLayout) convertView.findViewById(R.id.tree_node_item_linearlayout_count);
			holder.skipLayout = (RelativeLayout) convertView.findViewById(R.id.tree_node_item_relativelayout_piaoguo);
			holder.skipIcon = (ImageView) convertView.findViewById(R.id.tree_node_item_imageview_piaoguo);
			holder.skipCount = (TextView) convertView.findViewById(R.id.tree_node_item_textview_piaoguo_count);
			holder.praiseLayout = (RelativeLayout) convertView.findViewById(R.id.tree_node_item_relativelayout_ding);
			holder.praiseIcon = (ImageView) convertView.findViewById(R.id.tree_node_item_imageview_ding);
			holder.praiseCount = (TextView) convertView.findViewById(R.id.tree_node_item_textview_ding_count);
			holder.watchLayout = (RelativeLayout) convertView.findViewById(R.id.tree_node_item_relativelayout_weiguan);
			holder.watchIcon = (ImageView) convertView.findViewById(R.id.tree_node_item_imageview_weiguan);
			holder.watchCount = (TextView) convertView.findViewById(R.id.tree_node_item_textview_weiguan_count);
			holder.bjcxHeader = (RelativeLayout) convertView.findViewById(R.id.tree_node_item_relativelayout_bjcx_h);
			holder.ztcxHeader = (RelativeLayout) convertView.findViewById(R.id.tree_node_item_relativelayout_ztcx_h);
			holder.bjcxHeaderGrey = (RelativeLayout) convertView.findViewById(R.id.tree_node_item_relativelayout_bjcx_h_grey);
			holder.ztcxHeaderGrey = (RelativeLayout) convertView.findViewById(R.id.tree_node_item_relativelayout_ztcx_h_grey);
			holder.bjcxLayout = (RelativeLayout) convertView.findViewById(R.id.tree_node_item_relativelayout_bjcx);
			holder.ztcxLayout = (RelativeLayout) convertView.findViewById(R.id.tree_node_item_relativelayout_ztcx);
			holder.bjcxGrey = (RelativeLayout) convertView.findViewById(R.id.tree_node_item_relativelayout_bjcx_grey);
			holder.ztcxGrey = (RelativeLayout) convertView.findViewById(R.id.tree_node_item_relativelayout_ztcx_grey);
			holder.lxcxLayout = (RelativeLayout)convertView.findViewById(R.id.tree_node_item_relativelayout_lxcx);
			holder.lxcxGrey   = (RelativeLayout)convertView.findViewById(R.id.tree_node_item_relativelayout_lxcx_grey);
			holder.gjcxLayout = (RelativeLayout)convertView.findViewById(R.id.tree_node_item_relativelayout_gjcx);
			holder.syLayout   = (RelativeLayout)convertView.findViewById(R.id.tree_node_item_relativelayout_sycx);
			// The tag lets later calls that receive this view as convertView skip all the
			// findViewById lookups above.
			convertView.setTag(holder);
		}  
		// Runs on every bind, fresh or recycled, ahead of the pinned branch below, which sets the
		// panel's margin and visibility.
		ExpandAnimation.reset(holder.bottomItem); 
		final Record node = nodes.get(position); 
		// Listeners are rebuilt on each bind because a recycled view may now show a different
		// position, and the old ones would report the wrong row.
		holder.topItem.setOnClickListener(new RowClickListener(this,position));
		// The extra button is hidden when the logged-in name equals either of two fixed names,
		// which also removes the only way shown here to toggle the panel.
		holder.extraButton.setVisibility("demo".equals(SessionManager.getInstance().getLoggedInName())||"babydemo".equals(SessionManager.getInstance().getLoggedInName()) ? View.GONE :View.VISIBLE);
		// Captures this call's holder and view, so toggleNode changes the views that currently
		// show this position.
		holder.extraButton.setOnClickListener(new ToggleClickListener(this,position, holder, convertView, node));
		try {
			holder.cloudIcon.setVisibility(View.GONE);
			holder.skipLayout.setVisibility(View.VISIBLE);
			holder.praiseLayout.setVisibility(View.VISIBLE);
			holder.watchLayout.setVisibility(View.VISIBLE);
			// The three counters are filled from weight, score and priority for every row,
			// whatever style the branches below pick.
			holder.skipCount.setText(""+node.getWeight());
			holder.praiseCount.setText(""+node.getScore());
			holder.watchCount.setText(""+node.getPriority());
			// The node's count serves as its depth: 1 is the top level, and each further level
			// adds 70 pixels of spacer.
			int paddingLeft = node.getCount();
			// Spacer width is (count - 1) * 70 pixels; for example, count 1 gives 0 and count 3
			// gives 140.
			holder.spacer.setLayoutParams(new RelativeLayout.LayoutParams((paddingLeft-1)*70,ViewGroup.LayoutParams.MATCH_PARENT));
			holder.textView.setText(node.getName());
			// Every branch below replaces this background, so it is only a starting value.
			Drawable d_item = activity.getResources().getDrawable(R.drawable.bg_listitem);
			holder.topItem.setBackgroundDrawable(d_item);
			// Enabled nodes hide the count area. At depth 1 they take the larger parent style with
			// 18sp text, and deeper nodes take the 16sp child style. In both, getVisible picks the
			// active or grey look, and getLocked picks one of two icons.
			if(node.getEnabled()){
				holder.countLayout.setVisibility(View.GONE);
				if(paddingLeft==1){//设置为父类
					holder.textView.setTextSize(18);
					if(node.getVisible()){
						holder.topItem.setBackgroundResource(R.drawable.bg_treenode1);
						holder.devIcon.setBackgroundResource(R.drawable.bg_item_parent_indicator_alive);
						holder.textView.setTextColor(Color.parseColor("#2283B6"));
						if(node.getLocked()){
							holder.devIcon.setImageResource(R.drawable.icon_parent_alive_zhankai);
						}else{
							holder.devIcon.setImageResource(R.drawable.icon_parent_alive_bihe);
						}
					}else{
						holder.topItem.setBackgroundResource(R.drawable.bg_treenode2);
						holder.devIcon.setBackgroundResource(R.drawable.bg_item_parent_indicator_noalive);
						holder.textView.setTextColor(Color.parseColor("#555555"));
						if(node.getLocked()){
							holder.devIcon.setImageResource(R.drawable.icon_parent_noalive_zhankai);
						}else{
							holder.devIcon.setImageResource(R.drawable.icon_parent_noalive_bihe);
						}
					}
					// Parent icons keep 16 pixels of padding on both sides; the child icons below
					// use 16 on the left and -4 on the right.
					holder.devIcon.setPadding(16, 0, 16, 0);
				}else{//设置为子类
					holder.textView.setTextSize(16);
					if(node.getVisible()){
						holder.topItem.setBackgroundResource(R.drawable.bg_treenode1);
						holder.textView.setTextColor(Color.parseColor("#2283B6"));
						if(node.getLocked()){
							holder.devIcon.setImageResource(R.drawable.icon_children_alive_zhankai);
						}else{
							holder.devIcon.setImageResource(R.drawable.icon_children_alive_bihe);
						}
					}else{
						holder.topItem.setBackgroundResource(R.drawable.bg_treenode2);
						holder.textView.setTextColor(Color.parseColor("#939393"));
						if(node.getLocked()){
							holder.devIcon.setImageResource(R.drawable.icon_children_noalive_zhankai);
						}else{
							holder.devIcon.setImageResource(R.drawable.icon_children_noalive_bihe);
						}
					}
					
					holder.devIcon.setBackgroundResource(Color.parseColor("#00000000"));
					holder.devIcon.setPadding(16, 0, -4, 0);
			    }
			}else{//设置设备
				System.out.println("username:"+SessionManager.getInstance().getUserName());
				// The null test comes first, so the equals and length calls never run on a null
				// name. The count area shows for a null name, an empty name or the fixed name, and
				// is hidden for anyone else.
				if(SessionManager.getInstance().getUserName()==null||SessionManager.getInstance().getUserName().equals("demo")||SessionManager.getInstance().getUserName().length()<=0){
					holder.countLayout.setVisibility(View.VISIBLE);
				}else{
					holder.countLayout.setVisibility(View.GONE);
				}
				holder.textView.setTextSize(16);
				holder.devIcon.setBackgroundColor(Color.parseColor("#00000000"));
				holder.devIcon.setPadding(12, 0, -4, 0);
				// getDone outranks getSelected and getVisible, greying the text, the counters and
				// all three counter icons.
				if(node.getDone()){
					holder.devIcon.setImageResource(R.drawable.qianfei);
					holder.topItem.setBackgroundResource(R.drawable.bg_item_children_noalive);
					holder.textView.setTextColor(Color.parseColor("#939393"));
					holder.skipIcon.setImageResource(R.drawable.icon_piaoguo_off);
					holder.skipCount.setTextColor(Color.parseColor("#939393"));
					holder.praiseIcon.setImageResource(R.drawable.icon_ding_off);
					holder.praiseCount.setTextColor(Color.parseColor("#939393"));
					holder.watchIcon.setImageResource(R.drawable.icon_weiguan_off);
					holder.watchCount.setTextColor(Color.parseColor("#939393"));
				}else if(node.getSelected()){
					// Only a selected node in a session that has feature "108" uses the alternate
					// icon pair; without it, a selected node looks the same as an unselected one.
					if(SessionManager.getInstance().getFeature("108")!=null){
						if(node.getVisible()){
							holder.topItem.setBackgroundResource(R.drawable.bg_treenode3);
							holder.devIcon.setImageResource(R.drawable.icon_yt_alive);
							holder.textView.setTextColor(Color.parseColor("#2283B6"));
							holder.skipIcon.setImageResource(R.drawable.icon_piaoguo_on);
							holder.skipCount.setTextColor(Color.parseColor("#2283B6"));
							holder.praiseIcon.setImageResource(R.drawable.icon_ding_on);
							holder.praiseCount.setTextColor(Color.parseColor("#EF296A"));
							holder.watchIcon.setImageResource(R.drawable.icon_weiguan_on);
							holder.watchCount.setTextColor(Color.parseColor("#54A133"));
						}else{
							holder.topItem.setBackgroundResource(R.drawable.bg_treenode4);
							holder.devIcon.setImageResource(R.drawable.icon_yt_noalive);
							holder.textView.setTextColor(Color.parseColor("#939393"));
							holder.skipIcon.setImageResource(R.drawable.icon_piaoguo_off);
							holder.skipCount.setTextColor(Color.parseColor("#939393"));
							holder.praiseIcon.setImageResource(R.drawable.icon_ding_off);
							holder.praiseCount.setTextColor(Color.parseColor("#939393"));
							holder.watchIcon.setImageResource(R.drawable.icon_weiguan_off);
							holder.watchCount.setTextColor(Color.parseColor("#939393"));
						}
					
					}else{
						if(node.getVisible()){
							holder.topItem.setBackgroundResource(R.drawable.bg_treenode3);
							holder.devIcon.setImageResource(R.drawable.icon_sxt_alive);
							holder.textView.setTextColor(Color.parseColor("#2283B6"));
							holder.skipIcon.setImageResource(R.drawable.icon_piaoguo_on);
							holder.skipCount.setTextColor(Color.parseColor("#2283B6"));
							holder.praiseIcon.setImageResource(R.drawable.icon_ding_on);
							holder.praiseCount.setTextColor(Color.parseColor("#EF296A"));
							holder.watchIcon.setImageResource(R.drawable.icon_weiguan_on);
							holder.watchCount.setTextColor(Color.parseColor("#54A133"));
						}else{
							holder.topItem.setBackgroundResource(R.drawable.bg_treenode4);
							holder.devIcon.setImageResource(R.drawable.icon_sxt_noalive);
							holder.textView.setTextColor(Color.parseColor("#939393"));
							holder.skipIcon.setImageResource(R.drawable.icon_piaoguo_off);
							holder.skipCount.setTextColor(Color.parseColor("#939393"));
							holder.praiseIcon.setImageResource(R.drawable.icon_ding_off);
							holder.praiseCount.setTextColor(Color.parseColor("#939393"));
							holder.watchIcon.setImageResource(R.drawable.icon_weiguan_off);
							holder.watchCount.setTextColor(Color.parseColor("#939393"));
						}
					}
				}else{
					// These are the same active and grey looks as the selected case without
					// feature "108".
					if(node.getVisible()){
						holder.topItem.setBackgroundResource(R.drawable.bg_treenode3);
						holder.devIcon.setImageResource(R.drawable.icon_sxt_alive);
						holder.textView.setTextColor(Color.parseColor("#2283B6"));
						holder.skipIcon.setImageResource(R.drawable.icon_piaoguo_on);
						holder.skipCount.setTextColor(Color.parseColor("#2283B6"));
						holder.praiseIcon.setImageResource(R.drawable.icon_ding_on);
						holder.praiseCount.setTextColor(Color.parseColor("#EF296A"));
						holder.watchIcon.setImageResource(R.drawable.icon_weiguan_on);
						holder.watchCount.setTextColor(Color.parseColor("#54A133"));
					}else{
						holder.topItem.setBackgroundResource(R.drawable.bg_treenode4);
						holder.devIcon.setImageResource(R.drawable.icon_sxt_noalive);
						holder.textView.setTextColor(Color.parseColor("#939393"));
						holder.skipIcon.setImageResource(R.drawable.icon_piaoguo_off);
						holder.skipCount.setTextColor(Color.parseColor("#939393"));
						holder.praiseIcon.setImageResource(R.drawable.icon_ding_off);
						holder.praiseCount.setTextColor(Color.parseColor("#939393"));
						holder.watchIcon.setImageResource(R.drawable.icon_weiguan_off);
						holder.watchCount.setTextColor(Color.parseColor("#939393"));
					}
				}
			}
			
			// Pinned rows show the panel at a zero bottom margin, which toggleNode later reads as
			// open. The entry visibility rules in this branch are repeated in toggleNode, and the
			// two copies must stay in step.
			if (node.isPinned()) {
				((LinearLayout.LayoutParams)holder.bottomItem.getLayoutParams()).bottomMargin = 0;
				holder.bottomItem.setVisibility(View.VISIBLE);
				// Enabled rows offer only the two header entries: active when feature "102" exists
				// and grey otherwise. Every other entry is hidden.
				if(node.getEnabled()){
					holder.extraButton.setImageResource(R.drawable.jiedian_more2);
					if(SessionManager.getInstance().getFeature("102")==null){//无权限
						holder.bjcxHeader.setVisibility(View.GONE);
						holder.ztcxHeader.setVisibility(View.GONE);
						holder.bjcxHeaderGrey.setVisibility(View.VISIBLE);
						holder.ztcxHeaderGrey.setVisibility(View.VISIBLE);
					}else{//有权限
						holder.bjcxHeader.setVisibility(View.VISIBLE);
						holder.ztcxHeader.setVisibility(View.VISIBLE);
						holder.bjcxHeaderGrey.setVisibility(View.GONE);
						holder.ztcxHeaderGrey.setVisibility(View.GONE);
				    }
					holder.bjcxLayout.setVisibility(View.GONE);
					holder.ztcxLayout.setVisibility(View.GONE);
					holder.bjcxGrey.setVisibility(View.GONE);
					holder.ztcxGrey.setVisibility(View.GONE);
					holder.lxcxLayout.setVisibility(View.GONE);
					holder.lxcxGrey.setVisibility(View.GONE);
					holder.gjcxLayout.setVisibility(View.GONE);
					holder.syLayout.setVisibility(View.GONE);
				}else{
					// Rows that are not enabled hide the headers. They show the bjcx and ztcx
					// entries under feature "102" and lxcxLayout under "109", each swapped for its
					// grey variant when the feature is missing; gjcx and sy stay hidden.
					holder.extraButton.setImageResource(R.drawable.jiantoukai);
					holder.bjcxHeader.setVisibility(View.GONE);
					holder.ztcxHeader.setVisibility(View.GONE);
					holder.bjcxHeaderGrey.setVisibility(View.GONE);
					holder.ztcxHeaderGrey.setVisibility(View.GONE);
					if(SessionManager.getInstance().getFeature("102")==null){//无权限
						holder.bjcxLayout.setVisibility(View.GONE);
						holder.ztcxLayout.setVisibility(View.GONE);
						holder.bjcxGrey.setVisibility(View.VISIBLE);
						holder.ztcxGrey.setVisibility(View.VISIBLE);
					}else{//有权限
						holder.bjcxLayout.setVisibility(View.VISIBLE);
						holder.ztcxLayout.setVisibility(View.VISIBLE);
						holder.bjcxGrey.setVisibility(View.GONE);
						holder.ztcxGrey.setVisibility(View.GONE);
				    }
					if(SessionManager.getInstance().getFeature("109")==null){//无权限
						holder.lxcxLayout.setVisibility(View.GONE);
						holder.lxcxGrey.setVisibility(View.VISIBLE);
					}else{//有权限
						holder.lxcxLayout.setVisibility(View.VISIBLE);
						holder.lxcxGrey.setVisibility(View.GONE);
				    }
					holder.gjcxLayout.setVisibility(View.GONE);
					holder.syLayout.setVisibility(View.GONE);
				}
				
			} else {
				// Closed rows get the same icons that toggleNode sets when it closes a panel:
				// jiedian_more1 for enabled rows and jiantouguan for the rest.
				if(node.getEnabled()){
					holder.extraButton.setImageResource(R.drawable.jiedian_more1);
				}else{
					holder.extraButton.setImageResource(R.drawable.jiantouguan);
				}
				LinearLayout.LayoutParams localLayoutParams = (LinearLayout.LayoutParams) holder.bottomItem
						.getLayoutParams();
				// A negative bottom margin equal to the panel's height pulls the panel out of the
				// layout. For example, a height of 120 gives a margin of -120, and toggleNode
				// reads any nonzero margin as closed.
				localLayoutParams.bottomMargin = (-localLayoutParams.height);
				holder.bottomItem.setVisibility(View.GONE);
			}
			// These listeners are attached whether or not the panel is open. The grey variants get
			// none, so tapping them dispatches nothing.
			holder.bjcxHeader.setOnClickListener(new BjcxHeaderClickListener(this,position));
			holder.ztcxHeader.setOnClickListener(new ZtcxHeaderClickListener(this,position));
			holder.bjcxLayout.setOnClickListener(new BjcxClickListener(this,position));
			holder.ztcxLayout.setOnClickListener(new ZtcxClickListener(this,position));
			holder.lxcxLayout.setOnClickListener(new LxcxClickListener(this,position));
			holder.gjcxLayout.setOnClickListener(new GjcxClickListener(this,position));
			holder.syLayout.setOnClickListener(new SycxClickListener(this,position));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}
		
	/**
	 * Opens or closes one row's panel. It unpins every other node, sets this row's icon and
	 * entries for the new state, flips its pinned flag based on the panel's current margin, and
	 * starts the animation. The refresh at the end of the animation lets getView redraw all rows,
	 * which closes the other panels.
	 */
	final void toggleNode(int position, ViewHolder holder,View convertView, Record node) {
		// ignored while an expand/collapse animation is in progress
		if (!ExpandAnimation.animating) {
			// Other nodes are only unpinned here, not redrawn; their panels close when the refresh
			// after the animation rebinds them. After a toggle, only the toggled node can stay
			// pinned.
			for(int i = 0 ;i<nodes.size();i++){
				Record tnode = nodes.get(i);
				if(i!=position){
					tnode.setPinned(false);
				}
				
			}
			// Entries are set the same way whether the panel is opening or closing, mirroring
			// getView's pinned branch.
			if(node.getEnabled()){
				// The icon is chosen for the state after the toggle: a visible panel is about to
				// close, so it gets jiedian_more1, the icon getView uses for unpinned enabled
				// rows.
				holder.extraButton.setImageResource(holder.bottomItem.getVisibility() == View.VISIBLE ? R.drawable.jiedian_more1 : R.drawable.jiedian_more2);
				if(SessionManager.getInstance().getFeature("102")==null){//无权限
					holder.bjcxHeader.setVisibility(View.GONE);
					holder.ztcxHeader.setVisibility(View.GONE);
					holder.bjcxHeaderGrey.setVisibility(View.VISIBLE);
					holder.ztcxHeaderGrey.setVisibility(View.VISIBLE);
				}else{//有权限
					holder.bjcxHeader.setVisibility(View.VISIBLE);
					holder.ztcxHeader.setVisibility(View.VISIBLE);
					holder.bjcxHeaderGrey.setVisibility(View.GONE);
					holder.ztcxHeaderGrey.setVisibility(View.GONE);
			    }
				holder.bjcxLayout.setVisibility(View.GONE);
				holder.ztcxLayout.setVisibility(View.GONE);
				holder.bjcxGrey.setVisibility(View.GONE);
				holder.ztcxGrey.setVisibility(View.GONE);
				holder.lxcxLayout.setVisibility(View.GONE);
				holder.lxcxGrey.setVisibility(View.GONE);
				holder.gjcxLayout.setVisibility(View.GONE);
				holder.syLayout.setVisibility(View.GONE);
			}else{
				// The same rule applies to other rows: a visible panel gets jiantouguan for
				// closing, and a hidden one gets jiantoukai for opening.
				holder.extraButton.setImageResource(holder.bottomItem.getVisibility() == View.VISIBLE ? R.drawable.jiantouguan : R.drawable.jiantoukai);
				holder.bjcxHeader.setVisibility(View.GONE);
				holder.ztcxHeader.setVisibility(View.GONE);
				holder.bjcxHeaderGrey.setVisibility(View.GONE);
				holder.ztcxHeaderGrey.setVisibility(View.GONE);
				if(SessionManager.getInstance().getFeature("102")==null){//无权限
					holder.bjcxLayout.setVisibility(View.GONE);
					holder.ztcxLayout.setVisibility(View.GONE);
					holder.bjcxGrey.setVisibility(View.VISIBLE);
					holder.ztcxGrey.setVisibility(View.VISIBLE);
				}else{//有权限
					holder.bjcxLayout.setVisibility(View.VISIBLE);
					holder.ztcxLayout.setVisibility(View.VISIBLE);
					holder.bjcxGrey.setVisibility(View.GONE);
					holder.ztcxGrey.setVisibility(View.GONE);
			    }
				if(SessionManager.getInstance().getFeature("109")==null){//无权限
					holder.lxcxLayout.setVisibility(View.GONE);
					holder.lxcxGrey.setVisibility(View.VISIBLE);
				}else{//有权限
					holder.lxcxLayout.setVisibility(View.VISIBLE);
					holder.lxcxGrey.setVisibility(View.GONE);
			    }
				holder.gjcxLayout.setVisibility(View.GONE);
				holder.syLayout.setVisibility(View.GONE);
			}
			
			// The pinned flag follows the margin that getView set. A margin of 0 means the panel
			// is open, so the node is unpinned; any other margin means it is closed, so the node
			// is pinned. For example, -120 becomes pinned.
			if (((LinearLayout.LayoutParams)holder.bottomItem.getLayoutParams()).bottomMargin == 0) {
				nodes.get(position).setPinned(false);
			} else {
				nodes.get(position).setPinned(true);
			} 
			// The animation runs on the panel itself, and its end listener refreshes the adapter
			// so that rows rebind from the flags set above.
			ExpandAnimation macimationrunnable = new ExpandAnimation(holder.bottomItem, 300);
			macimationrunnable.setAnimationListener(new RefreshAnimationListener(this));
			holder.bottomItem.startAnimation(macimationrunnable);
		}
		 
	}
}
