package com.selnedor.stub;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import com.shenzhouying.dom4jXml.XmlTool;

/**
 * Stand-in for the video platform's servers that can't be had here: the master login server
 * ("总控", View-Mater 1001) and the control server ("下控", View-CS 1001 login, 1030 re-login,
 * 1029 heartbeat, 1002 node list, 1003 camera list, 1045 history state, 1089 register a device as
 * a camera), both on one port of 127.0.0.1. It speaks what
 * com.net.NetSession and XmlTool speak: each message is a 4-byte big-endian length and then the
 * GB2312 bytes of one flat XML document. Every reply is worked out from the request, the
 * accounts file and the data file (formats in stubs/com/selnedor/stub/accounts.txt and
 * platform-data.txt); nothing is canned.
 *
 * Run: java com.selnedor.stub.PlatformServer PORT DATA_FILE ACCOUNTS_FILE
 */
public class PlatformServer {
	private final ServerSocket server;
	final AccountStore accounts;
	private final List<String[]> nodes = new CopyOnWriteArrayList<String[]>();
	private final List<String[]> cameras = new CopyOnWriteArrayList<String[]>();
	private final List<String[]> devices = new ArrayList<String[]>();
	private String[] forwarder;
	private String nowVersion = "";
	private String updateAddress = "";

	public PlatformServer(int port, String dataFile, String accountsFile) throws IOException {
		this(port, dataFile, new AccountStore(accountsFile));
	}

	/** One that logs in against the given account store (shared with the CommandServer of the run). */
	public PlatformServer(int port, String dataFile, AccountStore accounts) throws IOException {
		this.accounts = accounts;
		for (String[] f : read(dataFile)) {
			if (f[0].equals("version")) { nowVersion = f[1]; updateAddress = f[2]; }
			else if (f[0].equals("node")) nodes.add(f);
			else if (f[0].equals("camera")) cameras.add(f);
			else if (f[0].equals("device")) devices.add(f);
			else if (f[0].equals("forwarder")) forwarder = f;
		}
		server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
	}

	public static void main(String[] args) throws IOException {
		PlatformServer s = new PlatformServer(Integer.parseInt(args[0]), args[1], args[2]);
		System.out.println("platform stand-in on 127.0.0.1:" + s.getPort());
		s.serve();
	}

	/** Starts one on a free port with the data files beside this class (run from the project folder). */
	public static PlatformServer startDefault() throws IOException {
		String dir = "stubs/com/selnedor/stub/";
		PlatformServer s = new PlatformServer(0, dir + "platform-data.txt", dir + "accounts.txt");
		s.start();
		return s;
	}

	public int getPort() {
		return server.getLocalPort();
	}

	/** Accepts connections in a background thread. */
	public void start() {
		Thread t = new Thread() { public void run() { serve(); } };
		t.setDaemon(true);
		t.start();
	}

	public void close() throws IOException {
		server.close();
	}

	void serve() {
		while (!server.isClosed()) {
			try {
				final Socket s = server.accept();
				Thread t = new Thread() { public void run() { talk(s); } };
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				if (!server.isClosed()) e.printStackTrace();
			}
		}
	}

	/** One client: a request frame in, at most one reply frame out, until the client leaves. */
	private void talk(Socket s) {
		try {
			DataInputStream in = new DataInputStream(s.getInputStream());
			DataOutputStream out = new DataOutputStream(s.getOutputStream());
			while (true) {
				byte[] frame = new byte[in.readInt()];
				in.readFully(frame);
				Map<String, String> reply = answer(XmlTool.xmlDecoder(new String(frame, "GB2312")));
				if (reply == null) continue;
				byte[] bytes = XmlTool.xmlEncoder(new HashMap<String, String>(reply))
						.replace("UTF-8", "GB2312").getBytes("GB2312");
				out.writeInt(bytes.length);
				out.write(bytes);
				out.flush();
			}
		} catch (IOException e) {
			// the client closed the link
		} finally {
			try { s.close(); } catch (IOException e) { }
		}
	}

