package szy.command.result;

import java.util.Map;

/**
 * Master-server (View-Mater) reply to 1001: state (1 = go on to the control server, 5 = show a
 * tip then go on, 4 = show a tip only), the control server's address and port, the account the
 * reply is for, and a message text. Reply keys: result, serverip, serverport, userid, msg.
 */
public class LoginSession {
	private int state;
	private String ipAddress;
	private int port;
	private String userId;
	private String message;

	/** A missing or non-numeric result or serverport throws NumberFormatException to the caller. */
	public static LoginSession fromMap(Map<String, String> map) {
		LoginSession s = new LoginSession();
		s.state = Integer.parseInt(map.get("result"));
		s.ipAddress = map.get("serverip");
		s.port = map.get("serverport") == null ? 0 : Integer.parseInt(map.get("serverport"));
		s.userId = map.get("userid");
		s.message = map.get("msg");
		return s;
	}

	public int getState() { return state; }
	public String getIpAddress() { return ipAddress; }
	public int getPort() { return port; }
	public String getUserId() { return userId; }
	public String getMessage() { return message; }
}
