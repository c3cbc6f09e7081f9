/*
 * Keeps the control connection logged in and alive on a background thread for as long as the
 * owning ControlManager's running flag stays set. When the client is not connected, tryLogin
 * connects again through the owner and resends the saved credentials with sendReconnect. Once
 * connected, each pass may submit the push id if the session asks for it and a context is set.
 * Each pass then sends a heartbeat when one is due and turns keep-alive off after three timeouts
 * with no heartbeat reply. The thread sleeps one second per pass and shares client, running and
 * context with its owner.
 */
package szy.control;

import android.text.TextUtils;
import android.util.Log;

import com.app.ServerConfig;
import com.app.SessionManager;
import com.quatevex.util.AppUtils;

/**
 * 连接
 *
 */
class ConnectThread extends Thread {
	private String userName;
	private String password;
	private String deviceId;
	private String version;
	final ControlManager owner;
	
	public ConnectThread(ControlManager controlManager, String userName, String password, String deviceId, String version) {
		this.owner = controlManager;
		this.userName = userName;
		this.password = password;
		this.deviceId = deviceId;
		this.version = version;
	}

	/**
	 * Returns true once a 1030 reply with a positive result comes back within 8 s. A connect round
	 * of two tries that fails counts as one failure, and so does a reconnect that gets no reply.
	 * Five failures end the attempt, and false also comes back at once when running is cleared.
	 */
	private boolean tryLogin(){
		boolean success = false;
		int logoutCount = 0;
		while(owner.running && logoutCount<5){
			if(!owner.client.isConnected()){
				if (!owner.ensureConnected(2)){
					logoutCount ++;
				}
				// This goes back to the top so the connection is checked again. After a successful
				// connect, the next pass sends the reconnect.
				continue;
			}
			if (owner.client.sendReconnect(userName, password, deviceId, ServerConfig.serverId, version, 8)) {
				success =true;
				break;
			}
			
			owner.client.setKeepAlive(false);
			logoutCount ++;
		}
		return success;
	}
	
	@Override
	public void run() {
		// ControlManager.stopHeartbeat clears this flag, which ends both this loop and any
		// tryLogin in progress.
		owner.running = true;
		long lastHeartbeatSent = 0;
		while(owner.running){
			try {
				if(!owner.client.isConnected()){
					// tryLogin has already waited through its own retries, so only a short pause
					// is added before trying again.
					if(!tryLogin()){//登录不上
						sleep(100);
						continue;
					}
				}
			
				if (owner.context != null && SessionManager.getInstance().isAutoConnect()) {
					String cid = AppUtils.getCid(owner.context);
					Log.d("getui", "cid:" + cid);
					if(!TextUtils.isEmpty(cid) && !TextUtils.isEmpty(AppUtils.getAppId(owner.context))){
						// autoConnect stays true when binding fails, so the push id is sent again
						// on the next pass. Each try waits up to 3 s.
						SessionManager.getInstance().setAutoConnect(!owner.client.bindPushId(SessionManager.getInstance().getUserId(), AppUtils.getAppId(owner.context),cid, 3));

					}
					if(SessionManager.getInstance().isAutoConnect()){
						Log.d("getui", "提交个推ID失败");
					}else{
						Log.d("getui", "提交个推ID成功");
					}
				}
			
				// lastHeartbeatSent starts at 0, so the first pass sends a heartbeat at once.
				// getTimeout is compared against milliseconds. With 30000, heartbeats go out every
				// 30 s and the link drops after 90 s without a 1029 reply.
				if(System.currentTimeMillis() - lastHeartbeatSent > SessionManager.getInstance().getTimeout()){
					
						owner.client.sendHeartbeat();
				
					lastHeartbeatSent = System.currentTimeMillis();
				}
			// Setting lastHeartbeat to now gives the next connection three full timeouts before
			// this check fires again. Clearing lastHeartbeatSent makes a heartbeat go out on the
			// next pass.
			if(System.currentTimeMillis() - owner.client.getLastHeartbeat() > 3L * SessionManager.getInstance().getTimeout()){
						owner.client.setKeepAlive(false);
						lastHeartbeatSent = 0;
						owner.client.setLastHeartbeat(System.currentTimeMillis());
						Log.i("MyDebug", "心跳断开");
						lastHeartbeatSent = 0;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				sleep(1000);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		super.run();
	}
}