	/** The reply to one request, or null for a command this stand-in does not serve. */
	Map<String, String> answer(Map<String, String> req) {
		String name = req.get("commandname");
		Map<String, String> r = new LinkedHashMap<String, String>();
		r.put("commandid", req.get("commandid"));
		r.put("commandname", name);
		r.put("commandtype", req.get("commandtype"));
		if ("1001".equals(name) && "View-Mater".equals(req.get("commandtype"))) {
			// the master sends every user on to the control server, which is this one
			r.put("result", "1");
			r.put("serverip", server.getInetAddress().getHostAddress());
			r.put("serverport", String.valueOf(getPort()));
			r.put("userid", req.get("userid"));
			r.put("msg", "");
		} else if ("1001".equals(name)) {
			login(req.get("user"), req.get("password"), r);
		} else if ("1030".equals(name)) {
			// re-login of the heartbeat thread after a dropped link: same check, key = password digest
			login(req.get("user"), req.get("key"), r);
		} else if ("1029".equals(name)) {
			// heartbeat: the echo is the answer
		} else if ("1002".equals(name)) {
			nodeList(req.get("userid"), req.get("nodeid"), r);
		} else if ("1003".equals(name)) {
			cameraList(req.get("userid"), req.get("nodeid"), r);
		} else if ("1045".equals(name)) {
			historyStatus(req.get("userid"), req.get("cameraidlist"), r);
		} else if ("1089".equals(name)) {
			registerCamera(req, r);
		} else {
			return null;
		}
		return r;
	}

	/** accounts: user|password (as the app sends it)|userid|clubname|state(ok/expired)|moduleids|modulenames */
	private void login(String user, String passwordMd5, Map<String, String> r) {
		String[] a = accounts.get(user);
		int result = a == null ? -2 : !a[1].equals(passwordMd5) ? -1 : "expired".equals(a[4]) ? -3 : 1;
		r.put("result", String.valueOf(result));
		r.put("usertype", "0");
		r.put("msg", result > 0 ? "" : "login refused");
		if (result > 0) {
			r.put("userid", a[2]);
			r.put("clubname", a[3]);
			r.put("moduleidlist", a[5]);
			r.put("modulenamelist", a[6]);
			r.put("keeplivetime", "30000");
			r.put("nowversion", nowVersion);
			r.put("oemupdateip", updateAddress);
			r.put("maxonlinenum", "1");
		}
	}

	/** node|id|parentId|name|online|addTime; root nodes have the user id as parent. */
	private void nodeList(String userId, String parentId, Map<String, String> r) {
		StringBuilder ids = new StringBuilder(), names = new StringBuilder(), parents = new StringBuilder(),
				online = new StringBuilder(), levels = new StringBuilder(), subNodes = new StringBuilder(),
				cams = new StringBuilder();
		String[] countKeys = { "addtimelist", "topcountlist", "floatcountlist", "viewcountlist" };
		StringBuilder[] counts = new StringBuilder[countKeys.length];
		for (int k = 0; k < countKeys.length; k++) counts[k] = new StringBuilder();
		int depth = depth(parentId, userId);
		for (String[] n : nodes) {
			if (depth < 0 || !n[2].equals(parentId)) continue;
			ids.append(n[1]).append('&');
			names.append(n[3]).append('&');
			parents.append(n[2]).append('&');
			online.append(n[4]).append('&');
			levels.append(depth + 1).append('&');
			subNodes.append(count(nodes, n[1])).append('&');
			cams.append(count(cameras, n[1])).append('&');
			counts[0].append(n[5]).append('&');
			for (int k = 1; k < countKeys.length; k++) counts[k].append(total(n[1], k + 11)).append('&');
		}
		for (int k = 0; k < countKeys.length; k++) r.put(countKeys[k], counts[k].toString());
		r.put("nodeidlist", ids.toString());
		r.put("nodenamelist", names.toString());
		r.put("parentidlist", parents.toString());
		r.put("onlinelist", online.toString());
		r.put("levellist", levels.toString());
		r.put("nodecountlist", subNodes.toString());
		r.put("cameracountlist", cams.toString());
	}

	/** camera|id|nodeId|name|online|expired|armed|mediaIp|mediaPort|ptz|clarity|supportedClarities|likes|passes|viewers */
	private static final String[] CAMERA_KEYS = { "cameraidlist", "nodeidlist", "cameranamelist", "onlinelist",
			"expiredlist", "alarmstatelist", "mediaiplist", "mediaportlist", "clouddevlist", "claritylist",
			"supportclaritylist", "topcountlist", "floatcountlist", "viewcountlist" };

	/** 1003, the cameras of one of the user's nodes. */
	private void cameraList(String userId, String nodeId, Map<String, String> r) {
		List<String[]> rows = new ArrayList<String[]>();
		for (String[] c : cameras) {
			if (c[2].equals(nodeId) && depth(nodeId, userId) > 0) rows.add(c);
		}
		cameraRows(rows, r);
	}

	/**
	 * 1045, the state of the cameras of the watch history: cameraidlist is ''id'',''id''. Only
	 * cameras still in the data file under the user's nodes come back, with the 1003 row keys; the
	 * client takes a missing id for a deleted camera.
	 */
	private void historyStatus(String userId, String idList, Map<String, String> r) {
		List<String> ids = java.util.Arrays.asList((idList == null ? "" : idList).replace("''", "").split(","));
		List<String[]> rows = new ArrayList<String[]>();
		for (String[] c : cameras) {
			if (ids.contains(c[1]) && depth(c[2], userId) > 0) rows.add(c);
		}
		cameraRows(rows, r);
	}

