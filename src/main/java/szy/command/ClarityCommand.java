/*
 * Builds command 1090, which changes a camera's clarity. The int clarity is stored as its decimal
 * string, so 2 becomes "2". The XML writer is chosen by ServerConfig.enabled.
 */
package szy.command;

import com.app.ServerConfig;
import com.shenzhouying.dom4jXml.XmlTool;
import com.utility.TinyXml;

public class ClarityCommand extends ViewCommand {

	//修改清晰度
	public ClarityCommand(String camera,int clarity){
		super();
		params.put("commandname","1090");
		params.put("cameraid",camera);
		params.put("clarity",clarity+"");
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
