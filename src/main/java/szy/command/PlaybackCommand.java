/*
 * Builds Cap-CS command 134 for playback of camera cid on node nid between start and stop, which
 * are passed through as strings. The type key is fixed at 1.
 */
package szy.command;

import com.app.ServerConfig;
import com.shenzhouying.dom4jXml.XmlTool;
import com.utility.TinyXml;

public class PlaybackCommand extends CapCommand {

	public PlaybackCommand(String nid,String cid,String start,String stop){
		super();
		params.put("commandname", "134");
		params.put("nodeid", nid);
		params.put("sxtid", cid);
		params.put("starttime", start);
		params.put("stoptime", stop);
		params.put("type", "1");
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
