/*
 * Builds command 1011, which requests information for the user currently held in SessionManager.
 * The XML writer is TinyXml or XmlTool depending on ServerConfig.enabled.
 */
package szy.command;

import com.app.ServerConfig;
import com.app.SessionManager;
import com.shenzhouying.dom4jXml.XmlTool;
import com.utility.TinyXml;

public class UserInfoCommand extends ViewCommand {

	public UserInfoCommand()
	{
		super();
		params.put("commandname","1011");
		params.put("userid",SessionManager.getInstance().getUserId());
	}
	
	public String toXml() {
		if (ServerConfig.enabled) {
			TinyXml t = new TinyXml();
			return t.buildCommand(params);
		} else
			return XmlTool.xmlEncoder(params);
	}
}
