/*
 * Serializable holder for the server host and port, the account credentials, device name, token,
 * session id and language, all as strings. Each field starts as "" and each setter turns null into
 * "", so every getter returns a non-null string.
 */
package szy.model;

import java.io.Serializable;

public class LoginInfo implements Serializable {

	private String host = "";
	private String port = "";
	private String username = "";
	private String password = "";
	private String deviceName = "";
	private String token = "";
	private String sessionId = "";
	private String language = "";
	
	/**
	 * 获得服务器地址。
	 * @return 返回的服务器地址。
	 */
	public String getHost() {
		return host;
	}
	
	/**
	 * 设置服务器地址。
	 * @param host 服务器地址。
	 */
	public void setHost(String host) {
		// Since null is stored as "", an unset value and an explicit null read back the same.
		this.host = host == null ? "" : host;
	}
	
	/**
	 * 获得端口。
	 * @return 返回的端口。
	 */
	public String getPort() {
		return port;
	}

	/**
	 * 设置端口。
	 * @param port 端口。
	 */
	public void setPort(String port) {
		this.port = port == null ? "" : port;
	}

	/**
	 * 获得用户名。
	 * @return 返回的用户名。
	 */
	public String getUsername() {
		return username;
	}

	/**
	 * 设置用户名。
	 * @param username 用户名。
	 */
	public void setUsername(String username) {
		this.username = username == null ? "" : username;
	}

	/**
	 * 获得密码。
	 * @return 返回的密码。
	 */
	public String getPassword() {
		return password;
	}

	/**
	 * 设置密码。
	 * @param password 密码。
	 */
	public void setPassword(String password) {
		this.password = password == null ? "" : password;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String name) {
		this.deviceName = name == null ? "" : name;
	}
	
	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token == null ? "" : token;
	}
	
	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId == null ? "" : sessionId;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language == null ? "" : language;
	}
}
