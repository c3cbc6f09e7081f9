/*
 * Builds command 1032, which asks for a camera's top list. It adds the current SessionManager user
 * id, and both counts are formatted as decimal strings (3 becomes "3"). Serialization uses TinyXml
 * or XmlTool depending on ServerConfig.enabled.
 */
package szy.command;

import com.app.ServerConfig;
import com.app.SessionManager;
import com.shenzhouying.dom4jXml.XmlTool;
import com.utility.TinyXml;

/**
 * 请求Top列表
 */
public class CameraTopListCommand extends ViewCommand {

	public CameraTopListCommand(String nodeid, String cameraid, int topCount,
			int floatCount) {
		super();
		params.put("commandname", "1032");
		params.put("userid", SessionManager.getInstance().getUserId());
		params.put("nodeid", nodeid);
		params.put("cameraid", cameraid);
		params.put("topcount", String.format("%d", topCount));
		params.put("floatcount", String.format("%d", floatCount));
	}

	public String toXml() {
		if (ServerConfig.enabled) {
			TinyXml t = new TinyXml();
			return t.buildCommand(params);
		} else
			return XmlTool.xmlEncoder(params);
	}

	/**
	 * Returns the sequence number that ViewCommand placed in params at construction.
	 */
	public String getCommandId() {
		return params.get("commandid");
	}
}