	/** The camera rows of 1003 and 1045: each list has one '&'-ended item a camera, plus its node's name. */
	private void cameraRows(List<String[]> rows, Map<String, String> r) {
		StringBuilder[] lists = new StringBuilder[CAMERA_KEYS.length];
		for (int k = 0; k < CAMERA_KEYS.length; k++) lists[k] = new StringBuilder();
		StringBuilder nodeNames = new StringBuilder();
		for (String[] c : rows) {
			for (int k = 0; k < CAMERA_KEYS.length; k++) lists[k].append(c[k + 1]).append('&');
			nodeNames.append(node(c[2])[3]).append('&');
		}
		for (int k = 0; k < CAMERA_KEYS.length; k++) r.put(CAMERA_KEYS[k], lists[k].toString());
		r.put("nodenamelist", nodeNames.toString());
	}

	/**
	 * 1089, a device registered by the user (username) as a camera: it goes under the user's
	 * top-level node of that name (made when missing), takes the device's id and active flag, streams
	 * through the platform's forwarder, and the device is the user's from then on. A device the
	 * platform doesn't know, or one of another user, is refused with errornodescribe.
	 */
	private synchronized void registerCamera(Map<String, String> req, Map<String, String> r) {
		String userId = req.get("userid"), devId = req.get("devid"), nodeName = req.get("nodename");
		String[] d = device(devId);
		String error = d == null ? "设备不存在" : d[7].length() > 0 && !d[7].equals(req.get("username")) ? "设备已被其他账号注册" : null;
		r.put("result", error == null ? "1" : "0");
		r.put("errornodescribe", error == null ? "" : error);
		if (error != null) return;
		String[] n = null;
		for (String[] x : nodes) if (x[2].equals(userId) && x[3].equals(nodeName)) n = x;
		if (n == null) {
			n = new String[] { "node", "n" + devId, userId, nodeName, "1",
					new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()) };
			nodes.add(n);
		}
		for (String[] c : cameras) if (c[1].equals(devId)) cameras.remove(c);
		cameras.add(new String[] { "camera", devId, n[1], req.get("cameraname"), d[8], "0", "0", forwarder[1], forwarder[2],
				"0", "1", "1", "0", "0", "0" });
		d[7] = req.get("username");
		r.put("nodeid", n[1]);
		r.put("cameraid", devId);
		r.put("remoteip", forwarder[1]);
		r.put("remoteport", forwarder[2]);
	}

	/** The device row with the id, or null. */
	synchronized String[] device(String id) {
		for (String[] d : devices) if (d[1].equals(id)) return d;
		return null;
	}

	/** Camera names ('&'-ended) and the node name of a registered device, as 1085 gives them. */
	String[] cameraOf(String devId) {
		for (String[] c : cameras) if (c[1].equals(devId)) return new String[] { c[3] + "&", node(c[2])[3] };
		return new String[] { "", "" };
	}

	/** Depth of a node below the user's root (the root itself is 0), or -1 when not the user's. */
	private int depth(String nodeId, String userId) {
		int d = 0;
		for (String id = nodeId; id != null; id = node(id) == null ? null : node(id)[2], d++) {
			if (id.equals(userId)) return d;
		}
		return -1;
	}

	/** Sum of column col of the cameras under a node, those of its sub-nodes included. */
	private int total(String nodeId, int col) {
		int t = 0;
		for (String[] c : cameras) if (c[2].equals(nodeId)) t += Integer.parseInt(c[col]);
		for (String[] n : nodes) if (n[2].equals(nodeId)) t += total(n[1], col);
		return t;
	}

	private String[] node(String id) {
		for (String[] n : nodes) if (n[1].equals(id)) return n;
		return null;
	}

	private static int count(List<String[]> rows, String parentId) {
		int c = 0;
		for (String[] f : rows) if (f[2].equals(parentId)) c++;
		return c;
	}

	/** '|'-separated lines; blank lines and lines starting with '#' are skipped. */
	static List<String[]> read(String file) throws IOException {
		List<String[]> rows = new ArrayList<String[]>();
		BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
		try {
			for (String line; (line = br.readLine()) != null;) {
				if (line.trim().length() > 0 && !line.startsWith("#")) rows.add(line.trim().split("\\|", -1));
			}
		} finally {
			br.close();
		}
		return rows;
	}

	/** The platform keeps MD5 hex digests of passwords; the client sends the same. */
	static String md5(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) sb.append(String.format("%02x", b & 0xff));
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
