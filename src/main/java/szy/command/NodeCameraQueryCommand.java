/*
 * Builds command 1003, which asks for the camera list of node nid. The user id is read from
 * SessionManager when the command is built, and the XML writer follows ServerConfig.enabled.
 */
package szy.command;

import com.app.ServerConfig;
import com.app.SessionManager;
import com.shenzhouying.dom4jXml.XmlTool;
import com.utility.TinyXml;

/**
 * 查询设备的摄像头列表
 */
public class NodeCameraQueryCommand extends ViewCommand {

	public NodeCameraQueryCommand(String uid,String nid){
		super();
		params.put("commandname","1003");
		params.put("userid",SessionManager.getInstance().getUserId());
		params.put("nodeid",nid);
	}
	public String toXml() {
		if(ServerConfig.enabled){
			TinyXml t=new TinyXml();
			return t.buildCommand(params);
		}
		else		
			return XmlTool.xmlEncoder(params);

	}

}
