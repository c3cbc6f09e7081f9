package com.selnedor.stub;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.shenzhouying.dom4jXml.XmlTool;

/**
 * The stand-in camera's LAN-search side (a plain stand-in for a device that can't be had here):
 * on UDP port 60003 of 127.0.0.1 it answers each search request of app.register.DeviceSearcher
 * (GB2312 XML, commandname 500) with one reply a device of the data file that is on this LAN
 * (devtype 5, deviceid, loginstatus, loginuser; rows in platform-data.txt), and takes the app's
 * acknowledgement of each reply. Each device answers from its own address, as devices on a LAN
 * do: the n-th from 127.0.0.n (the app keeps one device per sender address).
 *
 * Run: java com.selnedor.stub.CameraSearchResponder DATA_FILE
 */
public class CameraSearchResponder {
	public static final int PORT = 60003;
	private final DatagramSocket socket;
	private final List<String[]> devices = new ArrayList<String[]>();
	private final List<DatagramSocket> deviceSockets = new ArrayList<DatagramSocket>();

	public CameraSearchResponder(String dataFile) throws IOException {
		for (String[] f : PlatformServer.read(dataFile)) {
			if (f[0].equals("device") && f[9].length() > 0) devices.add(f);
		}
		socket = new DatagramSocket(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), PORT));
		for (int i = 0; i < devices.size(); i++) {
			deviceSockets.add(i == 0 ? socket : new DatagramSocket(new InetSocketAddress(InetAddress.getByName("127.0.0." + (i + 1)), PORT)));
		}
	}

	public static void main(String[] args) throws IOException {
		CameraSearchResponder s = new CameraSearchResponder(args[0]);
		s.start();
		s.serve(s.socket);
	}

	/** Starts one with the data file beside this class (run from the project folder). */
	public static CameraSearchResponder startDefault() throws IOException {
		final CameraSearchResponder s = new CameraSearchResponder("stubs/com/selnedor/stub/platform-data.txt");
		s.start();
		Thread t = new Thread() { public void run() { s.serve(s.socket); } };
		t.setDaemon(true);
		t.start();
		return s;
	}

	/** Takes the acknowledgements that come to the devices' own addresses. */
	private void start() {
		for (final DatagramSocket d : deviceSockets) {
			if (d == socket) continue;
			Thread t = new Thread() { public void run() { serve(d); } };
			t.setDaemon(true);
			t.start();
		}
	}

	public void close() {
		for (DatagramSocket d : deviceSockets) d.close();
		socket.close();
	}

	void serve(DatagramSocket socket) {
		byte[] buf = new byte[10 * 1024];
		while (!socket.isClosed()) {
			try {
				DatagramPacket packet = new DatagramPacket(buf, buf.length);
				socket.receive(packet);
				String text = new String(packet.getData(), packet.getOffset(), packet.getLength(), "GB2312");
				if (!text.startsWith("<")) {
					System.out.println("camera stand-in: acknowledged by " + packet.getSocketAddress() + ": " + text);
					continue;
				}
				if (!"500".equals(XmlTool.xmlDecoder(text).get("commandname"))) continue;
				for (int i = 0; i < devices.size(); i++) {
					String[] d = devices.get(i);
					HashMap<String, String> reply = new HashMap<String, String>();
					reply.put("commandid", "500");
					reply.put("commandname", "500");
					reply.put("commandtype", "Cap-CS");
					reply.put("devtype", "5");
					reply.put("deviceid", d[1]);
					reply.put("loginstatus", d[9]);
					reply.put("loginuser", d[10]);
					byte[] bytes = XmlTool.xmlEncoder(reply).replace("UTF-8", "GB2312").getBytes("GB2312");
					deviceSockets.get(i).send(new DatagramPacket(bytes, bytes.length, packet.getSocketAddress()));
				}
			} catch (IOException e) {
				if (!socket.isClosed()) e.printStackTrace();
			}
		}
	}
}
