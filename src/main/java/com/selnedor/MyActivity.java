/*
 * Shows the signed-in user's records as a pull-to-refresh tree list. The tree is flattened into
 * one LinkedList: each Record's getCount value is its depth, and an expanded row is followed by
 * its visible descendants. Children are cached per parent id in the session's user record map, and
 * expanding a row inserts them from that cache. When the cache is empty, loadNodeChildren asks a
 * DataLoader; the sync methods then turn the fetched NodeInfo or NodeData into cached Records, add
 * the total changes to each ancestor, and expand the parent. At most one row per depth stays
 * expanded, and onResume chooses between an automatic re-login and a node tree fetch.
 */
package com.selnedor;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.app.SessionManager;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.model.OnActionClickListener;
import com.model.OnRowClickListener;
import com.model.Record;
import com.model.TreeAdapter;
import com.sort.ui.SortCallback;
import com.sort.ui.SortMenu;
import com.quatevex.session.DataLoader;
import com.quatevex.session.ItemsListener;
import com.quatevex.session.LoginManager;
import com.quatevex.util.ListUtil;
import com.quatevex.util.LoadingDialog;
import com.ui.base.AbsSubTitleActivity;
import com.umeng.analytics.MobclickAgent;

import newv.szy.util.Preferences;
import szy.command.result.NodeData;
import szy.command.result.NodeInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class MyActivity extends AbsSubTitleActivity {
	PullToRefreshListView treeList;
	/**
	 * Flattened visible tree that the adapter displays directly, so every insert or removal here
	 * changes what the list shows once notifyDataSetChanged runs.
	 */
	LinkedList<Record> nodes = new LinkedList<Record>();
	/**
	 * Holds the id of each row expanded through expandNode; collapseNode removes the entry again.
	 */
	private Map<String, Record> nodeMap = new HashMap<String, Record>();
	/**
	 * Index into nodes of the chosen row; -1 means nothing is chosen, and openAlarmCapture then
	 * starts the activity without any node extras.
	 */
	int selectedIndex = -1;
	boolean pendingNodeFetch = false;
	boolean autoLoginRunning = false;
	boolean loggedIn = true;
	boolean firstLoad = true;//第一次加载
	private DataLoader nodeLoader;
	LoginManager loginManager;
	private View clearButton;
	private ImageView arrowImage;
	private PopupWindow popupWindow;
	private TreeAdapter treeAdapter;
	/**
	 * Maps a depth to the record last expanded at that depth, which lets expandNode collapse a
	 * same-depth sibling before it opens a new row.
	 */
	private HashMap<Integer,Record> expandedByLevel=new HashMap<Integer, Record>();
	
	@Override
	protected void onDestroy() {
		// Pairs with the registerReceiver call in setupContent; Android throws
		// IllegalArgumentException if the receiver was never registered.
		unregisterReceiver(clarityReceiver);
		super.onDestroy();
	}
	
	/**
	 * 清晰度通知
	 */
	private BroadcastReceiver clarityReceiver=new ClarityReceiver(this);

    private SortCallback popupCallback = new ActionSwitchListener(this);
    
    private OnActionClickListener selectListener = new TreeItemClickListener2(this);
    
	/**
	 * The image type is stored in preferences rather than in the intent.
	 */
	void openAlarmCapture(int imgType) {
		Preferences preference=new Preferences(context);
		preference.putInt("mem-clear_imgtype", imgType);
		Intent intent = new Intent(MyActivity.this, AlarmCaptureActivity.class);
		if (selectedIndex >= 0) {
			// A camera row (not a node) sends its parent's id as nodeid and its own id as sxtid.
			// The parent's name is found by scanning upward, because a parent row always precedes
			// its children in the flattened list. If no row above matches, nodename is simply left
			// out.
			if (!nodes.get(selectedIndex).isNode()) {
				intent.putExtra("nodeid", nodes.get(selectedIndex).getParentId());
				intent.putExtra("sxtid", nodes.get(selectedIndex).getId());
				for (int i = selectedIndex; i >= 0; i--) {
					if (i < 0 || i >= nodes.size())
						continue;
					Record item = nodes.get(i);
					if (item.getId().equals(nodes.get(selectedIndex).getParentId())) {
						intent.putExtra("nodename", item.getName());
						break;
					}
				}
			}
			else {
				intent.putExtra("nodeid", nodes.get(selectedIndex).getId());
				intent.putExtra("nodename", nodes.get(selectedIndex).getName());
			}
		}
		startActivity(intent);
	}
    
    private OnRowClickListener rowListener = new ListItemClickListener(this);
	
	/**
	 * Inserts the cached children of parentId after parentIndex and recurses into children that
	 * are themselves expanded nodes, so the whole open subtree reappears. offset counts rows
	 * already placed after the parent, and the new offset is returned. Example: a parent at 3 has
	 * children A (expanded, with a1 and a2) and B. A goes to 4, a1 to 5, a2 to 6 and B to 7, and
	 * the method returns 5.
	 */
	int insertChildren(int parentIndex, String parentId, int offset) {
		LinkedList<Record> items = SessionManager.getInstance().getUserRecords().get(parentId);
		if (items != null) {
			for (int i = 0; i < items.size(); i++) {
				Record cur = items.get(i);
				nodes.add(parentIndex + offset, cur);
				offset += 1;
				if (cur.isExpanded() && cur.isNode()) {
					offset = insertChildren(parentIndex, cur.getId(), offset); 
				}
			}
		}
		return offset;
	}
	
	/**
	 * Removes the rows that follow position while their depth is greater than the row's own depth,
	 * which is exactly its visible subtree. The return value is the number of removed rows, and
	 * expandNode uses it to shift its target index.
	 */
	int collapseNode(int position,boolean isNotify) {
		{
			nodeMap.remove(nodes.get(position).getId());
			nodes.get(position).setExpanded(false);
			Record item = nodes.get(position);
			ArrayList<Record> delete = new ArrayList<Record>();
			for (int i = position + 1; i < nodes.size(); i++) {
				// The first row at the same or a shallower depth ends the subtree. This also stops
				// at the end of the list.
				if (item.getCount() >= nodes.get(i).getCount())
					break;
				delete.add(nodes.get(i));
			}
			// removeAll compares with equals, so a record equal to one of the collected rows
			// elsewhere in the list would also be removed.
			nodes.removeAll(delete);
			if(isNotify){
				treeAdapter.notifyDataSetChanged();
			}
			return delete.size();
		}
	}
	
	/**
	 * 从缓存中清空节点
	 */
	private int collapseAtLevel(Integer key,int position){
		int collspaseSize=0;
		try{
			// Open action panels (pinned) are closed before the collapse, so none stays open after
			// the list changes; the PTZ flag (selected) is the camera's own and stays.
			clearSelection();
			// Guarded by expandedByLevel because expandNode updates the same map under that lock.
			synchronized (expandedByLevel) {
				Record record=expandedByLevel.get(key);
				if(record!=null){
					for(int i=0;i<nodes.size();i++){
						if(record.equals(nodes.get(i))){
							collspaseSize=collapseNode(i, false);
							//只有在展开节点之上收缩时才影响其位置
							if(position<=i){
								collspaseSize=0;
							}
							break;
						}
					}
				}
				// The depth entry is dropped even when its record is no longer in the list, so a
				// stale entry cannot linger.
				expandedByLevel.remove(key);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return collspaseSize;
	}
	
	/**
	 * 清除已选择选项
	 */
	void clearSelection(){
		for(int i=0;i<nodes.size();i++){
			nodes.get(i).setPinned(false);
		}
	}
	private void expandNode(int position) {
		try{
			// An already expanded row is collapsed first, so insertChildren does not add its
			// children a second time.
			if (nodes.get(position).isExpanded()) {
				collapseNode(position,false);
			}
			// expandedByLevel keeps at most one expanded record per level, so expanding a row first
			// collapses whichever row was last expanded at the same level. The return value is how
			// many rows that collapse removed above this position. For example, if index 2 had
			// five visible children and index 9 is being expanded, position becomes 4.
			int collaspseNodeSize=collapseAtLevel(nodes.get(position).getCount(), position);
			//收缩的层级在展开的层级之上，则收缩的节点会影响展开节点的位置
			position-=collaspseNodeSize;
			Record item = nodes.get(position);
			item.setExpanded(true);
			// Offset 1 places the first child directly below the row.
			insertChildren(position,nodes.get(position).getId(), 1);
			
			if (position >= 0) {
				nodeMap.put(nodes.get(position).getId(), nodes.get(position));
			}
			synchronized (expandedByLevel) {
				expandedByLevel.put(nodes.get(position).getCount(), nodes.get(position));
			}
			if(treeAdapter!=null){
				treeAdapter.notifyDataSetChanged();
			}
			// Scrolls so the expanded row is at the top of the list.
			treeList.getRefreshableView().setSelection(position);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Switches the sort popup between shown and hidden. The arrow turns up only when the popup is
	 * shown here. Nothing happens before setupAdapter has created the popup.
	 */
	void togglePopup(View view) {
		if (popupWindow != null) {
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
			else {
				popupWindow.setFocusable(true);
				popupWindow.update();
				popupWindow.showAsDropDown(view);
				// Only the show branch changes the arrow, so this method never sets it back.
				arrowImage.setImageResource(R.drawable.img_arrow_up);
			}
		}
	}
	
    private ItemsListener dataListener=new ListDataCallback(this);

    private void bindListeners() {
    	clearButton.setOnClickListener(new ToggleClickListener(this));
    	findViewById(R.id.global_title_bar).setOnClickListener(new ToggleClickListener(this));
    	treeList.setOnRefreshListener(new PullRefreshListener(this));
    }
    
    /**
     * The summary must be built before the adapter is created, because it registers the current
     * top-level list in the session map under the summary record's id.
     */
    final void setupAdapter() {
    	buildSummaryNode();
    	treeAdapter = new TreeAdapter(context, R.layout.tree_node, nodes, false);
        SortMenu menu = new SortMenu();
        popupWindow = menu.show(this, popupCallback, arrowImage);
        treeAdapter.setActionListener(selectListener);
        treeAdapter.setRowListener(rowListener);
        treeList.setAdapter(treeAdapter);
    }

	final void sortByDate() {
		// Each sort method posts its own task through runOnUiThread, which runs the task at once
		// when the caller is already on the UI thread.
		runOnUiThread(new NodeFetchTask(this));
	}

	final void sortByName() {
		runOnUiThread(new RefreshNodesTask(this));
	}

	final void sortByRank() {
		runOnUiThread(new NodeReloadTask(this));
	}

	final void sortByReadCount() {
		runOnUiThread(new NodeSyncTask(this));
	}

	final void sortByScore() {
		runOnUiThread(new NodeUpdateTask(this));
	}

	/**
	 * 只保留第一层节点
	 */
	final void removeSubLevels() {
		// i is not advanced after a removal, because the next row shifts into the same index. Rows
		// at depth 1 or less stay.
		int i = 0;
		while (i < nodes.size()) {
			if (nodes.get(i).getCount() > 1) {
				nodes.remove(i);
				continue;
			}
			i++;
		}
	}

	final void refreshUi() {
		runOnUiThread(new UiRefreshTask(this));
	}
    
	/**
	 * Sums the visible rows' totals for the summary record. The ratio is rounded to two decimals
	 * both per row and after each addition: a row ratio of 0.125 becomes 0.13, and adding a row of
	 * 0.2 gives 0.33.
	 */
	private void buildSummaryNode() {
		int weight = 0, score = 0;
		int priority = 0, number = 0;
		double ratio = 0;
		int size = 0;
		for (int i = 0; i < nodes.size(); i++) {
			number += nodes.get(i).getNumber();
			weight += nodes.get(i).getWeight();
			score += nodes.get(i).getScore();
			priority += nodes.get(i).getPriority();
			ratio = Math.round((ratio + Math.round(nodes.get(i).getRatio() * 100) / 100.0) * 100) / 100.0;
			size += nodes.get(i).getSize();
		}
		// The summary record is not added to nodes. Its id only becomes a key in the session's
		// user record map.
		Record summary = new Record(SessionManager.getInstance().getUserId(), SessionManager.getInstance().getClubName(), false, true, "0", 0,
				true, "0", 0, true, false, score, weight, priority, number, ratio, size);
		SessionManager.getInstance().getUserRecords().put(summary.getId(), nodes);
	}
    
	void openVideo(Record node, int position) {
		VideoPlayActivity.start(getApplicationContext(), node, nodes, position);
	}

	/**
	 * Converts fetched child nodes of p into node Records and caches them under p's id. A record
	 * already in the visible list with the same id is reused and keeps its expanded state, while
	 * new records start collapsed. Each child gets depth p.getCount() + 1.
	 */
	private void applyNodeData(Record p, LinkedList<NodeInfo> nodes) {
		LinkedList<Record> items = new LinkedList<Record>();
		int size = 0, number = 0;
		int score = 0, weight = 0;
		double ratio = 0;
		int priority = 0;
		for (int i = 0; i < nodes.size(); i++) {
			NodeInfo item = nodes.get(i);
			Record r = null;
			for (int j = 0; j < MyActivity.this.nodes.size(); j++) {
				if (item.getId().equals(MyActivity.this.nodes.get(j).getId())) {
					r = MyActivity.this.nodes.get(j);
					break;
				}
			}
			if (r == null) {
				r = new Record();
				r.setExpanded(false);
			}
			r.setNode(true);
			r.setVisible(true);
			r.setOnline(false);
			if (item.getOnlineState() == 1)
				r.setOnline(true);
			r.setMarked(false);
			r.setCount(p.getCount() + 1);
			r.setChannel(0);
			r.setNodeCount(item.getNodeCount());
			r.setCameraCount(item.getCameraCount());
			r.setNodeType(item.getNodeType());
			r.setDeviceCode("");
			r.setDescription(item.getDescription());
			r.setId(item.getId());
			r.setName(item.getName());
			r.setParentId(item.getParentId());
			r.setParentName(p.getName());
			r.setWeight(item.getWeight());
			r.setScore(item.getScore());
			r.setPriority(item.getPriority());
			r.setNumber(item.getNumber());
			r.setRatio(item.getRatio());
			r.setSize(item.getSize());
			
			items.add(r);
			
			size += item.getSize();
			ratio += item.getRatio();
			number += item.getNumber();
			priority += item.getPriority();
			score += item.getScore();
			weight += item.getWeight();
		}
		SessionManager.getInstance().getUserRecords().put(p.getId(), items);
		// This clears the NodeInfo parameter, which shadows the field of the same name. The
		// visible list is left as it is.
		nodes.clear();
		// Passes the children's summed totals, so that applyTotals can add the change against p's
		// stored totals to p and to every ancestor.
		applyTotals(p.getId(), size, weight, score, priority, number, ratio);
	}
	
	/**
	 * Starting from the record with this id, the difference between the given totals and its
	 * stored totals is added to it, and the walk then continues with its parent id, adding the
	 * same difference to each ancestor. Ratio differences are rounded to two decimals. Once a
	 * level-1 record is updated, the same differences are also added to the first row, and the
	 * walk ends.
	 */
	private void applyTotals(String id, int size, int weight, int score, int priority, int number, double ratio) {
		Record item = null;
		int s = 0;
		LinkedList<Record> nodes = MyActivity.this.nodes;
		double r = 0;
		int sz = 0;
		int w = 0;
		int sc = 0;
		int p = 0;
		int n = 0;
		boolean first = true;
		while (true) {
			item = null;
			s = 0;
			// Finds the row with the current id. After a match, id moves to that row's parent, so
			// the next pass of the while loop updates one level higher.
			for (s = 0; s < nodes.size(); s++) {
				item = nodes.get(s);
				if (id.equals(item.getId())) {
					if (first) {
						sz = size - item.getSize();
						w = weight - item.getWeight();
						sc = score - item.getScore();
						p = priority - item.getPriority();
						n = number - item.getNumber();
						// The differences are taken once, against the starting record, and the
						// same values are then added at every level. Example: the stored size is
						// 10 and the new sum is 14, so each ancestor gains 4.
						r = Math.round((ratio - item.getRatio()) * 100) / 100.0;
						first = false;
					}
					id = item.getParentId();
					break;
				}
			}
			if (item == null)
				break;
			item.setRatio(Math.round((r + item.getRatio()) * 100) / 100.0);
			item.setSize(sz + item.getSize());
			item.setWeight(w + item.getWeight());
			item.setScore(sc + item.getScore());
			item.setPriority(p + item.getPriority());
			item.setNumber(n + item.getNumber());
			// A depth-1 row is the top of the walk. Row 0 gets the same differences because it
			// holds the overall totals.
			if (item.getCount() == 1) {
				if (MyActivity.this.nodes.size() > 0) {
					MyActivity.this.nodes.get(0).setRatio(Math.round(((r + MyActivity.this.nodes.get(0).getRatio()) * 100)) / 100.0);
					MyActivity.this.nodes.get(0).setSize(sz + MyActivity.this.nodes.get(0).getSize());
					MyActivity.this.nodes.get(0).setWeight(w + MyActivity.this.nodes.get(0).getWeight());
					MyActivity.this.nodes.get(0).setScore(sc + MyActivity.this.nodes.get(0).getScore());
					MyActivity.this.nodes.get(0).setPriority(p + MyActivity.this.nodes.get(0).getPriority());
					MyActivity.this.nodes.get(0).setNumber(n + MyActivity.this.nodes.get(0).getNumber());
				}
				break;
			}
		}
	}
	
	/**
	 * Requires a non-empty list, since get(0) on an empty LinkedList throws. Every entry is
	 * treated as a child of the first entry's parent. If that parent is not visible, nothing is
	 * cached or expanded.
	 */
	void syncNodes(LinkedList<NodeInfo> nodeInfos) {
		synchronized (nodes) {
			int index = ListUtil.findIndex(nodes, nodeInfos.get(0).getParentId());
		    if (index >= 0) {
		    	applyNodeData(nodes.get(index), nodeInfos);
		    	// Expansion reads the cache that applyNodeData has just filled, so these two calls
		    	// must stay in this order.
		    	expandNode(index);
		    }
		}
	}
	
	/**
	 * Builds fresh non-node Records for the fetched NodeData items, with no reuse of visible rows.
	 * Online, armed (flagged), expired (done) and mark states map to true only when the source
	 * value is 1. Each Record's parent id is set to p's id rather than to the item's own parent
	 * id.
	 */
	private void applyHierData(Record p, LinkedList<NodeData> nodes) {
		LinkedList<Record> items = new LinkedList<Record>();
		int size = 0, number = 0;
		int score = 0, weight = 0;
		double ratio = 0;
		int priority = 0;
		for (int i = 0; i < nodes.size(); i++) {
			NodeData item = nodes.get(i);
			Record r = new Record();
			r.setExpanded(false);
			r.setNode(false);
			r.setVisible(true);
			r.setOnline(false);
			if (item.getOnlineState() == 1)
				r.setOnline(true);
			r.setFlagged(false);
			if (item.getArmed() == 1)
				r.setFlagged(true);
			r.setDone(item.getExpired() == 1);
			r.setMarked(false);
			if (item.getMarkState() == 1)
				r.setMarked(true);
			r.setCount(p.getCount() + 1);
			r.setChannel(item.getPort());
			r.setNodeCount(0);
			r.setCameraCount(0);
			r.setDeviceCode(item.getIp());
			r.setId(item.getId());
			r.setName(item.getName());
			r.setParentId(p.getId());
			r.setParentName(p.getName());
			r.setParentName(p.getName());
			
			r.setWeight(item.getWeight());
			r.setScore(item.getScore());
			r.setPriority(item.getPriority());
			r.setNumber(item.getNumber());
			r.setRatio(item.getRatio());
			r.setSize(item.getSize());
			
			// The priority value is also stored as the device serial, and the supported clarity is
			// stored as the index.
			r.setDeviceSerial(item.getPriority());
			r.setDeviceType(item.hasChild());
			r.setDeviceAddress(item.getNodeName());
			r.setClarity(item.getClarity());
			r.setIndex(item.getSupportClarity());
			items.add(r);
			
			weight += item.getWeight();
			score += item.getScore();
			priority += item.getPriority();
			number += item.getNumber();
			ratio += item.getRatio();
			size += item.getSize();
		}
		// Unlike applyNodeData, this leaves the incoming list intact.
		SessionManager.getInstance().getUserRecords().put(p.getId(), items);
		applyTotals(p.getId(), size, weight, score, priority, number, ratio);
	}
	
	void syncHierData(LinkedList<NodeData> nodeInfos) {
		synchronized (nodes) {
			int index = ListUtil.findIndex(nodes, nodeInfos.get(0).getParentId());
		    if (index >= 0) {
		    	applyHierData(nodes.get(index), nodeInfos);
		    	expandNode(index);
		    }
		}
	}
	
	/**
	 * A non-empty cached child list is expanded at once. Otherwise hier selects loadItems over
	 * loadRecords, and position is not used on that path.
	 */
	public void loadNodeChildren(String id, boolean hier, int position) {
		LinkedList<Record> list = SessionManager.getInstance().getUserRecords().get(id);
		if (list != null && list.size() > 0) {
			expandNode(position);
		}
		else {
			if (hier) {
				nodeLoader.loadItems(id);
			}
			else {
				nodeLoader.loadRecords(id, "");
			}
		}
	}
    
	@Override
	protected void setupContent() {
		// Set so that the first onResume without a re-login fetches the node tree.
		pendingNodeFetch = true;//初始化值
		setContentView(R.layout.layout_my);
		initTitleBar();
		setRightText("地图模式");
			// The map button is shown only when the session reports feature "110"; hideEmptyState
			// repeats the same check.
			if(SessionManager.getInstance().getFeature("110")!=null){
				getRightButton().setVisibility(View.VISIBLE);
			}else{
				getRightButton().setVisibility(View.GONE);
			}
			getRightButton().setOnClickListener(new OpenMapClickListener(this));
		clearButton = getLeftButton();
		getTitleView().setText(SessionManager.getInstance().getUserName());
		clearButton.setVisibility(View.GONE);
		arrowImage = getArrowView();
		treeList = (PullToRefreshListView) findViewById(R.id.my_treelist);
        bindListeners();
		loginManager = new LoginManager(context);
		loginManager.setListener(new LoginResultCallback(this));
		nodeLoader = new DataLoader(context);
		nodeLoader.setListener(dataListener);
		IntentFilter intentFilter=new IntentFilter("szy.notify.clarity");
		// Receives broadcasts with the "szy.notify.clarity" action until onDestroy unregisters the
		// receiver.
		registerReceiver(clarityReceiver, intentFilter);
		setupRegisterLink();
		System.out.println ("myactivity save ::::" + SessionManager.getInstance().getUserName());// 把用户名及密码保存，并修改启动页的索引
		Preferences preference2=new Preferences(this);
		// Stores the start screen index and the current credentials in preferences.
		preference2.putInt("StartActivityIndex", 2);
		preference2.putString("UserName", SessionManager.getInstance().getUserName());
		preference2.putString("Password", SessionManager.getInstance().getPassword());
	}
	
	@Override
	protected void onPostCreateHook() {
	}
	/**
	 * 刷新节点树
	 */
	public void refreshNodeTree(){
		// A new loader with its own callback is used, separate from nodeLoader, so tree refresh
		// results do not go through dataListener. The user id serves as the root id.
		DataLoader loader = new DataLoader(context);
		loader.setListener(new NodeListCallback(this));
		loader.loadItems(SessionManager.getInstance().getUserId());
	}

	public void setupRegisterLink() {
		((Button) findViewById(R.id.register)).setOnClickListener(new OpenInstallWizardListener(this));
		
		TextView tv = (TextView) findViewById(R.id.registertext);
		tv.append("还没购买？");
		
		SpannableString sp = new SpannableString("去星河官网看看>>");
		ClickableSpan com = new WebsiteLinkSpan(this, "去星河官网看看>>");
		Paint drawPaint = new Paint();
		drawPaint.setColor(Color.parseColor("#1285c0"));
		com.updateDrawState(new TextPaint(drawPaint));
		// The clickable span covers the whole link text. The foreground span added afterwards sets
		// its displayed color from R.color.superlink.
		sp.setSpan(com, 0, "去星河官网看看>>".length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		sp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.superlink)), 0, sp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv.append(sp);
		// Without LinkMovementMethod, taps on a ClickableSpan inside a TextView are not delivered.
		tv.setMovementMethod(LinkMovementMethod.getInstance());
		Button globalView = (Button) findViewById(R.id.globalview);
		globalView.setOnClickListener(new DemoLoginClickListener(this));
	}
	
	public void showEmptyState() {
		// The register button is enabled only when feature "118" is present.
		findViewById(R.id.register).setEnabled(SessionManager.getInstance().getFeature("118") != null);
		findViewById(R.id.emptytreenode).setVisibility(View.VISIBLE);
		getRightButton().setVisibility(View.GONE);

	}

	public void hideEmptyState() {
		findViewById(R.id.emptytreenode).setVisibility(View.GONE);
		if(SessionManager.getInstance().getFeature("110")!=null){
			getRightButton().setVisibility(View.VISIBLE);
		}else{
			getRightButton().setVisibility(View.GONE);
		}
	
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onResume() {
		Log.d("1234", "myactivity onresume");

		MobclickAgent.onResume(this);
		// The user name and password are reloaded from preferences into the session on every
		// resume before the login check.
		Preferences pre = new Preferences(context);
		String username = pre.getString("mem-clear_username");
		String password = pre.getString("mem-clear_password");

		SessionManager.getInstance().setUserName(username);
		SessionManager.getInstance().setPassword(password);
		SessionManager.getInstance().setCurrentAccount(SessionManager.getInstance().getUserName());
		TextView tx = (TextView) findViewById(R.id.global_title);
		tx.setText(SessionManager.getInstance().getUserName());
		final String last = SessionManager.getInstance().getUserName();
		// Logs in again when the stored name differs from the logged-in name or the session's
		// ready flag is set. Before login, the data store is cleared, its subscriber is cancelled
		// and the session is reset, so data from the previous account is dropped.
		if ((!last.equals(SessionManager.getInstance().getLoggedInName()) || SessionManager.getInstance().isReady()) ) {
			Log.d("1234", "username & password," + (last) + ":" + (SessionManager.getInstance().getLoggedInName()));
			LoadingDialog.getInstance().show(context, null, "正在自动为您登录,请稍候...");
			autoLoginRunning = true;
			loggedIn = false;
			SessionManager.getInstance().setReady(true);
			SessionManager.getInstance().getDataStore().clear();
			SessionManager.getInstance().getDataStore().getSubscriber().setCancelled(true);
			SessionManager.getInstance().clearSession(false);
			loginManager.login(SessionManager.getInstance().getUserName(), SessionManager.getInstance().getPassword());
		} else {
				// Without a re-login, the tree is fetched only once after setupContent, because
				// the flag is cleared here.
				if(pendingNodeFetch){
					LoadingDialog.getInstance().show(context, null, "正在获取节点列表,请稍候...");
					refreshNodeTree();
					pendingNodeFetch=false;
				}
		}
		// A paused session always triggers a tree refresh, even right after the fetch above.
		if (SessionManager.getInstance().isPaused()) {
			System.out.println("refresh node tree");
			SessionManager.getInstance().setPaused(false);
			if(findViewById(R.id.emptytreenode).getVisibility()==View.VISIBLE){
				findViewById(R.id.emptytreenode).setVisibility(View.VISIBLE);
			}
			refreshNodeTree();
		}
		SessionManager.getInstance().setAutoRefresh(false);
		super.onResume();
	}
}
