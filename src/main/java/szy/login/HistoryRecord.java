package szy.login;

import java.util.LinkedList;

public class HistoryRecord {
	private String username;
	private String password;
	
	
	public static String serialize(LinkedList<HistoryRecord> records) {
		String response = "";
		for (int i = 0; i < records.size(); i++) {
			HistoryRecord record = records.get(i);
			response = response + record.getUsername() + ":";
			response = response + record.getServer() + ":";
			response = response + record.getPassword() + ":";
			response = response + record.getRemark() + ";";
		}
		return response;
	}
	
	public static void addRecord(LinkedList<HistoryRecord> records, String username, String server, String port, String password, String remark) {
		for (int i = 0; i < records.size(); i++) {
			HistoryRecord record = records.get(i);
			if (username.equals(record.getUsername())) {
				records.remove(record);
				if (password.length() == 0) {
					password = record.getPassword();
				}
				break;
			}
		}
		if (records.size() >= 5) {
			records.remove(4);
		}
		
		HistoryRecord record = new HistoryRecord();
		record.setUsername(username);
		record.setServer(server);
		record.setPort(port);
		record.setPassword(password);
		record.setRemark(remark);
		records.add(0, record);
	}
	
	public static LinkedList<HistoryRecord> parse(String response) {
		LinkedList<HistoryRecord> records = new LinkedList<HistoryRecord>();
		String[] values = response.split(";");
		if (values != null) {
			for (int i = 0; i < values.length; ++i) {
				String[] strings = values[i].split(":");
				if (strings != null && strings.length >= 4) {
					HistoryRecord record = new HistoryRecord();
					record.setUsername(strings[0]);
					record.setServer(strings[1]);
					record.setPassword(strings[2]);
					record.setRemark(strings[3]);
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

	public String getServer() {
		return server;
	}

	public void setServer(String server) {
		this.server = server;
	}

	public void setPort(String port) {
		this.port = port;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	private String server;
	private String port;
	private String remark;
}
