/*
 * Builds Cap-CS command 9999 when flag is false. When flag is true, both keys are overwritten
 * after the base constructor, making it View-CS command 1029.
 */
package szy.command;

import com.app.ServerConfig;
import com.shenzhouying.dom4jXml.XmlTool;
import com.utility.TinyXml;

public class ViewToggleCommand extends CapCommand{

	public ViewToggleCommand(boolean flag){
		super();
		params.put("commandname","9999");
		if(flag){
			params.put("commandtype", "View-CS");
			params.put("commandname", "1029");
		}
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
