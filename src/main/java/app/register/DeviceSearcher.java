/*
 * Finds devices on the local network over UDP. start() opens a socket, starts a SearchReceiver
 * thread that sends the request and collects replies, and schedules a SearchTimeoutTask as a
 * fallback. Whichever of the two completes first reports to the callback. The shared finished and
 * stopped flags decide which one that is. stop() marks the search stopped, cancels the timer and
 * interrupts the receiver. The socket, the devices map and the timer are shared with those worker
 * threads.
 */
package app.register;

import android.os.Handler;
import android.text.TextUtils;

import com.shenzhouying.dom4jXml.XmlTool;
import com.utility.DeviceInfo2;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

import newv.szy.util.Preferences;
import newv.szy.util.SZYApplication;

/**
 * 局域网内IPC设备查找
 */
public class DeviceSearcher {
	
	/**
	 * Broadcasts one search request to port 60003 (pref search_addr, if set, names another address
	 * instead of the broadcast). Any failure is only logged.
	 */
	final void sendSearchRequest() {
		try {
			HashMap<String, String> requestMap = new HashMap<String, String>();
			requestMap.put("commandid", "500");
			requestMap.put("commandtype", "Cap-CS");
			requestMap.put("commandname", "500");
			requestMap.put("username", "demo");
			requestMap.put("password", "<password>");
			requestMap.put("devtype", "0");
			//以GB2312编码广播发送
			String xmlData = XmlTool.xmlEncoder(requestMap);
			// Swaps the UTF-8 label for GB2312 so that the declared encoding matches the bytes
			// produced by getBytes below.
			xmlData = xmlData.replace("UTF-8", "GB2312");
			byte[] buffer = xmlData.getBytes("GB2312");
			String addr = new Preferences(SZYApplication.getInstance()).getString("search_addr");
			DatagramPacket searchPacket = new DatagramPacket(buffer, 0, buffer.length, InetAddress.getByName(TextUtils.isEmpty(addr) ? "255.255.255.255" : addr), 60003);
			this.socket.send(searchPacket);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	DatagramSocket socket;
	Map<String, DeviceInfo2> devices = new HashMap<String, DeviceInfo2>();
	SearchCallback callback;
	/**
	 * Starts true so the first start() call goes ahead; start() only runs while stopped or
	 * finished is set.
	 */
	boolean stopped = true;
	boolean finished = false;
	Timer timer;
	Handler handler;
	private SearchReceiver receiver;

	public DeviceSearcher(SearchCallback callback) {
		super();
		this.callback = callback;
		this.stopped = true;
	}
	
	public void start() {
		// Returns early while a search is in progress. For example, after a successful start(),
		// stopped and finished are both false, so a second call does nothing.
		if(!this.stopped && !this.finished)
			return;
		
		try {
			this.socket = new DatagramSocket();
			// Each receive blocks for at most 1.5 s. A timeout throws, which ends the receiver's
			// loop.
			this.socket.setSoTimeout(1500);
			this.socket.setReceiveBufferSize(512 * 1024);
			this.socket.setReuseAddress(false);
			this.socket.setSendBufferSize(8192);
			this.receiver = new SearchReceiver(this);
			this.receiver.start();
			
			this.finished = false;
			this.stopped = false;
		}
		catch(Exception ex) {
			if(this.callback != null)
				this.callback.onDevicesFound(null);//创建套接字失败时回调null
			ex.printStackTrace();
			return;
		}
		
		try {
			if(this.timer != null) {
				this.timer.cancel();
				this.timer = null;
			}
			this.timer = new Timer();
			SearchTimeoutTask task = new SearchTimeoutTask(this);
			// Fires 4 s after start, after the receiver's 2 s window and its last 1.5 s receive, as a
			// fallback. Its run() cancels the timer.
			this.timer.schedule(task, 4000, 1);
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
	}

	public void stop() {
		this.stopped = true;
		
		if(this.timer != null) {
			this.timer.cancel();
			this.timer = null;
		}
		
		if(this.receiver != null) {
			this.receiver.interrupt();
		}
	}

}
