/*
 * Builds Cap-CS command 138, which passes a parameter to a process, copying all five string
 * arguments into params unchanged. The XML writer is chosen by ServerConfig.enabled.
 */
package szy.command;

import com.app.ServerConfig;
import com.shenzhouying.dom4jXml.XmlTool;
import com.utility.TinyXml;

public class ProcessParamCommand extends CapCommand {
	public ProcessParamCommand(String sxtId,String sockIdNum,String processId,String type,String param){
		super();
		params.put("commandname","138");
		params.put("sxtid", sxtId);
		params.put("sockidnum", sockIdNum);
		params.put("processid", processId);
		params.put("type", type);
		params.put("param", param);
		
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
