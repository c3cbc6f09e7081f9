/*
 * Holds the server ip and port that a camera is connected to, filled from a reply map.
 */
package szy.command.result;

import java.util.Map;

public class CameraServerInfo {
	private String cameraId="";//摄像头id
	private String serverIp="";//所连接的服务ip
	private String serverPort="";//所连接的服务端口
	
	/**
	 * Copies the three values as found, so a missing key yields null rather than the "" default. A
	 * null map is caught, and an instance with all fields empty is returned.
	 */
	public static CameraServerInfo fromMap(Map<String,String> map){
		
		CameraServerInfo ci= new CameraServerInfo();
		try{
			ci.setCameraId(map.get("cameraid"));
			ci.setServerIp(map.get("serverip"));
			ci.setServerPort(map.get("serverport"));
		}catch(Exception e){
			e.printStackTrace();
		}
		return ci;
	}

	public void setCameraId(String cameraId) {
		this.cameraId = cameraId;
	}


	public void setServerIp(String serverIp) {
		this.serverIp = serverIp;
	}


	public void setServerPort(String serverPort) {
		this.serverPort = serverPort;
	}

	
	
}
