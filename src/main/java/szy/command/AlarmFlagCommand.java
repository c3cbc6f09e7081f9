/*
 * Builds command 1074, which carries a node id, a camera id and an alarm flag string. It is
 * serialized with TinyXml when ServerConfig.enabled is set, and with XmlTool otherwise.
 */
package szy.command;

import com.app.ServerConfig;
import com.shenzhouying.dom4jXml.XmlTool;
import com.utility.TinyXml;

public class AlarmFlagCommand extends ViewCommand {
	/**
	 * 构造方法
	 */
	public AlarmFlagCommand(String node,String camera,String flag){
		super();
		params.put("commandname","1074");
		params.put("nodeid",node);
		params.put("cameraid",camera);
		params.put("alarmflag",flag);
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
