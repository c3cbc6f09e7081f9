package com.selnedor.stub;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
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
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the video platform's servers that can't be had here: the master login server
 * ("总控", View-Mater 1001) and the control server ("下控", View-CS 1001 login, 1030 re-login,
 * 1029 heartbeat, 1002 node list, 1003 camera list, 1045 history state, 1011 node positions,
 * 1036 alarm and capture pictures, 1075 push-id binding, 1032 like, 1074 arm, 1090 clarity, 1089
 * register a device as a camera; announces the viewing window, 3004, a moment after each login's
 * answer, see announce; pushes 3004 and 1091 on request, see push) and the playback
 * server (Cap-CS 134 → 137, 138 controls, 141, 9999; see openPlayback), both on one port of
 * 127.0.0.1, and the picture host that the 1036 urls point at (HTTP on another port of
 * 127.0.0.1, a plain generated JPEG per picture). It speaks what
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
	private final List<String[]> pictures = new ArrayList<String[]>();
	private final Map<String, Integer> pushBindings = new LinkedHashMap<String, Integer>();
	private HttpServer pictureHost;
	/** Cameras whose device can't be armed (data lines noarm|id): 1074 answers 10601. */
	private final List<String> noArm = new ArrayList<String>();
	/** The logged-in control links and their user ids, for the pushes. */
	private final Map<DataOutputStream, String> users = new java.util.concurrent.ConcurrentHashMap<DataOutputStream, String>();
	/** How long after a login's answer its viewing window is announced, in ms. */
	private static final long ANNOUNCE_DELAY_MS = 1000;
	/** Sends the announcements, see announce. */
	private final java.util.Timer announcer = new java.util.Timer("viewing window", true);
	private int pushes = 0;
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
			else if (f[0].equals("picture")) pictures.add(f);
			else if (f[0].equals("noarm")) noArm.add(f[1]);
			else if (f[0].equals("recording")) recordings.add(f);
			else if (f[0].equals("device")) devices.add(f);
			else if (f[0].equals("forwarder")) forwarder = f;
		}
		server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		startPictureHost();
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
		announcer.cancel();
		if (pictureHost != null) pictureHost.stop(0);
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
		DataOutputStream out = null;
		try {
			DataInputStream in = new DataInputStream(s.getInputStream());
			out = new DataOutputStream(s.getOutputStream());
			while (true) {
				byte[] frame = new byte[in.readInt()];
				in.readFully(frame);
				Map<String, String> req = XmlTool.xmlDecoder(new String(frame, "GB2312"));
				Map<String, String> reply = answer(req);
				if (reply == null) continue;
				if (reply.containsKey("moduleidlist")) users.put(out, reply.get("userid"));
				send(out, reply);
				if (reply.containsKey("moduleidlist")) announce(out, accounts.get(req.get("user"))[4]);
			}
		} catch (IOException e) {
			// the client closed the link
		} finally {
			if (out != null) users.remove(out);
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
		} else if ("1036".equals(name)) {
			pictureList(req, r);
		} else if ("1075".equals(name)) {
			bindPushKey(req.get("clubid"), req.get("devkey"), req.get("pushkey"), r);
		} else if ("1011".equals(name)) {
			geoItems(req.get("userid"), r);
		} else if ("1032".equals(name)) {
			like(req.get("cameraid"), req.get("topcount"), req.get("floatcount"), r);
		} else if ("1074".equals(name)) {
			arm(req.get("cameraid"), req.get("alarmflag"), r);
		} else if ("1090".equals(name)) {
			clarity(req.get("cameraid"), req.get("clarity"), r);
		} else if ("134".equals(name)) {
			openPlayback(req, r);
		} else if ("138".equals(name)) {
			controlPlayback(req, r);
		} else if ("141".equals(name)) {
			// the process id again after the app's link was opened anew: the session goes on
			r.put("result", playback(req.get("processid")) == null ? "0" : "1");
		} else if ("9999".equals(name)) {
			// the playback link's status request: the echo is the answer
		} else if ("1089".equals(name)) {
			registerCamera(req, r);
		} else {
			return null;
		}
		return r;
	}

	/** recording|camera id|start|end: what the platform recorded of a camera. */
	private final List<String[]> recordings = new ArrayList<String[]>();
	/** The playback sessions that 134 opened, by process id; 138 type 0 ends one. */
	private final Map<String, Playback> playbacks = new java.util.concurrent.ConcurrentHashMap<String, Playback>();
	private int playbackCount = 0;
	/** A recording is kept in files of this many seconds: 137's fileexistnum counts them, a 138 seek names one. */
	static final int FILE_SECONDS = 60;

	/**
	 * 134 → 137: a playback of camera sxtid from starttime to stoptime (epoch seconds). Result 1
	 * opens a session with its two ids (sockidnum, processid), streamed by the camera stand-in at
	 * the camera's media ip and port (serverip, serverport) once the app logs in there with the
	 * process id; fileexistnum is the number of files the range spans, firstfilelen the seconds of
	 * the first. Otherwise 6 an unknown camera, 3 an offline one, 0 no recording in the range.
	 */
	private void openPlayback(Map<String, String> req, Map<String, String> r) {
		r.put("commandname", "137");
		String[] c = camera(String.valueOf(req.get("sxtid")));
		long start = parseInt(req.get("starttime")) * 1000L, end = parseInt(req.get("stoptime")) * 1000L;
		int result = c == null ? 6 : !"1".equals(c[4]) ? 3 : nextRecorded(c[1], start, end) < 0 ? 0 : 1;
		r.put("result", String.valueOf(result));
		r.put("mode", "0");
		if (result != 1) return;
		Playback p;
		synchronized (playbacks) {
			p = new Playback(c, start, end, String.valueOf(++playbackCount));
		}
		playbacks.put(p.process, p);
		long seconds = (end - start) / 1000;
		r.put("sockidnum", p.sock);
		r.put("processid", p.process);
		r.put("serverip", c[7]);
		r.put("serverport", c[8]);
		r.put("fileexistnum", String.valueOf((seconds + FILE_SECONDS - 1) / FILE_SECONDS));
		r.put("firstfilelen", String.valueOf(Math.min(seconds, FILE_SECONDS)));
		System.out.println("platform stand-in: 134 camera " + c[1] + " → process " + p.process);
	}

	/** 138: a control of a session whose sockidnum and processid both match; parm 0 done, 1 not. */
	private void controlPlayback(Map<String, String> req, Map<String, String> r) {
		Playback p = playback(req.get("processid"));
		boolean ok = p != null && p.sock.equals(req.get("sockidnum")) && p.control(parseInt(req.get("type")), req.get("param"), true);
		if (ok && p.stopped) playbacks.remove(p.process);
		r.put("parm", ok ? "0" : "1");
	}

	/** The session of a process id, or null. */
	public Playback playback(String process) {
		return process == null ? null : playbacks.get(process);
	}

	/** The first moment (ms) from at and before end that a recording of the camera holds, or -1. */
	long nextRecorded(String cameraId, long at, long end) {
		long next = -1;
		java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		for (String[] rec : recordings) {
			if (!rec[1].equals(cameraId)) continue;
			try {
				long t = Math.max(at, f.parse(rec[2]).getTime());
				if (t < f.parse(rec[3]).getTime() && t < end && (next < 0 || t < next)) next = t;
			} catch (java.text.ParseException e) {
				throw new IllegalArgumentException(e);
			}
		}
		return next;
	}

	/**
	 * A recorded playback: the camera, the range (ms), the position the stream is at, its speed
	 * and state. The platform's sessions are controlled with 138 (server), a direct one with the
	 * camera's TCMD 15 (codes).
	 */
	public static class Playback {
		final String[] camera;
		final long start, end;
		final String sock, process;
		public volatile long at;
		public volatile double speed = 1;
		public volatile boolean paused, stopped;

		Playback(String[] camera, long start, long end, String n) {
			this.camera = camera;
			this.start = start;
			this.end = end;
			this.at = start;
			this.sock = n;
			this.process = n.length() == 0 ? "" : String.valueOf(5000 + Integer.parseInt(n));
		}

		/**
		 * Type 0 stop, 1 pause, 2 resume, 3 speed (server: the factor; direct: code 4, 2, 1, 20 =
		 * 1/2, 21 = 1/4), 4 seek (server: to the start of file param; direct: to epoch second param).
		 */
		synchronized boolean control(int type, String param, boolean server) {
			System.out.println("playback stand-in: control " + type + " " + param + " of " + camera[1]);
			if (type == 0) stopped = true;
			else if (type == 1) paused = true;
			else if (type == 2) paused = false;
			else if (type == 3 && server) speed = Double.parseDouble(param);
			else if (type == 3) speed = "20".equals(param) ? 0.5 : "21".equals(param) ? 0.25 : Integer.parseInt(param);
			else if (type == 4) at = server ? start + Long.parseLong(param) * FILE_SECONDS * 1000 : Long.parseLong(param) * 1000;
			else return false;
			return true;
		}

		/** The moment of the next frame (recorded, within the range), the position moved past it; -1 at the end. */
		synchronized long next(PlatformServer platform, long frameMs) {
			long t = platform.nextRecorded(camera[1], at, end);
			if (t >= 0) at = t + frameMs;
			return t;
		}
	}

	/** 1032: the likes (topcount) and passes (floatcount) are added to the camera's counts. */
	private void like(String cameraId, String likes, String passes, Map<String, String> r) {
		String[] c = camera(cameraId);
		if (c != null) {
			synchronized (c) {
				c[12] = String.valueOf(Integer.parseInt(c[12]) + Integer.parseInt(likes));
				c[13] = String.valueOf(Integer.parseInt(c[13]) + Integer.parseInt(passes));
			}
		}
		r.put("result", c == null ? "10605" : "10000");
	}

	/** 1074: arms (alarmflag 1) or disarms (0) a camera; 10601 not supported, 10605 offline or unknown. */
	private void arm(String cameraId, String flag, Map<String, String> r) {
		String[] c = camera(cameraId);
		String result = "10000";
		if (c == null || !"1".equals(c[4])) result = "10605";
		else if (noArm.contains(cameraId)) result = "10601";
		else c[6] = "1".equals(flag) ? "1" : "0";
		r.put("result", result);
	}

	/** 1090: switches the clarity (1..3) of a camera when its mask supports it. */
	private void clarity(String cameraId, String clarity, Map<String, String> r) {
		String[] c = camera(cameraId);
		int n = clarity == null ? 0 : Integer.parseInt(clarity);
		boolean ok = c != null && n >= 1 && n <= 3 && (Integer.parseInt(c[11]) & (1 << (n - 1))) != 0;
		if (ok) c[10] = String.valueOf(n);
		r.put("result", ok ? "10000" : "10605");
		r.put("message", ok ? "" : "摄像机不支持该清晰度");
	}

	/**
	 * Pushes a notice to the logged-in users, as the platform does on its own: "3004" with value
	 * 0 or 1 (the viewing window is closed or open: switch), "1091" with value "cameraId,clarity"
	 * (the camera's clarity changed; it is kept, and only users with the camera get it).
	 * Returns how many links it went to.
	 */
	public int push(String command, String value) throws IOException {
		Map<String, String> m = "3004".equals(command) ? viewingWindow(value) : notice(command);
		String[] c = null;
		if ("1091".equals(command)) {
			String[] v = value.split(",");
			c = camera(v[0]);
			if (c == null) return 0;
			c[10] = v[1];
			m.put("cameraid", v[0]);
			m.put("clarity", v[1]);
		} else if (!"3004".equals(command)) {
			throw new IllegalArgumentException("no push " + command);
		}
		int n = 0;
		for (Map.Entry<DataOutputStream, String> u : users.entrySet()) {
			if (c != null && depth(c[2], u.getValue()) <= 0) continue;
			send(u.getKey(), m);
			n++;
		}
		return n;
	}

	/** A notice of the platform's own, with an id of its own. */
	private synchronized Map<String, String> notice(String command) {
		Map<String, String> m = new LinkedHashMap<String, String>();
		m.put("commandid", "p" + (++pushes));
		m.put("commandname", command);
		m.put("commandtype", "View-CS");
		return m;
	}

	/** 3004: the viewing window is open ("1") or closed ("0"); no minutes are given. */
	private Map<String, String> viewingWindow(String open) {
		Map<String, String> m = notice("3004");
		m.put("switch", open);
		m.put("switchtimemin", "0");
		return m;
	}

	/**
	 * A moment after a login's answer, once the app has taken it (the app closes the viewing
	 * window when it handles a login), the platform announces the account's viewing window (3004)
	 * on that link, whatever the app asks next: every account in state ok may view at present.
	 */
	private void announce(final DataOutputStream out, String state) {
		final Map<String, String> m = viewingWindow("ok".equals(state) ? "1" : "0");
		announcer.schedule(new java.util.TimerTask() {
			public void run() {
				try {
					if (users.containsKey(out)) send(out, m);
				} catch (IOException e) {
					// the client closed the link
				}
			}
		}, ANNOUNCE_DELAY_MS);
	}

	/** The camera row of platform-data.txt, with the state kept since (clarity, arming, likes). */
	String[] camera(String id) {
		for (String[] c : cameras) if (c[1].equals(id)) return c;
		return null;
	}

	List<String[]> cameras() {
		return cameras;
	}

	private static void send(DataOutputStream out, Map<String, String> m) throws IOException {
		byte[] bytes = XmlTool.xmlEncoder(new HashMap<String, String>(m)).replace("UTF-8", "GB2312").getBytes("GB2312");
		synchronized (out) {
			out.writeInt(bytes.length);
			out.write(bytes);
			out.flush();
		}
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

	/** picture|camera id|time (yyyy-MM-dd HH:mm:ss)|alarm or capture|message */
	private static final String[] PICTURE_KEYS = { "urllist", "timelist", "typelist", "msgvaluelist", "cameraidlist",
			"cameranamelist", "nodeidlist", "nodenamelist", "longlist", "latlist" };

	/**
	 * 1036, the pictures of the user's cameras, newest first: those of the node (any depth below
	 * it) and camera asked, of msgtype 1 (alarm) or 2 (capture), taken between begintime and
	 * endtime (yyyy-MM-dd HH:mm, both ends in; no range when blank), at most topnum of them (no
	 * limit when not above 0). Each list has one '&'-ended item a picture; the platform knows no
	 * position of a camera, so longitude and latitude are 0.
	 */
	private void pictureList(Map<String, String> req, Map<String, String> r) {
		String userId = req.get("userid"), nodeId = req.get("nodeid"), cameraId = req.get("cameraid");
		String begin = req.get("begintime") == null ? "" : req.get("begintime");
		String end = req.get("endtime") == null ? "" : req.get("endtime");
		String type = "2".equals(req.get("msgtype")) ? "capture" : "alarm";
		int top = parseInt(req.get("topnum"));
		List<String[]> rows = new ArrayList<String[]>();
		for (String[] p : pictures) {
			String[] c = camera(p[1]);
			if (c == null || depth(c[2], userId) <= 0 || !p[3].equals(type)) continue;
			if (nodeId != null && nodeId.length() > 0 && depth(c[2], nodeId) < 0) continue;
			if (cameraId != null && cameraId.length() > 0 && !cameraId.equals(c[1])) continue;
			if (begin.length() > 0 && p[2].compareTo(begin) < 0) continue;
			if (end.length() > 0 && p[2].substring(0, 16).compareTo(end) > 0) continue;
			rows.add(p);
		}
		java.util.Collections.sort(rows, new java.util.Comparator<String[]>() {
			public int compare(String[] a, String[] b) { return b[2].compareTo(a[2]); }
		});
		if (top > 0 && rows.size() > top) rows = rows.subList(0, top);
		StringBuilder[] lists = new StringBuilder[PICTURE_KEYS.length];
		for (int k = 0; k < PICTURE_KEYS.length; k++) lists[k] = new StringBuilder();
		for (String[] p : rows) {
			String[] c = camera(p[1]);
			String[] items = { pictureUrl(p), p[2], p[3].equals("alarm") ? "1" : "2", p[4], c[1], c[3], c[2],
					node(c[2])[3], "0", "0" };
			for (int k = 0; k < PICTURE_KEYS.length; k++) lists[k].append(items[k]).append('&');
		}
		for (int k = 0; k < PICTURE_KEYS.length; k++) r.put(PICTURE_KEYS[k], lists[k].toString());
	}

	/**
	 * The picture's address on the picture host: /picture/DAY/NODE/CAMERA/TYPE/CAMERA_TIME.jpg, the
	 * day five segments from the end, where the client's photo folder takes its sub-folder from.
	 */
	private String pictureUrl(String[] p) {
		String stamp = p[2].replaceAll("[^0-9]", "");
		return "http://127.0.0.1:" + pictureHost.getAddress().getPort() + "/picture/" + stamp.substring(0, 8) + "/"
				+ camera(p[1])[2] + "/" + p[1] + "/" + p[3] + "/" + p[1] + "_" + stamp + ".jpg";
	}

	/** Serves each picture of the data file at its url as a plain JPEG: red for alarms, blue for captures. */
	private void startPictureHost() throws IOException {
		pictureHost = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
		pictureHost.createContext("/picture/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				String[] found = null;
				for (String[] p : pictures) {
					if (pictureUrl(p).endsWith(ex.getRequestURI().getPath())) found = p;
				}
				byte[] body = found == null ? new byte[0] : jpeg(found[3].equals("alarm") ? 0xC03030 : 0x3050C0);
				ex.getResponseHeaders().set("Content-Type", "image/jpeg");
				ex.sendResponseHeaders(found == null ? 404 : 200, found == null ? -1 : body.length);
				ex.getResponseBody().write(body);
				ex.close();
			}
		});
		pictureHost.start();
	}

	private static byte[] jpeg(int rgb) throws IOException {
		java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(320, 240,
				java.awt.image.BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < image.getHeight(); y++) {
			for (int x = 0; x < image.getWidth(); x++) image.setRGB(x, y, rgb);
		}
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		javax.imageio.ImageIO.write(image, "jpg", out);
		return out.toByteArray();
	}

	/** 1075, the binding of a push client id (pushkey) to a club: always taken, and counted. */
	private void bindPushKey(String clubId, String devKey, String pushKey, Map<String, String> r) {
		String key = clubId + "|" + devKey + "|" + pushKey;
		synchronized (pushBindings) {
			pushBindings.put(key, getPushBindings(key) + 1);
		}
		System.out.println("platform stand-in: 1075 club " + clubId + " app " + devKey + " client id " + pushKey);
		r.put("result", "10000");
	}

	/** How often the binding "clubid|devkey|pushkey" came in. */
	public int getPushBindings(String key) {
		synchronized (pushBindings) {
			Integer n = pushBindings.get(key);
			return n == null ? 0 : n;
		}
	}

	private static int parseInt(String s) {
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * 1011, the positions of all the user's nodes, sub-nodes included: nodeidlist, nodenamelist,
	 * latlist, longlist, onlinelist, one '&'-ended item a node; a node without a position has
	 * empty coordinates.
	 */
	private void geoItems(String userId, Map<String, String> r) {
		StringBuilder ids = new StringBuilder(), names = new StringBuilder(), lats = new StringBuilder(),
				lngs = new StringBuilder(), online = new StringBuilder();
		for (String[] n : nodes) {
			if (depth(n[1], userId) <= 0) continue;
			ids.append(n[1]).append('&');
			names.append(n[3]).append('&');
			online.append(n[4]).append('&');
			lats.append(n.length > 7 ? n[6] : "").append('&');
			lngs.append(n.length > 7 ? n[7] : "").append('&');
		}
		r.put("nodeidlist", ids.toString());
		r.put("nodenamelist", names.toString());
		r.put("latlist", lats.toString());
		r.put("longlist", lngs.toString());
		r.put("onlinelist", online.toString());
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
