/*
 * Shows nodes as markers on an AMap map and opens a node's camera video from its info window. Node
 * locations come from a DataLoader started by loadData or onResume, reach NodeLocationCallback,
 * then startMarkerLoad's background thread, and are finally posted to mainHandler by addMarkers.
 * Tapping a marker's info window hands the marker and its '&'-split snippet to
 * NodeVideoClickListener. loadVideos plays from records cached in SessionManager or asks
 * DataLoader for them, and videoList and videoIndex carry the play list to VideoPlayActivity. The
 * activity is also the map's location source, forwarding AMap fixes to the map while the
 * my-location layer is active.
 */
package com.selnedor;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMap.InfoWindowAdapter;
import com.amap.api.maps.AMap.OnCameraChangeListener;
import com.amap.api.maps.AMap.OnInfoWindowClickListener;
import com.amap.api.maps.AMap.OnMapClickListener;
import com.amap.api.maps.AMap.OnMapLoadedListener;
import com.amap.api.maps.AMap.OnMarkerClickListener;
import com.amap.api.maps.AMap.OnMarkerDragListener;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.LocationSource.OnLocationChangedListener;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MyLocationStyle;
import com.app.SessionManager;
import com.model.Record;
import com.quatevex.session.DataLoader;
import com.quatevex.util.MapUtil;
import com.ui.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;
import newv.szy.util.Preferences;
import szy.command.result.GeoItem;
import szy.command.result.NodeData;

import java.util.HashMap;
import java.util.LinkedList;

/**
 * Acts as its own listener for the map, the info window, the location source and AMap location
 * updates; setUpMap and activate register it.
 */
