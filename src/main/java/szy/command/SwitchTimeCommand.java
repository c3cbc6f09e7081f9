/*
 * Builds command 3004, which carries a switch time in minutes, the session user id and a fixed
 * result of 1.
 */
package szy.command;

import com.app.ServerConfig;
import com.app.SessionManager;
import com.shenzhouying.dom4jXml.XmlTool;
import com.utility.TinyXml;

public class SwitchTimeCommand extends ViewCommand {

	public SwitchTimeCommand(String switchTimeMin,String commandId){
		super();
		// Replaces the sequence number set by ViewCommand with the given commandId; a sequence
		// number is still drawn in the base constructor.
		params.put("commandid", commandId);
		params.put("commandname", "3004");
		params.put("userid", SessionManager.getInstance().getUserId());
		params.put("switchtimemin", switchTimeMin);
		params.put("result", "1");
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
