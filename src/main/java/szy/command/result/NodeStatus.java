package szy.command.result;

/**
 * Reply to a camera registration (1089): result code ("1" = registered), error text, and the
 * node, camera and media relay the camera was given. getCode = result, getMessage = the error
 * text, getServerIp/getServerPort = the remote (relay) address.
 */
public class NodeStatus {
	private String result;
	private String errorDescribe;
	private String nodeId;
	private String cameraId;
	private String remoteIp;
	private String remotePort;

	public String getCode() { return result; }
	public void setResult(String result) { this.result = result; }
	public String getMessage() { return errorDescribe; }
	public void setErrorDescribe(String errorDescribe) { this.errorDescribe = errorDescribe; }
	public String getNodeId() { return nodeId; }
	public void setNodeId(String nodeId) { this.nodeId = nodeId; }
	public String getCameraId() { return cameraId; }
	public void setCameraId(String cameraId) { this.cameraId = cameraId; }
	public String getServerIp() { return remoteIp; }
	public void setRemoteIp(String remoteIp) { this.remoteIp = remoteIp; }
	public String getServerPort() { return remotePort; }
	public void setRemotePort(String remotePort) { this.remotePort = remotePort; }
}
