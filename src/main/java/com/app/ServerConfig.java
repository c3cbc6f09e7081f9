package com.app;

/**
 * Build-time switches of the server protocol.
 */
public final class ServerConfig {
	/** true: commands are encoded by the native com.utility.TinyXml; false: by the Java XmlTool. */
	public static boolean enabled = false;

	/** OEM id sent with the login, register and re-login commands. */
	public static String serverId = "1";

	/** Master (login) servers tried when no address is stored; the list ServerAddrSetActivity shows. */
	public static String serverHost = "login.cloudcam.example,login.cloudcam-alt.example,login.camhub.example,203.0.113.243";

	/** Picture size by the resolution index of a video frame header ({width, height}); row 0 is unused. */
	public static int[][] resolutions = {
		{ 0, 0 }, { 176, 144 }, { 352, 288 }, { 704, 288 }, { 704, 576 },
		{ 320, 240 }, { 640, 480 }, { 1280, 720 }, { 1920, 1080 }, { 1280, 960 } };
}
