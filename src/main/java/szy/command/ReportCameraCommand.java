/*
 * Builds command 1089, which reports a camera by device id, node name and camera name. The user id
 * and logged-in name are read from SessionManager once, when the command is built. Serialization
 * follows ServerConfig.enabled.
 */
package szy.command;

import com.app.ServerConfig;
import com.app.SessionManager;
import com.shenzhouying.dom4jXml.XmlTool;
import com.utility.TinyXml;

public class ReportCameraCommand extends ViewCommand {

	public ReportCameraCommand(String devId,String nodeName,String cameraName) {
		super();
		params.put("commandname","1089");
		params.put("userid",SessionManager.getInstance().getUserId());
		params.put("username",SessionManager.getInstance().getLoggedInName());
		params.put("devid",devId);
		params.put("nodename",nodeName);
		params.put("cameraname",cameraName);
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
