package com.app;

import android.os.Handler;

import com.model.Record;
import com.utility.DeviceInfo;
import com.utility.LoginInfo;
import com.utility.MediaFrame;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

import szy.audio.AudioEncoder;
import szy.control.ControlClient;
import szy.control.ControlManager;

/**
 * Process-wide session state: login identity, control-server address, module permissions, UI
 * flags, the node cache, and the control connection with its helpers.
 *
 * getFeature(id) is the module name when the module id is granted, else null; getCurrentAccount
 * is the account whose replies are shown.
 *
 * getConnection() is the control connection (ControlManager); getConnection().getRequester() and
 * getDataStore().getConnector()/getApi()/getPictureApi() are its ControlClient.
 */
public class SessionManager {
	private static SessionManager instance;

	public static synchronized SessionManager getInstance() {
		if (instance == null) {
			instance = new SessionManager();
		}
		return instance;
	}

	private String userName = "";
	private String password = "";
	private String loggedInName = "";
	private String userId = "";
	private String clubName = "";
	private String currentAccount = "";
	private String serverVersion = "";
	private String updateAddress = "";
	private String marketChannel = "";
	private String ipAddress = "";
	private int controlPort = 0;
	private long timeout = 30000;
	private int sequence = 0;
	private int streamType = 0;
	private boolean autoConnect, autoRefresh, connected, dirty, paused, ready;
	private boolean subscribed = true;
	private final HashMap<String, String> modules = new HashMap<String, String>();
	private final Map<String, LinkedList<Record>> userRecords = new HashMap<String, LinkedList<Record>>();
	private final LinkedList<DeviceInfo> channelList = new LinkedList<DeviceInfo>();
	private final HashMap<String, String[]> urlCache = new HashMap<String, String[]>();
	private LoginInfo loginInfo;
	private ControlManager connection;
	private final DataStore dataStore = new DataStore();
	private final TalkAudio talkAudio = new TalkAudio();

	public synchronized ControlManager getConnection() {
		if (connection == null) {
			connection = new ControlManager();
		}
		return connection;
	}

	public DataStore getDataStore() { return dataStore; }
	public TalkAudio getTalkAudio() { return talkAudio; }

	/** Starts the control heartbeat again with the last login saved on the connection. */
	public void startHeartbeat() { getConnection().startHeartbeat(); }

	/**
	 * Ends the logged-in session: stops the heartbeat, drops the control link and forgets the
	 * server identity, permissions and cached nodes. With clearLogin the typed user name and
	 * password go too.
	 */
	public void clearSession(boolean clearLogin) {
		getConnection().stopHeartbeat();
		getConnection().getClient().setKeepAlive(false);
		loggedInName = "";
		userId = "";
		clubName = "";
		synchronized (modules) { modules.clear(); }
		userRecords.clear();
		if (clearLogin) {
			userName = "";
			password = "";
		}
	}

	/** moduleIds and moduleNames are parallel comma lists from the login reply. */
	public void updateFeatures(String moduleIds, String moduleNames, int userType) {
		synchronized (modules) {
			modules.clear();
			if (moduleIds == null) return;
			String[] ids = moduleIds.split(",");
			String[] names = moduleNames == null ? new String[0] : moduleNames.split(",");
			for (int i = 0; i < ids.length; i++) {
				if (ids[i].trim().length() > 0)
					modules.put(ids[i].trim(), i < names.length ? names[i] : "");
			}
		}
	}

	public String getFeature(String moduleId) {
		synchronized (modules) { return modules.get(moduleId); }
	}

	/** Remembers which node and camera a 1032 like request (by command id) was about. */
	public void cacheUrl(String commandId, String nodeId, String cameraId) {
		synchronized (urlCache) { urlCache.put(commandId, new String[] { nodeId, cameraId }); }
	}

	/** A clarity switch succeeded: the cached camera record under parentId takes the new mode. */
	public void setRecordType(String parentId, String cameraId, int clarity) {
		LinkedList<Record> list = userRecords.get(parentId);
		if (list == null) return;
		for (Record r : list) {
			if (cameraId.equals(r.getId())) r.setMode(clarity);
		}
	}

	/** Arming succeeded: the cached camera record under parentId takes the new armed state. */
	public void setRecordEnabled(String parentId, String cameraId, boolean armed) {
		LinkedList<Record> list = userRecords.get(parentId);
		if (list == null) return;
		for (Record r : list) {
			if (cameraId.equals(r.getId())) r.setArmed(armed);
		}
	}

	/** The device found by search with this id takes the given register state (1 = registered). */
	public void updateChannel(DeviceInfo info, int registerState) {
		for (DeviceInfo d : channelList) {
			if (d.getDeviceId() != null && d.getDeviceId().equals(info.getDeviceId()))
				d.setRegisterState(registerState);
		}
		info.setRegisterState(registerState);
	}

	/** Whether a found device is still active and unregistered (so another one can be registered). */
	public boolean hasActiveChannel() {
		for (DeviceInfo d : channelList) {
			if (d.isActive() && d.getRegisterState() == 0) return true;
		}
		return false;
	}

