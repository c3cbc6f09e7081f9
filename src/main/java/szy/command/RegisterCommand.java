/*
 * Builds registration command 1030 for device type 4. Unlike login, it takes the oem as an
 * argument, and it stores the key only after PasswordEncoder.encode. Serialization follows
 * ServerConfig.enabled.
 */
package szy.command;

import com.app.ServerConfig;
import com.shenzhouying.dom4jXml.XmlTool;
import com.utility.TinyXml;
import szy.util.PasswordEncoder;

/**
 * 登录注册命令
 */
public class RegisterCommand extends ViewCommand {

	public RegisterCommand(String user,String key,String devKey,String oem,String version){
		super();
		params.put("commandname","1030");
		params.put("devkey",devKey);
		params.put("devtype","4");	
		params.put("oem",oem);
		params.put("key", PasswordEncoder.encode(key));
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
