/*
 * Shows a tree of demo nodes in a pull-to-refresh list for one of two demo accounts, chosen from a
 * stored preference. nodes is the flat list the adapter displays, each Record's count is its
 * depth, and loaded children are cached in SessionManager's user records under the parent's id.
 * onResume either logs in or fetches the root list. Loaded children go through applyTreeItems or
 * applyDeviceItems, which cache them and push the change in summed totals up through
 * updateAncestorTotals; selectNode then expands the parent by splicing cached children into nodes.
 * expandedByDepth holds one node per depth, so opening a node collapses the one open at its depth.
 */
package com.selnedor;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.app.SessionManager;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.model.OnActionClickListener;
import com.model.OnRowClickListener;
import com.model.Record;
import com.model.TreeAdapter;
import com.sort.ui.SortCallback;
import com.sort.ui.SortMenu;
import com.quatevex.session.DataLoader;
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

public class DemoActivity extends AbsSubTitleActivity {

	private View headerView;
	private View actionView;
	private PopupWindow dropdownPopup;
	private TreeAdapter treeAdapter;
	private ImageView arrowImage;
	/**
	 * Maps each depth to the node last expanded there; selectNode reads and replaces entries while
	 * locked on the map itself.
	 */
	private HashMap<Integer, Record> expandedByDepth = new HashMap<Integer, Record>();
	RadioButton qqDemoRadio;

	PullToRefreshListView treeListView;
	/**
	 * The flat rows shown by the adapter, in tree order: a node's visible descendants follow it
	 * directly and have a greater count.
	 */
	LinkedList<Record> nodes = new LinkedList<Record>();
	/**
	 * Expanded nodes by id; collapseNode removes the entry and selectNode adds it.
	 */
	Map<String, Record> nodesByKey = new HashMap<String, Record>();
	/**
	 * Row read by openAlarmCapture; -1 means no selection.
	 */
	int selectedPosition = -1;
	/**
	 * 0 selects the "demo" account and 1 the "babydemo" account in onResume.
	 */
	int demoType = 0;
	boolean demoFirstLoad = false;
	boolean babyFirstLoad = false;
	boolean fetching = false;
	boolean cacheValid = true;
	boolean firstLoad = true;
	boolean switchAllowed = false;
	private RadioGroup demoRadioGroup;
	LoginManager loginManager;

	private SortCallback sortCallback = new DemoMenuCallback(this);
	private OnActionClickListener itemListener = new TreeItemClickListener(this);
	private OnRowClickListener rowListener = new TreeItemTapListener(this);

	final void sortByName() {
		runOnUiThread(new SortNodesTask(this));
	}

	/**
	 * Keeps only rows with count 1 or less. The index advances only when nothing was removed,
	 * because remove shifts the next row into the current slot.
	 */
	final void removeHiddenNodes() {
		for (int index = 0; index < this.nodes.size();) {
			if (this.nodes.get(index).getCount() > 1) {
				this.nodes.remove(index);
			} else {
				index++;
			}
		}
	}

	final void refreshUi() {
		runOnUiThread(new RefreshTreeTask(this));
	}

	/**
	 * Sums each total over all rows, rounding ratio to two decimals at each step: ratios 0.125 and
	 * 0.333 give 0.13, then 0.13 + 0.33 = 0.46. The Record built from these sums is not added to
	 * nodes; only its id is used, as the key under which the whole nodes list is cached.
	 */
	private void rebuildRootNode() {		
		int weight = 0;
		int score = 0;
		int priority = 0;
		int seq = 0;
		double ratio = 0d;
		int ver = 0;
		for(int i = 0; i < nodes.size(); i++){
			seq += nodes.get(i).getSequence();
			weight += nodes.get(i).getWeight();
			score += nodes.get(i).getScore();
			priority += nodes.get(i).getPriority();
			ratio = Math.round((Math.round(nodes.get(i).getRatio()*100D)/100D + ratio)*100D)/100D;
			ver += nodes.get(i).getVersion();
		}
		Record record = new Record(SessionManager.getInstance().getUserId(),
				SessionManager.getInstance().getClubName(), false, true, "0", 0,
				true, "0", 0, true, false, score, weight, priority,seq,ratio,ver);
		SessionManager.getInstance().getUserRecords().put(record.getId(), nodes);
	}

