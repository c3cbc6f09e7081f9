package com.utility;

/**
 * One reply to the LAN device search (app.register.SearchReceiver): the device id, its login
 * status (read as the search type: 0 = to be checked with the server, 1 and 2 = online, 3 =
 * offline) and the user logged in on it.
 */
public class DeviceInfo2 {
	private String deviceId;
	private int loginStatus;
	private String loginUser;
	private String ipAddress;

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getId() {
		return deviceId;
	}

	public void setLoginStatus(int loginStatus) {
		this.loginStatus = loginStatus;
	}

	public int getType() {
		return loginStatus;
	}

	public void setLoginUser(String loginUser) {
		this.loginUser = loginUser;
	}

	public String getOwner() {
		return loginUser;
	}

	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	public String getIpAddress() {
		return ipAddress;
	}
}