@SuppressLint("HandlerLeak")
public class GaodeMapActivity2 extends BaseActivity implements
		OnMarkerDragListener, OnMapClickListener, OnInfoWindowClickListener,
		OnMapLoadedListener, OnCameraChangeListener, OnMarkerClickListener,
		LocationSource, AMapLocationListener,
		InfoWindowAdapter {
	public static final LatLng DEFAULT_LOCATION = new LatLng(24.498757,
			118.138639);

	AMap aMap;
	private View infoWindowView;
	private LocationManagerProxy locationManager;
	private LocationSource.OnLocationChangedListener locationListener;
	/**
	 * Keyed by marker snippet; onMarkerClick reads the entry for the clicked marker.
	 */
	HashMap<String, Boolean> markerFlags = new HashMap<String, Boolean>();
	/**
	 * False from initViews until onMapLoaded has moved the camera to the preset bounds.
	 */
	boolean mapLoaded = false;

	/**
	 * Play list handed to VideoPlayActivity; loadVideos puts a synthetic header record at index 0,
	 * followed by the node's records.
	 */
	private LinkedList<Record> videoList = new LinkedList<Record>();

	/**
	 * Position in videoList of the record to start with, already offset by one for the header.
	 */
	private int videoIndex = 0;
	/**
	 * Receives message 24 from addMarkers and message 25 from loadVideos.
	 */
	private Handler mainHandler = new MapMessageHandler(this);
	LinkedList<GeoItem> nodeList = new LinkedList<GeoItem>();
	/**
	 * Set in onPause and cleared in onResume.
	 */
	boolean paused = false;

	/**
	 * Runs only once MapUtil.isMapReady accepts aMap. The location source is set before
	 * setMyLocationEnabled(true), because enabling the layer makes the map call activate on that
	 * source.
	 */
	private void setUpMap() {
		aMap.setOnMarkerDragListener(this);
		aMap.setOnMarkerClickListener(this);
		aMap.setOnInfoWindowClickListener(this);
		aMap.setInfoWindowAdapter(this);
		aMap.setOnMapLoadedListener(this);
		aMap.setOnCameraChangeListener(this);
		aMap.setOnMapClickListener(this);
		UiSettings uiSettings = aMap.getUiSettings();
		uiSettings.setZoomControlsEnabled(true);

		MyLocationStyle style = new MyLocationStyle();
		style.myLocationIcon(BitmapDescriptorFactory
				.fromResource(R.drawable.location_marker));// 设置小蓝点的图标
		style.strokeColor(Color.BLACK);// 设置圆形的边框颜色
		style.strokeWidth(5.0f);// 设置圆形的边框粗细
		aMap.setMyLocationStyle(style);

		// Created here, and created again in activate if deactivate has destroyed and cleared it.
		locationManager = LocationManagerProxy.getInstance(this);
		aMap.setLocationSource(this);
		
		aMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
		aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位,false表示隐藏定位层并不可触发定位,默认为false
	}

	@Override
	public void initViews() {
		// Reset so the activity waits for a fresh onMapLoaded.
		mapLoaded = false;
		setContentView(R.layout.layout_map);
		findViewById(R.id.header).setVisibility(View.VISIBLE);
		findViewById(R.id.global_back).setOnClickListener(
				new FinishClickListener(this));
		// The search button is wired to NodeListClickListener but starts hidden.
		findViewById(R.id.global_search).setVisibility(View.INVISIBLE);
		findViewById(R.id.global_search).setOnClickListener(
				new NodeListClickListener(this));
		infoWindowView = getLayoutInflater().inflate(
				R.layout.custom_info_window, null);
		// The map fragment comes from the layout, so setContentView must run first; the null check
		// keeps an existing map from being set up twice.
		if (aMap == null) {
			SupportMapFragment supportMapFragment = (SupportMapFragment) getSupportFragmentManager()
					.findFragmentById(R.id.map);
			aMap = supportMapFragment.getMap();
			if (MapUtil.isMapReady(GaodeMapActivity2.this, aMap)) {
				setUpMap();
			}
		}
	}

	/**
	 * Posts the animation from the marker's current position toward the given longitude and
	 * latitude, in that argument order. MarkerAnimationRunnable receives the start time,
	 * interpolator and this handler. new Handler() binds to the calling thread's Looper, so the
	 * caller needs one, such as the main thread.
	 */
	public void animateMarkerTo(Marker marker, double lng, double lat) {
		Handler handler = new Handler();
		long start = SystemClock.uptimeMillis();
		LatLng startLatLng = marker.getPosition();
		AccelerateInterpolator interpolator = new AccelerateInterpolator();
		handler.post(new MarkerAnimationRunnable(this, start, interpolator,
				lng, startLatLng, lat, marker, handler));
	}

	/**
	 * Sets the title and makes the whole window clickable; the snippet is split on '&' and the
	 * parts go to NodeVideoClickListener with the marker, so a snippet "a&b" yields {"a", "b"}.
	 */
	public void fillInfoWindow(final Marker marker, View infoWindow) {
		// 设置POI名称
		TextView title = ((TextView) infoWindow.findViewById(R.id.PoiName));
		title.setText(marker.getTitle());
		final String snippet = marker.getSnippet();
		final String[] snipArray = snippet.split("&");
		LinearLayout ll = (LinearLayout) infoWindow
				.findViewById(R.id.custom_info_window);
		ll.setOnClickListener(new NodeVideoClickListener(this, snipArray, marker));
	}

	/**
	 * Uses whatever videoList and videoIndex hold at call time; loadVideos fills both before it
	 * signals playback.
	 */
	void playVideo(Record video) {
		VideoPlayActivity.start(GaodeMapActivity2.this, video, videoList,
				videoIndex);
	}

	/**
	 * The map calls this when the my-location layer is enabled. It keeps the map's listener for
	 * onLocationChanged and requests fixes from the "lbs" provider every 5000 ms or every 10 m of
	 * movement.
	 */
	@Override
	public void activate(OnLocationChangedListener listener) {
		locationListener = listener;
		if (locationManager == null) {
			locationManager = LocationManagerProxy.getInstance(this);
		}
		locationManager.requestLocationUpdates("lbs", 5000L, 10.0F, this);
	}

	@Override
	protected void loadData() {
		loadNodes(false);
	}

	/**
	 * Stops and destroys the location client and clears both references, so later fixes are
	 * dropped and the next activate builds a new client.
	 */
	@Override
	public void deactivate() {
		locationListener = null;
		if (locationManager != null) {
			locationManager.removeUpdates(this);
			locationManager.destory();
		}
		locationManager = null;
	}

	@Override
	public View getInfoContents(Marker marker) {
		return null;
	}

	/**
	 * Returns the single shared view, refilled for each marker and made visible again after
	 * onMapClick hid it.
	 */
	@Override
	public View getInfoWindow(Marker marker) {
		fillInfoWindow(marker, infoWindowView);
		infoWindowView.setVisibility(View.VISIBLE);
		return infoWindowView;
	}

	@Override
	public void onCameraChange(CameraPosition position) {
		Log.d("1234", "onCameraChange");
	}

	@Override
	public void onCameraChangeFinish(CameraPosition position) {
		Log.d("1234", "onCameraChangeFinish");
	}

	@Override
	protected void onDestroy() {
		nodeList.clear();
		super.onDestroy();
	}

	@Override
	public void onInfoWindowClick(Marker marker) {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onLocationChanged(Location location) {

	}

	/**
	 * Forwards AMap fixes to the map's listener so the location layer moves; the null check drops
	 * fixes that arrive after deactivate.
	 */
	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		if (locationListener != null) {
			locationListener.onLocationChanged(amapLocation);
		}
	}

	@Override
	public void onMapClick(LatLng latng) {
		if (infoWindowView != null) {
			infoWindowView.setVisibility(View.INVISIBLE);
			Log.d("1234", "onMapClick");
		}
	}

	/**
	 * Builds a box around three fixed points and fits the camera to it with 20 px padding once the
	 * map has loaded.
	 */
	@Override
	public void onMapLoaded() {
		LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
		boundsBuilder.include(new LatLng(43.989225, 88.208633));
		boundsBuilder.include(new LatLng(19.064831, 109.740726));
		boundsBuilder.include(new LatLng(45.608098, 126.722306));
		aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(
				boundsBuilder.build(), 20));
		mapLoaded = true;
	}

	@Override
	public boolean onMarkerClick(final Marker marker) {
		try {
			if (MapUtil.isMapReady(this, aMap)) {
				markerFlags.get(marker.getSnippet()).booleanValue();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public void onMarkerDrag(Marker marker) {
		Log.d("1234", "拖动时当前位置:(lat,lng)\n(" + marker.getPosition().latitude
				+ "," + marker.getPosition().longitude + ")" + marker);
	}

	@Override
	public void onMarkerDragEnd(Marker marker) {
		Log.d("1234", "拖动结束位置:(lat,lng)\n(" + marker.getPosition().latitude + ","
				+ marker.getPosition().longitude + ")" + marker);
	}

	@Override
	public void onMarkerDragStart(Marker marker) {
		Log.d("1234", "拖动开始位置:(lat,lng)\n(" + marker.getPosition().latitude + ","
				+ marker.getPosition().longitude + ")" + marker);
	}

	/**
	 * Stops location updates and releases the client while in the background.
	 */
	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		paused = true;
		deactivate();
		super.onPause();
	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	/**
	 * Reloads all nodes on resume unless auto refresh is on and the logged-in user differs from
	 * the stored "mem-clear_username".
	 */
	@Override
	protected void onResume() {
		String lastUserName = new Preferences(context)
				.getString("mem-clear_username");
		if (!SessionManager.getInstance().isAutoRefresh()
				|| lastUserName.equals(SessionManager.getInstance()
						.getLoggedInName())) {
			loadNodes(true);
		}
		MobclickAgent.onResume(this);
		paused = false;
		findViewById(R.id.map).invalidate();
		super.onResume();
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	/**
	 * Uses the node's records cached in SessionManager when there are any. With no cached list, it
	 * starts a DataLoader request, and NodeVideoCallback receives the reply.
	 */
	void loadVideos(final String nodeId, final String nodeName) {

		LinkedList<Record> videos = SessionManager.getInstance()
				.getUserRecords().get(nodeId);
		if (videos == null || videos.size() <= 0) {
			DataLoader loader = new DataLoader(this);
			loader.setListener(new NodeVideoCallback(this, nodeId));
			loader.loadRecords(nodeId, nodeName);
		} else {
			if (mainHandler == null) {
				return;
			}
			// index counts the records before the first visible, not-done one; if none qualifies,
			// video stays null and index ends at the list size.
			int index = 0;
			Record video = null;
			for (Record r : videos) {
				if (r.getVisible() && !r.getDone()) {
					video = r;
					break;
				}
				index++;
			}
			// The header is locked, hidden, disabled and tagged "gaodemap", and carries the node
			// id, the node name and the record count in pages.
			this.videoList.clear();
			Record header = new Record();
			header.setLocked(true);
			header.setHidden(true);
			header.setEnabled(false);
			header.setVisible(true);
			header.setSelected(false);
			header.setPages(videos.size());
			header.setId(nodeId);
			header.setName(nodeName);
			header.setNodeId("gaodemap");
			header.setCategory("gaodemap");
			this.videoList.add(header);
			this.videoList.addAll(videos);
			// The pre-increment skips the header at position 0. Example: with [A offline, B
			// online], index is 1 at B, so videoIndex is 2, which is B in [header, A, B].
			this.videoIndex = ++index;
			Message msg = new Message();
			// Message 25 hands the chosen record to mainHandler.
			msg.what = 25;
			msg.obj = video;
			mainHandler.sendMessage(msg);
		}
	}

	/**
	 * Converts each NodeData into a Record and stores the list in SessionManager under nodeId,
	 * where loadVideos finds it next time. Online state 1 makes a record visible, expired 1 marks
	 * it done, and selected flag 1 selects it.
	 */
	void cacheNodeVideos(String nodeId, String nodeName,
			LinkedList<NodeData> videos) {
		LinkedList<Record> videoList = new LinkedList<Record>();
		for (int i = 0; i < videos.size(); i++) {
			NodeData video = videos.get(i);
			Record s = new Record();
			s.setLocked(false);
			s.setHidden(false);
			s.setEnabled(true);
			s.setVisible(false);
			if (video.getOnlineState() == 1) {
				s.setVisible(true);
			}
			s.setDone(false);
			if (video.getExpired() == 1) {
				s.setDone(true);
			}
			s.setSelected(false);
			if (video.getSelectedFlag() == 1) {
				s.setSelected(true);
			}
			// Later setters overwrite earlier ones. IP, id, name and category end up as the
			// camera's getIp, getId, getName and getNodeName.
			s.setIp(video.getIp());
			s.setLines(0);
			s.setColumns(0);
			s.setIp(video.getIp());
			s.setId(video.getId());
			s.setName(video.getName());
			s.setNodeId(nodeId);
			s.setCategory(nodeName);
			s.setWeight(video.getWeight());
			s.setScore(video.getScore());
			s.setName(video.getName());
			s.setId(video.getId());
			s.setCategory(video.getNodeName());
			s.setComment(video.getComment());
			s.setTag(video.getTag());
			s.setCategory(video.getNodeName());
			videoList.add(s);
		}
		SessionManager.getInstance().getUserRecords()
				.put(nodeId, videoList);
	}

	/**
	 * Picks the first video that is online and not expired, so the flag checks inside always give
	 * visible true and done false. The node id comes from getParentId. With no such video, a
	 * failure toast is shown.
	 */
	void playNodeVideo(LinkedList<NodeData> videos) {
		Record video = null;
		for (NodeData vd : videos) {
			if (vd.getOnlineState() == 1) {
				if (vd.getExpired() == 0) {
					video = new Record();
					video.setLocked(false);
					video.setHidden(false);
					video.setEnabled(true);
					video.setVisible(false);
					if (vd.getOnlineState() == 1) {
						video.setVisible(true);
					}
					video.setDone(false);
					if (vd.getExpired() == 1) {
						video.setDone(true);
					}
					video.setSelected(false);
					if (vd.getSelectedFlag() == 1) {
						video.setSelected(true);
					}
					video.setIp(vd.getIp());
					video.setLines(0);
					video.setColumns(0);
					video.setIp(vd.getIp());
					video.setId(vd.getId());
					video.setName(vd.getName());
					video.setNodeId(vd.getParentId());
					video.setWeight(vd.getWeight());
					video.setScore(vd.getScore());
					video.setName(vd.getName());
					video.setId(vd.getId());
					video.setCategory(vd.getNodeName());

					break;
				}
			}
		}
		if (video != null) {
			playVideo(video);
		} else {
			showToast("节点视频播放失败");
		}
	}

	/**
	 * An empty list only shows a toast; otherwise MarkerLoadRunnable runs on a new thread.
	 */
	void startMarkerLoad(LinkedList<GeoItem> nodes) {
		if (nodes.size() <= 0) {
			showToast("节点地理位置为空");
		} else {
			new Thread(new MarkerLoadRunnable(GaodeMapActivity2.this, nodes)).start();
		}
	}

	/**
	 * Hands the located nodes to mainHandler (message 24), which builds the markers unless paused.
	 */
	void addMarkers(LinkedList<GeoItem> nodes) {
		mainHandler.obtainMessage(24, nodes).sendToTarget();
	}

	/**
	 * When all is true, all nodes are loaded. Otherwise only the current user's items are loaded.
	 */
	private void loadNodes(boolean all) {
		// Creates a new loader for each call and gives NodeLocationCallback the loader as well;
		// the listener is set before loadAll or loadItems starts the request.
		DataLoader loader = new DataLoader(this);
		NodeLocationCallback cb = new NodeLocationCallback(this,
				loader);
		loader.setListener(cb);
		if (all) {
			loader.loadAll();
		} else {
			loader.loadItems(SessionManager.getInstance()
					.getUserId());
		}
	}
}
