/*
 * Builds command 1075, which sends a push key together with a device key and club id. toXml uses
 * TinyXml when ServerConfig.enabled is set, and XmlTool otherwise.
 */
package szy.command;

import com.app.ServerConfig;
import com.shenzhouying.dom4jXml.XmlTool;
import com.utility.TinyXml;

public class PushKeyCommand extends ViewCommand {
	public PushKeyCommand(String club,String devKey,String pushKey){
		super();
		params.put("commandname","1075");
		params.put("clubid",club);
		params.put("devkey",devKey);
		params.put("pushkey",pushKey);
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
