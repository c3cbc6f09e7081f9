package szy.command;

import com.app.ServerConfig;
import com.shenzhouying.dom4jXml.XmlTool;
import com.utility.TinyXml;

public class ProcessParamCommand extends CapCommand {
	/**
	 * Arguments map in order to sxtid, sockidnum, processid, type and param; swapping them changes
	 * the keys sent.
	 */
	public ProcessParamCommand(String id1,String id2,String id3,String id4,String id5){
		super();
		params.put("commandname","138");
		params.put("sxtid", id1);
		params.put("sockidnum", id2);
		params.put("processid", id3);
		params.put("type", id4);
		params.put("param", id5);
		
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