	/**
	 * Clears the pinned flag on every row and leaves the locked expansion state untouched.
	 */
	final void collapseAll() {
		for (int index = 0; index < this.nodes.size();) {
			this.nodes.get(index).setPinned(false);
			index++;
		}
	}

	/**
	 * Inserts the cached children of title starting at row index + position, recursing into each
	 * child that is both locked and enabled so its own cached subtree follows it directly. Returns
	 * the next free offset. Example: index 3, position 1, children A and B with A open over two
	 * children gives A at row 4, its children at 5 and 6, B at 7, and returns 5. A title with no
	 * cache entry inserts nothing and returns position unchanged.
	 */
	int insertChildNodes(int index, String title, int position) {
		LinkedList<Record> children = SessionManager.getInstance().getUserRecords().get(title);
		if (children != null) {

			for (int index2 = 0; index2 < children.size();) {
				Record record = children.get(index2);
				nodes.add(index + position, record);
				position++;
				if (record.getLocked() && record.getEnabled()) {
					position = insertChildNodes(index, record.getId(),
							position);
				}
				index2++;
			}
		}
		return position;
	}

	/**
	 * Unlocks the row at index and removes the run of following rows whose count exceeds its own,
	 * which is its visible subtree; the run stops at the first row at the same or a shallower
	 * depth. Returns the number of rows removed, and refresh false lets the caller do one adapter
	 * update for several changes.
	 */
	int collapseNode(int index, boolean refresh) {

		nodesByKey.remove(nodes.get(index).getId());
		nodes.get(index).setLocked(false);

		Record node = this.nodes.get(index);
		ArrayList<Record> descendants = new ArrayList<Record>();

		for (int position = index + 1;position < this.nodes.size()
				&& node.getCount() < this.nodes.get(position).getCount();position++) {
			descendants.add(this.nodes.get(position));
		}

		nodes.removeAll(descendants);

		if (refresh) {
			treeAdapter.notifyDataSetChanged();
		}
		return descendants.size();
	}

