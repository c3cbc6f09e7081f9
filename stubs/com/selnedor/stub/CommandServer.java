package com.selnedor.stub;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import newv.szy.util.ResponseParser;

/**
 * Plain stand-in for the platform's HTTP command server (the server that commands other machines;
 * it can't be had here), on 127.0.0.1, path /goform/RecvCommand. It reads what the app's
 * newv.szy.http.HttpRequest posts (a GB2312 body "?key=value@key=value", CommandParams' keys) and
 * answers in the same form, as newv.szy.util.ResponseParser reads it: commandname, result (10000 =
 * done, else the code's own codes or 10001 with errornodescribe) and the command's keys.
 * Devices (1084 check, 1085 detail) are the device rows of the platform stand-in's data; accounts
 * (1076 status, 1077 SMS code, 1086 check code, 1078 register or set password, 1081 security
 * question, 1082 check answer, 1083 new password) are the AccountStore that the platform stand-in
 * logs in against. 1077 prints the code instead of sending an SMS.
 *
 * Run with its platform stand-in:
 * java com.selnedor.stub.CommandServer PLATFORM_PORT HTTP_PORT DATA_FILE ACCOUNTS_FILE
 */
public class CommandServer {
	private final HttpServer http;
	private final PlatformServer platform;
	private final AccountStore accounts;
	/** The last SMS code sent to each phone number. */
	private final Map<String, String> codes = new ConcurrentHashMap<String, String>();
	/** Users who passed the SMS code or the security question, and may set a new password once. */
	private final Set<String> verified = ConcurrentHashMap.newKeySet();
	private final SecureRandom random = new SecureRandom();
	private volatile String lastCode = "";

	public CommandServer(int port, PlatformServer platform) throws IOException {
		this.platform = platform;
		this.accounts = platform.accounts;
		http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		http.createContext("/goform/RecvCommand", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				talk(exchange);
			}
		});
	}

	public static void main(String[] args) throws IOException {
		PlatformServer p = new PlatformServer(Integer.parseInt(args[0]), args[2], args[3]);
		p.start();
		CommandServer s = new CommandServer(Integer.parseInt(args[1]), p);
		s.start();
		System.out.println("platform stand-in on 127.0.0.1:" + p.getPort() + ", command server on " + s.getAddress());
	}

	/** Starts one on a free port beside the platform stand-in of the run, sharing its data. */
	public static CommandServer startDefault(PlatformServer platform) throws IOException {
		CommandServer s = new CommandServer(0, platform);
		s.start();
		return s;
	}

	public void start() {
		http.start();
	}

	/** The address the app's pref http_addr takes. */
	public String getAddress() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/goform/RecvCommand";
	}

	/** The last SMS code sent, as the user reads it off the phone. */
	public String getLastCode() {
		return lastCode;
	}

	public void close() {
		http.stop(0);
	}

	private void talk(HttpExchange exchange) throws IOException {
		InputStream in = exchange.getRequestBody();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) body.write(buf, 0, n);
		Map<String, String> reply = answer(ResponseParser.parse(new String(body.toByteArray(), "GB2312")));
		StringBuilder text = new StringBuilder("?");
		for (Map.Entry<String, String> e : reply.entrySet()) {
			if (text.length() > 1) text.append('@');
			text.append(e.getKey()).append('=').append(e.getValue());
		}
		byte[] bytes = text.toString().getBytes("GB2312");
		exchange.sendResponseHeaders(200, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	/** The reply to one command. */
	Map<String, String> answer(Map<String, String> req) {
		String name = req.get("commandname"), user = req.get("username");
		Map<String, String> r = new LinkedHashMap<String, String>();
		r.put("commandid", req.get("commandid"));
		r.put("commandname", name);
		String[] a = accounts.get(user);
		String error = null;
		if ("1084".equals(name)) {
			checkDevices(req.get("devidlist"), r);
		} else if ("1085".equals(name)) {
			String[] d = platform.device(req.get("devid"));
			if (d == null) {
				error = "设备不存在";
			} else {
				String[] camera = platform.cameraOf(d[1]);
				r.put("producttypeid", d[2]);
				r.put("producttypename", d[3]);
				r.put("productnumber", d[4]);
				r.put("productdescription", d[5]);
				r.put("supplier", d[6]);
				r.put("username", d[7]);
				r.put("cameranamelist", camera[0]);
				r.put("nodename", camera[1]);
			}
		} else if ("1076".equals(name)) {
			r.put("result", a == null ? "10701" : "10702");
		} else if ("1077".equals(name)) {
			String code = String.format("%06d", random.nextInt(1000000));
			codes.put(user, code);
			lastCode = code;
			System.out.println("SMS to " + user + ": 验证码 " + code);
		} else if ("1086".equals(name)) {
			if (!codeMatches(user, req.get("verifycode"))) error = "验证码错误";
			else verified.add(user);
		} else if ("1078".equals(name)) {
			if (!codeMatches(user, req.get("verifycode"))) {
				error = "验证码错误";
			} else {
				accounts.setPassword(user, req.get("pwd"));
				codes.remove(user);
			}
		} else if ("1081".equals(name)) {
			if (a == null) error = "该手机号码没有注册";
			else if (a.length < 9 || a[7].length() == 0) error = "该帐号没有设置密保问题";
			else {
				r.put("idlist", a[2] + "&");
				r.put("secretidlist", a[7] + "&");
			}
		} else if ("1082".equals(name)) {
			if (a == null || a.length < 9 || !a[2].equals(req.get("id")) || !a[7].equals(req.get("secretid"))
					|| !a[8].equals(req.get("answer"))) error = "密保答案错误";
			else verified.add(user);
		} else if ("1083".equals(name)) {
			if (a == null) error = "该手机号码没有注册";
			else if (!verified.remove(user)) error = "请先验证手机号码或密保问题";
			else accounts.setPassword(user, req.get("newpwd"));
		} else {
			error = "不支持的命令";
		}
		if (!r.containsKey("result")) r.put("result", error == null ? "10000" : "10001");
		if (error != null) r.put("errornodescribe", error);
		return r;
	}

	private boolean codeMatches(String user, String code) {
		return user != null && code != null && code.equals(codes.get(user));
	}

	/**
	 * 1084: for each id of devidlist ("a&b&"), in the same order, isregisteredlist (1 registered,
	 * 0 not, -1 no such device), activelist (1/0) and usernamelist (the owner, "-" for none).
	 */
	private void checkDevices(String idList, Map<String, String> r) {
		StringBuilder ids = new StringBuilder(), registered = new StringBuilder(), active = new StringBuilder(),
				owners = new StringBuilder();
		for (String id : (idList == null ? "" : idList).split("&")) {
			if (id.length() == 0) continue;
			String[] d = platform.device(id);
			ids.append(id).append('&');
			registered.append(d == null ? "-1" : d[7].length() > 0 ? "1" : "0").append('&');
			active.append(d == null ? "0" : d[8]).append('&');
			owners.append(d == null || d[7].length() == 0 ? "-" : d[7]).append('&');
		}
		r.put("devidlist", ids.toString());
		r.put("isregisteredlist", registered.toString());
		r.put("activelist", active.toString());
		r.put("usernamelist", owners.toString());
	}
}
