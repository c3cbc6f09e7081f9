/*
 * Converts a list of saved logins to and from a delimited string. addRecord moves a login to the
 * front of the list and caps the list's length.
 */
package szy.login;

import java.util.LinkedList;

/**
 * A saved login of the login screen, stored as "username:password:rememberPassword:autoLogin;"
 * (each flag "1" or "0").
 */
public class HistoryRecord {
	private String username;
	private String rememberPassword;
	
	
	/**
	 * Fields are written in order, with ':' between them and ';' after each record; an empty list
	 * gives "". Port is not written. No field may contain ':' or ';' if parse is to read it back.
	 */
	public static String serialize(LinkedList<HistoryRecord> records) {
		String response = "";
		for (int i = 0; i < records.size(); i++) {
			HistoryRecord record = records.get(i);
			response = response + record.getUsername() + ":";
			response = response + record.getPassword() + ":";
			response = response + record.getRememberPassword() + ":";
			response = response + record.getAutoLogin() + ";";
		}
		return response;
	}
	
	/**
	 * Any record with the same username (case-sensitive) is removed first, and its
	 * rememberPassword is kept if the new one is empty. Then a list of 5 or more loses index 4,
	 * and the new record goes in at index 0. Example: 5 records plus a new name gives 4 + 1 = 5;
	 * an existing name gives 4 + 1 with nothing dropped. username and rememberPassword must not be
	 * null.
	 */
	public static void addRecord(LinkedList<HistoryRecord> records, String username, String password, String port, String rememberPassword, String autoLogin) {
		for (int i = 0; i < records.size(); i++) {
			HistoryRecord record = records.get(i);
			if (username.equals(record.getUsername())) {
				records.remove(record);
				if (rememberPassword.length() == 0) {
					rememberPassword = record.getRememberPassword();
				}
				break;
			}
		}
		if (records.size() >= 5) {
			records.remove(4);
		}
		
		HistoryRecord record = new HistoryRecord();
		record.setUsername(username);
		record.setPassword(password);
		record.setPort(port);
		record.setRememberPassword(rememberPassword);
		record.setAutoLogin(autoLogin);
		records.add(0, record);
	}
	
	/**
	 * Entries with fewer than four ':' parts are skipped. Because split drops trailing empty
	 * strings, "a:b:1:;" yields three parts and is skipped too. Port stays null on parsed records.
	 */
	public static LinkedList<HistoryRecord> parse(String response) {
		LinkedList<HistoryRecord> records = new LinkedList<HistoryRecord>();
		String[] values = response.split(";");
		if (values != null) {
			for (int i = 0; i < values.length; ++i) {
				String[] strings = values[i].split(":");
				if (strings != null && strings.length >= 4) {
					HistoryRecord record = new HistoryRecord();
					record.setUsername(strings[0]);
					record.setPassword(strings[1]);
					record.setRememberPassword(strings[2]);
					record.setAutoLogin(strings[3]);
					records.add(record);
				}
			}
		}
		return records;
	}
	
	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setPort(String port) {
		this.port = port;
	}

	public String getRememberPassword() {
		return rememberPassword;
	}

	public void setRememberPassword(String rememberPassword) {
		this.rememberPassword = rememberPassword;
	}

	public String getAutoLogin() {
		return autoLogin;
	}

	public void setAutoLogin(String autoLogin) {
		this.autoLogin = autoLogin;
	}

	private String password;
	private String port;
	private String autoLogin;
}
