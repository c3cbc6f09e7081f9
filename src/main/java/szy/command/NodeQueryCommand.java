/*
 * Builds command 1002 for a node list, sending the given user id and node id as they are. toXml
 * picks TinyXml when ServerConfig.enabled is true, and XmlTool otherwise.
 */
package szy.command;

import com.app.ServerConfig;
import com.shenzhouying.dom4jXml.XmlTool;
import com.utility.TinyXml;

/**
 * 节点列表
 */
public class NodeQueryCommand extends ViewCommand {

	/**
	 * 构造方法
	 * @param uid   用户id
	 * @param nodeId  节点id
	 */
	public NodeQueryCommand(String uid,String nodeId)
	{
		super();
		params.put("commandname","1002");
		params.put("userid",uid);
		params.put("nodeid",nodeId);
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
