/*
 * Builds Cap-CS command 141, which carries one process id. The XML comes from TinyXml or XmlTool
 * depending on ServerConfig.enabled.
 */
package szy.command;

import com.app.ServerConfig;
import com.shenzhouying.dom4jXml.XmlTool;
import com.utility.TinyXml;

public class ProcessCommand extends CapCommand {
	public ProcessCommand(String id){
		super();
		params.put("commandname","141");
		params.put("processid", id);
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
