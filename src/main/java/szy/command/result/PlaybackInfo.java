package szy.command.result;

import java.util.Map;

/**
 * Playback-server reply 137: result (1 = playing, 0 and 2..5 refused), the media relay to fetch
 * the stream from, the two values that address the session (sockidnum, processid; mode "1" = the
 * stream by session id, else by process id) and the file list. Reply keys: result, mode,
 * sockidnum, processid, serverip, serverport, fileexistnum, firstfilelen.
 * The callers fill the two slots of the 138 control and the 141 process id from getSockIdNum and
 * getProcessId, or getSessionId, which gives the processid too.
 */
public class PlaybackInfo {
	private int result;
	private String mode;
	private String processId;
	private String sessionId;
	private String sockIdNum;
	private String serverIp;
	private int serverPort;
	private String fileCount;
	private String firstFileLength;

	/** A missing or non-numeric result or serverport throws NumberFormatException to the caller. */
	public static PlaybackInfo fromMap(Map<String, String> map) {
		PlaybackInfo p = new PlaybackInfo();
		p.result = Integer.parseInt(map.get("result"));
		p.mode = map.get("mode");
		p.processId = map.get("processid");
		p.sessionId = p.processId;
		p.sockIdNum = map.get("sockidnum");
		p.serverIp = map.get("serverip");
		p.serverPort = map.get("serverport") == null ? 0 : Integer.parseInt(map.get("serverport"));
		p.fileCount = map.get("fileexistnum");
		p.firstFileLength = map.get("firstfilelen");
		return p;
	}

	public int getResult() { return result; }
	public String getMode() { return mode; }
	public String getProcessId() { return processId; }
	public String getSessionId() { return sessionId; }
	public String getSockIdNum() { return sockIdNum; }
	public String getServerIp() { return serverIp; }
	public int getServerPort() { return serverPort; }
	public String getFileCount() { return fileCount; }
	public String getFirstFileLength() { return firstFileLength; }
}