	/**
	 * Collapses the node previously expanded at depth and forgets it. The returned count is
	 * non-zero only when the removed rows were above index. Example: index 10 with a collapsed
	 * node at row 2 that lost 4 rows returns 4. Exceptions are swallowed, and the result stays 0.
	 */
	private int collapseAtDepth(Integer depth, int index) {
		int relativeIndex = 0;
		try {
			// Runs before the lookup, so every row's pinned flag is cleared even when nothing is
			// collapsed.
			collapseAll();
			synchronized (this.expandedByDepth) {
				Record node = this.expandedByDepth.get(depth);
				if (node != null) {
					for (int i = 0; i < this.nodes.size(); i++) {
						if (node.equals(this.nodes.get(i))) {
							int removed = collapseNode(i, false);
							// only rows removed above the given index shift it
							if (index > i) {
								relativeIndex = removed;
							}
							break;
						}
					}
				}
				// The depth entry is dropped even when its node is no longer in nodes.
				this.expandedByDepth.remove(depth);
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return relativeIndex;
	}

	/**
	 * Expands the row at index. An already open row is collapsed first so its children are not
	 * inserted twice. The node open at the same depth is then collapsed, and index moves up by the
	 * rows removed above it so it still points at the same node. Finally the node is locked, its
	 * cached children are spliced in after it, it is recorded as this depth's expanded node, and
	 * the list scrolls to it. Any exception is printed and the method returns.
	 */
	private void selectNode(int index) {
		try {
			if (nodes.get(index).getLocked()) {
				collapseNode(index, false);
			}
			index -= collapseAtDepth(nodes.get(index).getCount(), index);
			nodes.get(index).setLocked(true);
			// Offset 1 puts the first child directly below the node.
			insertChildNodes(index, nodes.get(index).getId(), 1);
			if (treeAdapter != null)
				treeAdapter.notifyDataSetChanged();
			if (index >= 0) {
				nodesByKey.put(nodes.get(index).getId(), nodes.get(index));
			}
			synchronized (expandedByDepth) {
				expandedByDepth.put(nodes.get(index).getCount(), nodes.get(index));
			}
			this.treeListView.getRefreshableView().setSelection(index);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Does nothing until setupAdapter has created the popup. Otherwise a showing popup is
	 * dismissed, and a hidden one is shown under view with the arrow switched to point up.
	 */
	void toggleDropdown(View view) {
		if (dropdownPopup != null) {
			if (dropdownPopup.isShowing()) {
				dropdownPopup.dismiss();
				return;
			}
			dropdownPopup.setFocusable(true);
			dropdownPopup.update();
			dropdownPopup.showAsDropDown(view);
			arrowImage.setImageResource(R.drawable.img_arrow_up);
		}
	}

	/**
	 * Hands the whole row list and the offset to the player activity.
	 */
	void playVideo(Record node, int offset) {
		VideoPlayActivity.start(getApplicationContext(), node, nodes, offset);
	}

	/**
	 * Turns loaded items into child records of parent. A row already in nodes with the same id is
	 * reused and keeps its locked state; otherwise a fresh unlocked record is made, and every
	 * other field is overwritten. The children are cached under the parent's id, items is emptied,
	 * and the summed totals go to updateAncestorTotals. Each item scans all of nodes, so the cost
	 * grows with items times rows.
	 */
	private void applyTreeItems(Record parent, LinkedList<NodeInfo> items) {
		int weight = 0;
		int score = 0;
		int priority = 0;
		int seq = 0;
		double ratio = 0d;
		int ver = 0;
		LinkedList<Record> children = new LinkedList<Record>();
		for (int index = 0; index < items.size();) {
			NodeInfo info = items.get(index);
			Record found = null;
			for (int j = 0; j < this.nodes.size();) {
				if (info.getId().equals(nodes.get(j).getId())) {
					found = nodes.get(j);
					break;
				}
				j++;
			}
			if (found == null) {
				found = new Record();
				found.setLocked(false);
			}
			found.setHidden(true);
			found.setEnabled(true);
			found.setVisible(false);
			// Visible is set only for an online state of exactly 1.
			if (info.getOnlineState() == 1)
				found.setVisible(true);
			found.setSelected(Boolean.valueOf(false));
			// Children sit one level below their parent, which is what collapseNode and
			// collapseAtDepth rely on.
			found.setCount(parent.getCount() + 1);
			found.setPort(0);
			found.setLines(info.getLines());
			found.setColumns(info.getColumns());
			found.setPages(info.getPages());
			found.setIp("");
			found.setComment(info.getComment());
			found.setId(info.getId());
			found.setName(info.getName());
			found.setNodeId(info.getParentId());
			found.setCategory(parent.getName());
			found.setWeight(info.getWeight());
			found.setScore(info.getScore());
			found.setPriority(info.getPriority());
			found.setSequence(info.getSequence());
			found.setRatio(info.getRatio());
			found.setVersion(info.getVersion());
			children.add(found);
			
			weight += info.getWeight();
			score += info.getScore();
			priority += info.getPriority();
			seq += info.getSequence();
			ratio += info.getRatio();
			ver += info.getVersion();
			index++;
		}

		SessionManager.getInstance().getUserRecords().put(parent.getId(), children);
		items.clear();
		updateAncestorTotals(parent.getId(),weight,score,priority,seq,ratio,ver);
	}

	// Adds the difference between the new totals and the node's current ones to the node, its ancestors and the root entry.
	private void updateAncestorTotals(String title, int weight, int score,
			int priority, int seq, double ratio, int ver) {
		Record record;
		LinkedList<Record> nodesC =  nodes;
		int _weight = 0;
		int _score = 0;
		int _priority = 0;
		int _seq = 0;
		double _ratio = 0d;
		int _ver = 0;
		boolean first = true;
		do {
			record = null;
			for (int pos = 0; pos < nodesC.size();) {
				record = nodesC.get(pos);
				// The difference is taken against the first record's current totals and then applied to
				// it and to each ancestor. The walk continues with the parent id stored in getNodeId.
				if (title.equals(record.getId())) {
					if (first) {
						_weight = weight - record.getWeight();
						_score  = score - record.getScore();
						_priority = priority - record.getPriority();
						_seq = seq - record.getSequence();
						// The ratio difference is rounded to two decimals: a new sum of 1.237
						// against a stored 0.5 gives round(73.7)/100 = 0.74.
						_ratio = Math.round((ratio - record.getRatio())*100D)/100D;
						_ver = ver - record.getVersion();
						first = false;
					}
					// getNodeId holds the parent's id, so the next pass looks up the parent.
					title = record.getNodeId();
					break;
				}
				pos++;
			}
			if (record == null) {
				break;
			}
			record.setRatio(Math.round((record.getRatio() + _ratio)*100D)/100D);
			record.setVersion(record.getVersion() + _ver);
			record.setSequence(record.getSequence() + _seq);
			record.setWeight(record.getWeight()+_weight);
			record.setScore(record.getScore() + _score);
			record.setPriority(record.getPriority() + _priority);
		} while (record.getCount() != 1);
		// The first row of nodes receives the same difference once more, apart from the walk.
		// Example: a parent with weight 5 whose children now sum to 8 gains 3, each of its
		// ancestors gains 3, and so does row 0.
		if(nodesC.size() > 0){
			nodesC.get(0).setRatio(Math.round((nodesC.get(0).getRatio() +_ratio)*100D)/100D);
			nodesC.get(0).setVersion(nodesC.get(0).getVersion() + _ver);
			nodesC.get(0).setSequence(nodesC.get(0).getSequence() + _seq);
			nodesC.get(0).setWeight(nodesC.get(0).getWeight()+_weight);
			nodesC.get(0).setScore(nodesC.get(0).getScore() + _score);
			nodesC.get(0).setPriority(nodesC.get(0).getPriority() + _priority);

		}
	}

	void applyItemsToNode(LinkedList<NodeInfo> items) {
		// items must not be empty, since its first element's parent id locates the parent row; if
		// that parent is not in nodes the call does nothing.
		int position = ListUtil.indexOf(nodes, items.get(0).getParentId());
		if (position >= 0) {
			applyTreeItems(nodes.get(position), items);
			selectNode(position);
		}
	}

	void openAlarmCapture(int imgType) {
		// imgType is stored in preferences before AlarmCaptureActivity starts.
		new Preferences(context).putInt("mem-clear_imgtype", imgType);
		Intent i = new Intent(this, AlarmCaptureActivity.class);
		// Without a selection, the activity starts with no node extras.
		if (this.selectedPosition >= 0) {

			// A row that is not enabled is sent with its parent's id as nodeid and its own id as
			// sxtid. Its parent's name is found by scanning upward from the selection, since a
			// parent row precedes its children.
			if (!nodes.get(selectedPosition).getEnabled()) {// 传送的是摄像头id
				i.putExtra("nodeid", nodes.get(selectedPosition).getNodeId());
				i.putExtra("sxtid", nodes.get(selectedPosition).getId());
				for (int j = selectedPosition; j >= 0; j--) {
					if (j >= 0 && j < nodes.size()
							&& nodes.get(j).getId()
									.equals(nodes.get(selectedPosition).getNodeId())) {
						i.putExtra("nodename", nodes.get(j).getName());
						break;
					}
				}
			} else {
				// An enabled row is sent as the node itself.
				i.putExtra("nodeid", nodes.get(selectedPosition).getId());
				i.putExtra("nodename",
						nodes.get(selectedPosition).getName());
			}
		}
		startActivity(i);
	}

	/**
	 * Builds a new record for every item; unlike applyTreeItems it reuses no existing row and
	 * leaves items intact. Later setters win, so hidden ends as info.hasChild() and category as
	 * info.getNodeName(). nodeId is taken from parent rather than from the item.
	 */
	private void applyDeviceItems(Record parent, LinkedList<NodeData> items) {
		LinkedList<Record> children = new LinkedList<Record>();
		int weight = 0;
		int score = 0;
		int priority = 0;
		int seq = 0;
		double ratio = 0d;
		int ver = 0;
		for (int level = 0; level < items.size();) {
			NodeData info = items.get(level);
			Record record = new Record();
			record.setLocked(false);
			record.setHidden(false);
			record.setEnabled(true);
			record.setVisible(false);
			if (info.getOnlineState() == 1)
				record.setVisible(true);
			record.setFlagged(false);
			if (info.getArmed() == 1)
				record.setFlagged(true);
			record.setSelected(false);
			if (info.getSelectedFlag() == 1)
				record.setSelected(true);
			record.setCount(parent.getCount() + 1);
			record.setPort(info.getPort());
			record.setLines(0);
			record.setColumns(0);
			record.setIp(info.getIp());
			record.setId(info.getId());
			record.setName(info.getName());
			record.setNodeId(parent.getId());
			record.setCategory(parent.getName());
			record.setWeight(info.getWeight());
			record.setScore(info.getScore());
			record.setPriority(info.getPriority());
			record.setSequence(info.getSequence());
			record.setRatio(info.getRatio());
			record.setVersion(info.getVersion());
			record.setPriority(info.getPriority());
			record.setHidden(info.hasChild());
			record.setCategory(info.getNodeName());
			children.add(record);
			weight += info.getWeight();
			score += info.getScore();
			priority += info.getPriority();
			seq += info.getSequence();
			ratio += info.getRatio();
			ver += info.getVersion();
			level++;
		}

		SessionManager.getInstance().getUserRecords().put(parent.getId(), children);

		updateAncestorTotals(parent.getId(),weight,score,priority,seq,ratio,ver);
	}

	void applyDeviceList(LinkedList<NodeData> items) {
		// Same preconditions as applyItemsToNode: items must not be empty, and its parent must
		// already be in nodes.
		int position = ListUtil.indexOf(nodes, items.get(0).getParentId());
		if (position >= 0) {
			applyDeviceItems(nodes.get(position), items);
			selectNode(position);
		}
	}

	private void setupListeners() {
		actionView.setOnClickListener(new MapButtonClickListener(this));
		headerView.setOnClickListener(new ViewClickListener(this));
		demoRadioGroup.setOnCheckedChangeListener(new DemoAccountSwitchListener(
				this));
		treeListView.setOnRefreshListener(new DemoRefreshListener(this));
	}

	final void setupAdapter() {
		// Caches the current rows through rebuildRootNode, then binds a new adapter over the same
		// nodes list, so later edits to nodes appear after notifyDataSetChanged.
		rebuildRootNode();
		treeAdapter = new TreeAdapter(context, R.layout.tree_node, nodes, false);
		dropdownPopup = new SortMenu().show(this, sortCallback, arrowImage);
		treeAdapter.setActionListener(itemListener);
		treeAdapter.setRowListener(rowListener);
		treeListView.setAdapter(treeAdapter);
	}

	final void sortByDate() {
		// Each sort helper only posts its task to the UI thread; the posted runnable does the
		// ordering.
		runOnUiThread(new SortRunnable(this));
	}

	final void sortByRank() {
		runOnUiThread(new DemoSortAscRunnable(this));
	}
	final void sortByReadCount() {
		runOnUiThread(new DemoSortDescRunnable(this));
	}
	final void sortByScore() {
		runOnUiThread(new DemoSortTimeRunnable(this));
	}

	@Override
	protected void initView() {
		String user = new Preferences(context).getString("ui-demo-account");
		Log.d("789", "演示界面="+user);
		// A stored value other than the two account names leaves demoType at its field default of
		// 0.
		if("demo".equals(user)){
			demoType = 0;
		}else if("babydemo".equals(user)){
			demoType = 1;
		}
		switchAllowed = false;
		// Both first-load flags start true, so onResume fetches the root list, or shows the
		// loading dialog, on the first visit for each account.
		demoFirstLoad = true;
		babyFirstLoad = true;
		setContentView(R.layout.layout_demo);
		initTitleBar();
		initSubTitleBar();
		initTitleButtons();
		setActionText("地图模式");
		headerView = getHeaderView();
		getTitleView().setText("演示点");
		arrowImage = getArrowView();
		actionView = getActionView();
		demoRadioGroup = (RadioGroup) this.findViewById(R.id.demo_radiogroup);
		qqDemoRadio = (RadioButton) this
				.findViewById(R.id.demo_radiobutton_qqysd);
		if(demoType == 0){
			demoRadioGroup.check(R.id.demo_radiobutton_qqysd);
		}else if(demoType == 1){
			demoRadioGroup.check(R.id.demo_radiobutton_bbzx);
		}
		treeListView = (PullToRefreshListView) findViewById(R.id.demo_treelist);
		loginManager = new LoginManager(this.context);
		loginManager.setListener(new ConnectStateCallback(this));
		setupListeners();
	}

	/**
	 * Expands from the cache when title has cached children. Otherwise it asks DataLoader for
	 * them, with useItems choosing loadItems over loadRecords; the results arrive through
	 * TreeDataCallback, so nothing is expanded in this call in that case.
	 */
	public void openNode(String title, boolean useItems, int index) {
		LinkedList<Record> children = SessionManager.getInstance().getUserRecords().get(title);
		if (children != null && children.size() > 0) {
			// 展开所选组节点
			selectNode(index);
		} else {
			// 通知服务器获取节点子节点
			DataLoader fetcher = new DataLoader(context);
			fetcher.setListener(new TreeDataCallback(this));
			if (useItems) {
				fetcher.loadItems(title);
			} else {
				fetcher.loadRecords(title, "");
			}
		}
	}

	@Override
	protected void initData() {
	}

	public void reload() {
		// The adapter is rebound before the root list is requested again.
		setupAdapter();
		fetchRootList();
	}

	public void fetchRootList() {
		DataLoader fetcher = new DataLoader(this.context);
		fetcher.setListener(new RefreshListCallback(this));
		fetcher.loadItems(SessionManager.getInstance().getUserId());
	}

	@Override
	public void finish() {
		// Session data is cleared on every finish, before the optional credential save below.
		SessionManager.getInstance().getDataStore().clear();
		SessionManager.getInstance().getDataStore().getHistory().setModified(true);
		SessionManager.getInstance().clearSession(true);
		// Only an explicit true extra stores the intent's username and password in preferences and
		// marks the session ready.
		if (getIntent().hasExtra("isneedclear")
				&& getIntent().getBooleanExtra("isneedclear", false)) {
			Preferences p = new Preferences(this);
			p.putString("mem-clear_username", getIntent().getStringExtra("username"));
			p.putString("mem-clear_password", getIntent().getStringExtra("password"));
			SessionManager.getInstance().setReady(true);
		}
		super.finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		if (demoType == 0) {
			SessionManager.getInstance().setCurrentAccount("demo");
			// If this account is already logged in and the session is not ready, only the first
			// resume fetches the root list and later resumes do nothing here. Otherwise the
			// session is reset and a new login starts, using the account name as both user and
			// password.
			if ("demo".equals(SessionManager.getInstance().getLoggedInName())
					&& !SessionManager.getInstance().isReady()) {
					if(demoFirstLoad){
						fetchRootList();
						demoFirstLoad = false;
					}
			} else {
				SessionManager.getInstance().setReady(true);
				fetching = true;
				cacheValid = false;
				// The dialog shows only on the first load, and demoFirstLoad is not cleared in
				// this branch.
				if(demoFirstLoad){
					LoadingDialog.getInstance().show(context, null, "正在获取演示点列表,请稍候...");
				}
				SessionManager.getInstance().getDataStore().clear();
				SessionManager.getInstance().getDataStore().getHistory().setModified(true);
				SessionManager.getInstance().clearSession(false);
				loginManager.login("demo", "demo");
			}
		} else {
			// Same flow as the demo branch, for the babydemo account with its own first-load flag.
			SessionManager.getInstance().setCurrentAccount("babydemo");
			if ("babydemo".equals(SessionManager.getInstance().getLoggedInName())
					&& !SessionManager.getInstance().isReady()) {
					if(babyFirstLoad){
						fetchRootList();
						babyFirstLoad = false;
					}
			} else {
				SessionManager.getInstance().setReady(true);
				fetching = true;
				cacheValid = false;
				if(babyFirstLoad){
					LoadingDialog.getInstance().show(context, null, "正在获取演示点列表,请稍候...");
				}
				SessionManager.getInstance().getDataStore().clear();
				SessionManager.getInstance().getDataStore().getHistory().setModified(true);
				SessionManager.getInstance().clearSession(false);
				loginManager.login("babydemo", "babydemo");
			}
		}
		// Runs on every resume, for both accounts.
		SessionManager.getInstance().setAutoRefresh(false);
		super.onResume();
	}
}
