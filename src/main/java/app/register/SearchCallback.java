/*
 * Receives the outcome of a search: a list of found devices, or null when the socket could not be
 * opened.
 */
package app.register;

import com.utility.DeviceInfo2;

import java.util.LinkedList;

/**
 * 局域网内IPC设备搜索完成的回调接口
 */
public interface SearchCallback {
	
	public void onDevicesFound(LinkedList<DeviceInfo2> devices);

}
