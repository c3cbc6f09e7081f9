/*
 * Base for Cap-CS commands: creates the parameter map and seeds it with the inherited sequence
 * number and the command type.
 */
package szy.command;

import java.util.HashMap;

public class CapCommand extends BaseCommand {

	//命令参数
	protected HashMap<String,String> params;
	
	//命令类型
	private String commandType = "Cap-CS";
	
	/**
	 * 构造方法
	 */
	public CapCommand()
	{
		super();
		//命令的参数
		params = new HashMap<String,String>();
		params.put("commandid", commandId);
		params.put("commandtype", commandType);
	}
}
