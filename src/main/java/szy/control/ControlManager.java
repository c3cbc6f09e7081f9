/*
 * Owns one ControlClient and at most one heartbeat ConnectThread, and shares the package-private
 * client, running flag and context with that thread. saveLogin stores the credentials and starts
 * the thread. startHeartbeat does nothing while a thread is held, so there is one thread until
 * stopHeartbeat clears running, interrupts it and drops the reference. ensureConnected connects to
 * the session's address and control port.
 */
package szy.control;

import android.content.Context;
import android.util.Log;

import com.app.SessionManager;

/**
 * 控制管理
 */
public class ControlManager {
	ControlClient client;
	/**
	 * ConnectThread.run sets this flag and stopHeartbeat clears it, and both of ConnectThread's
	 * loops test it on every pass.
	 */
	boolean running;
	private ConnectThread heartbeatThread;
	Context context;
	private String[] lastLogin;
	
	public ControlManager() {
		client = new ControlClient();
		running = false;
		heartbeatThread = null;
		context = null;
	}
	
	public ControlClient getClient(){
		return client;
	}

	public ControlClient getRequester(){ return client; }

	/**
	 * 设置上下文
	 * 
	 * @param context
	 */
	public void register(Context context){ setContext(context); }

	public void setContext(Context context){
		this.context = context;
		
		Log.d("getui", "" + context);
	}
	
	/**
	 * Keeps the login for the heartbeat thread's re-logins and starts that thread.
	 */
	public void saveLogin(String userName, String password, String deviceId, String version) {
		lastLogin = new String[] { userName, password, deviceId, version };
		startHeartbeat(userName, password, deviceId, version);
	}

	/**
	 * Starts the heartbeat again with the last saved login; nothing happens before a login.
	 */
	public void startHeartbeat() {
		if (lastLogin != null)
			startHeartbeat(lastLogin[0], lastLogin[1], lastLogin[2], lastLogin[3]);
	}

	public void startHeartbeat(String userName, String password, String deviceId, String version) {
		if(heartbeatThread == null){
			heartbeatThread = new ConnectThread(this, userName, password, deviceId, version);
			heartbeatThread.start();
		}
	}

	public boolean connect(int retryCount){ return ensureConnected(retryCount); }

	/**
	 * Returns true at once when already connected. Otherwise it makes up to retryCount tries one
	 * second apart, and a retryCount of zero or less gives false without trying.
	 */
	public boolean ensureConnected(int retryCount){
		if(!client.isConnected()){
			for(int i=0; i<retryCount; i++){
				if(client.connectTo(SessionManager.getInstance().getIpAddress(), SessionManager.getInstance().getControlPort())){
					Log.d("服务器","IP"+SessionManager.getInstance().getIpAddress());
					return true;
				}		
				try {
					client.setKeepAlive(false);
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			return false;
		}
		return true;
	}
	
	public void stopHeartbeat() {
		running = false;
		if(heartbeatThread != null){
			heartbeatThread.interrupt();
			heartbeatThread = null;
		}
	}
}
