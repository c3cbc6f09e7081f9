/*
 * Runs one search round on its own thread. It clears the shared device map, sends the request,
 * then receives replies for about two seconds. It keeps replies whose devtype is 5, keyed by
 * sender IP, and acknowledges every reply. It then closes the socket. Unless the search was
 * stopped or already reported, it hands the list to the callback and cancels the timeout timer.
 * Any handler set on the searcher also gets the list as a message.
 */
package app.register;

import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.shenzhouying.dom4jXml.XmlTool;
import com.utility.DeviceInfo2;

import java.net.DatagramPacket;
import java.util.LinkedList;
import java.util.Map;

/**
 * 搜索IPC设备的工作线程
 */
class SearchReceiver extends Thread {

	final DeviceSearcher searcher;

	SearchReceiver(DeviceSearcher searcher) {
		super();
		this.searcher = searcher;
	}

	@Override
	public void run() {
		try {
			searcher.devices.clear();
			LinkedList<DeviceInfo2> list = new LinkedList<DeviceInfo2>();
			long beginTime = System.currentTimeMillis();
			searcher.sendSearchRequest();
			byte[] buffer = new byte[10 * 1024];
			DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
			try {
				// The time limit is checked only between receives, so a receive that starts near
				// the two-second mark can still block for up to another 1.5 s.
				while(System.currentTimeMillis() - beginTime < 2000l) {//连续搜索2秒
					searcher.socket.receive(packet);
					String ip = packet.getAddress().getHostAddress();
					Log.d("ipc", "ip=" + ip);
					String xmlData = new String(packet.getData(), packet.getOffset(), packet.getLength(), "GB2312");
					Map<String, String> respMap = XmlTool.xmlDecoder(xmlData);
					
					//只记录devtype为5的设备
					String devtype = respMap.get("devtype");
					if("5".equals(devtype)) {
						String deviceId = respMap.get("deviceid");
						if(!TextUtils.isEmpty(deviceId)) {
							DeviceInfo2 searched = new DeviceInfo2();
							searched.setDeviceId(deviceId);
							if(!TextUtils.isEmpty(respMap.get("loginstatus"))) {
								searched.setLoginStatus(Integer.parseInt(respMap.get("loginstatus")));
								Log.d("ipc", "username=" + respMap.get("loginuser") + "loginstatus=" + respMap.get("loginstatus"));
							}
							searched.setLoginUser(respMap.get("loginuser"));
							searched.setIpAddress(ip);
							// Keyed by IP, so a second reply from the same address replaces the
							// first.
							searcher.devices.put(ip, searched);
						}
					}
					
					// Every reply is acknowledged, including replies from other device types.
					byte[] data = "pc receive serverinfo ok".getBytes("GB2312");
					DatagramPacket ackPacket = new DatagramPacket(data, data.length, packet.getSocketAddress());
					searcher.socket.send(ackPacket);
				}
			} catch(Exception e) {
				//接收超时或套接字出错时结束搜索
				e.printStackTrace();
			}
			searcher.socket.disconnect();
			searcher.socket.close();
			if(searcher.devices.size() > 0) {
				list.addAll(searcher.devices.values());
			}
			
			// Sets finished before calling back, so a later SearchTimeoutTask run skips its own
			// empty-list callback.
			if(searcher.callback != null && !searcher.finished && !searcher.stopped) {
				searcher.finished = true;
				searcher.callback.onDevicesFound(list);
				if(searcher.timer != null) {
					searcher.timer.cancel();
					searcher.timer = null;
				}
			}
			searcher.finished = true;
			
			if(searcher.handler != null) {
				Message message = searcher.handler.obtainMessage();
				message.obj = list;
				searcher.handler.sendMessage(message);
			}
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
	}

}