	public synchronized int nextSequence() { return ++sequence; }

	/** keepLiveTime from the login reply, used as milliseconds; an unreadable value keeps the old one. */
	public void setTimeout(String keepLiveTime) {
		try {
			timeout = Long.parseLong(keepLiveTime.trim());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public long getTimeout() { return timeout; }
	public LinkedList<DeviceInfo> getChannelList() { return channelList; }
	public Map<String, LinkedList<Record>> getUserRecords() { return userRecords; }
	public LoginInfo getLoginInfo() { return loginInfo; }
	public void setLoginInfo(LoginInfo loginInfo) { this.loginInfo = loginInfo; }
	public String getUserName() { return userName; }
	public void setUserName(String userName) { this.userName = userName; }
	public String getPassword() { return password; }
	public void setPassword(String password) { this.password = password; }
	public String getLoggedInName() { return loggedInName; }
	public void setLoggedInName(String loggedInName) { this.loggedInName = loggedInName; }
	public String getUserId() { return userId; }
	public void setUserId(String userId) { this.userId = userId; }
	public String getClubName() { return clubName; }
	public void setClubName(String clubName) { this.clubName = clubName; }
	public String getCurrentAccount() { return currentAccount; }
	public void setCurrentAccount(String currentAccount) { this.currentAccount = currentAccount; }
	public String getServerVersion() { return serverVersion; }
	public void setServerVersion(String serverVersion) { this.serverVersion = serverVersion; }
	public String getUpdateAddress() { return updateAddress; }
	public void setUpdateAddress(String updateAddress) { this.updateAddress = updateAddress; }
	public void setMarketChannel(String marketChannel) { this.marketChannel = marketChannel; }
	public String getIpAddress() { return ipAddress; }
	public void setIpAddress(String ipAddress) { this.ipAddress = ipAddress; }
	public int getControlPort() { return controlPort; }
	public void setControlPort(int port) { this.controlPort = port; }
	public int getStreamType() { return streamType; }
	public boolean isAutoConnect() { return autoConnect; }
	public void setAutoConnect(boolean b) { autoConnect = b; }
	public boolean isAutoRefresh() { return autoRefresh; }
	public void setAutoRefresh(boolean b) { autoRefresh = b; }
	public boolean isConnected() { return connected; }
	public void setConnected(boolean b) { connected = b; }
	public boolean isDirty() { return dirty; }
	public void markDirty() { dirty = true; }
	public boolean isPaused() { return paused; }
	public void setPaused(boolean b) { paused = b; }
	public boolean isReady() { return ready; }
	public void setReady(boolean b) { ready = b; }
	public boolean isSubscribed() { return subscribed; }
	public void setSubscribed(boolean b) { subscribed = b; }

	/** One on/off mark kept for a screen; the setter names are the callers'. */
	public static class Flag {
		boolean value;
		public void setExpired(boolean b) { value = b; }
		public void setEnabled(boolean b) { value = b; }
		public void setCancelled(boolean b) { value = b; }
		public void setModified(boolean b) { value = b; }
		public void setDirty(boolean b) { value = b; }
	}

	/** Per-login helpers: the marks of the screens and the control client for data requests. */
	public static class DataStore {
		private final Flag cache = new Flag(), config = new Flag(), dao = new Flag(),
				history = new Flag(), state = new Flag(), subscriber = new Flag();

		public void clear() {
			cache.value = config.value = dao.value = false;
			history.value = state.value = subscriber.value = false;
		}
		public void reset() { clear(); }
		public Flag getCache() { return cache; }
		public Flag getConfig() { return config; }
		public Flag getDao() { return dao; }
		public Flag getHistory() { return history; }
		public Flag getState() { return state; }
		public Flag getSubscriber() { return subscriber; }
		public ControlClient getConnector() { return getInstance().getConnection().getClient(); }
		public ControlClient getApi() { return getConnector(); }
		public ControlClient getPictureApi() { return getConnector(); }
	}

	/**
	 * Talk-audio uplink: encoded microphone frames wait here until the pump sends them. The
	 * microphone's encoder runs from startEncoder until stop.
	 */
	public static class TalkAudio {
		private final ConcurrentLinkedQueue<MediaFrame> frames = new ConcurrentLinkedQueue<MediaFrame>();
		private volatile boolean stopped;
		private Handler handler;
		private AudioEncoder encoder;

		public synchronized void startEncoder() {
			if (encoder == null) encoder = new AudioEncoder();
			encoder.start(handler);
		}

		public void prepare() { frames.clear(); stopped = false; }
		public void addAudioFrame(MediaFrame frame) { if (!stopped) frames.add(frame); }
		public MediaFrame pollFrame() { return frames.poll(); }
		public void resetAudio() { frames.clear(); }
		public void stop() {
			stopped = true;
			frames.clear();
			synchronized (this) {
				if (encoder != null) encoder.stopRecording();
				encoder = null;
			}
		}
		public void setStopped(boolean stopped) { this.stopped = stopped; }
		public void setHandler(Handler handler) { this.handler = handler; }
		public void clear() { frames.clear(); handler = null; }
	}
}
