/*
 * Builds request maps for HttpRequest.postParams. Every builder starts from commandParams, which
 * fills the shared commandid, commandname and type keys, and then adds its own fields under its
 * own command name string. Passwords go through PasswordEncoder before entering the map. The
 * device queries take the user name from SessionManager's logged-in name.
 */
package newv.szy.params;

import com.app.ServerConfig;
import com.app.SessionManager;
import com.utility.DeviceInfo3;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import szy.crypto.PasswordEncoder;

public class CommandParams {

	public static Map<String, String> codeRequest(String account) {
		Map<String, String> params = commandParams("1077");
		params.put("username", account);
		return params;
	}

	public static Map<String, String> accountStatus(String account) {
		Map<String, String> params = commandParams("1076");
		params.put("username", account);
		return params;
	}

	public static Map<String, String> securityQuestion(String account) {
		Map<String, String> params = commandParams("1081");
		params.put("username", account);
		return params;
	}

	public static Map<String, String> verifyCode(String account, String code) {
		Map<String, String> params = commandParams("1086");
		params.put("username", account);
		params.put("verifycode", code);
		return params;
	}

	/**
	 * Copies the id, secret id and answer from the DeviceInfo3; a null info throws
	 * NullPointerException.
	 */
	public static Map<String, String> securityAnswer(String account,
			DeviceInfo3 info) {
		Map<String, String> params = commandParams("1082");
		params.put("username", account);
		params.put("id", info.getId());
		params.put("secretid", info.getSecretId());
		params.put("answer", info.getAnswer());
		return params;
	}

	/**
	 * The oemid comes from the static ServerConfig.serverId. Only the password is encoded; the
	 * verify code is sent as given.
	 */
	public static Map<String, String> register(String account, String verifyCode,
			String password) {
		Map<String, String> params = commandParams("1078");
		params.put("username", account);
		params.put("oemid", ServerConfig.serverId);
		params.put("verifycode", verifyCode);
		params.put("pwd", PasswordEncoder.encode(password));
		return params;
	}

	/**
	 * Each id is followed by "&", so ["a","b"] gives "a&b&" and an empty list gives an empty
	 * string.
	 */
	public static Map<String, String> deviceList(LinkedList<String> idList) {
		Map<String, String> params = commandParams("1084");
		String strids = "";
		for (String id : idList) {
			strids = strids + id;
			strids = strids + "&";
		}
		params.put("devidlist", strids);
		params.put("username", SessionManager.getInstance().getLoggedInName());
		return params;
	}

	public static Map<String, String> deviceInfo(String devid) {
		Map<String, String> params = commandParams("1085");
		params.put("devid", devid);
		params.put("username", SessionManager.getInstance().getLoggedInName());
		return params;
	}

	public static Map<String, String> changePassword(String account,
			String newpwd) {
		Map<String, String> params = commandParams("1083");
		params.put("username", account);
		params.put("newpwd", PasswordEncoder.encode(newpwd));
		return params;
	}

	/**
	 * Returns a new mutable HashMap on each call, so callers can add keys without affecting other
	 * requests.
	 */
	private static Map<String, String> commandParams(String commandName) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("commandid", "7");
		params.put("commandname", commandName);
		params.put("type", "View-CS");
		return params;
	}

}
