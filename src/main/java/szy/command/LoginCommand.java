/*
 * Builds login command 1001 for device type 4, taking the oem from ServerConfig.serverId. The
 * password is stored only after it passes through PasswordEncoder.encode. Serialization uses
 * TinyXml or XmlTool depending on ServerConfig.enabled.
 */
package szy.command;

import com.app.ServerConfig;
import com.shenzhouying.dom4jXml.XmlTool;
import com.utility.TinyXml;
import szy.util.PasswordEncoder;

/**
 * 登录注册命令
 */
public class LoginCommand extends ViewCommand {

	public LoginCommand(String user,String password,String devKey,String version){
		super();
		params.put("commandname","1001");
		params.put("devkey",devKey);
		params.put("devtype","4");	
		params.put("oem",ServerConfig.serverId);
		params.put("password", PasswordEncoder.encode(password));
		params.put("user",user);
		params.put("version", version);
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
