/*
 * Builds login command 1001 on the Cap-CS base, but overwrites the inherited command type with
 * View-Mater.
 */
package szy.command;

import com.app.ServerConfig;
import com.shenzhouying.dom4jXml.XmlTool;
import com.utility.TinyXml;

public class MaterLoginCommand extends CapCommand {
	public MaterLoginCommand(String id, String ver) {
		super();
		params.put("commandname", "1001");
		params.put("commandtype", "View-Mater");
		params.put("oemtype", "1");
		params.put("oem", ServerConfig.serverId);
		params.put("userid", id);
		params.put("version", ver);
	}
	
	/**
	 * Logs in with the fixed user id demo. Unlike the other constructor, it sets no oem, oemtype
	 * or version keys.
	 */
	public MaterLoginCommand(){
		super();
		params.put("commandname", "1001");
		params.put("commandtype", "View-Mater");
		params.put("userid", "demo");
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
