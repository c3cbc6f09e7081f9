/*
 * Base for View-CS commands: creates the public parameter map and seeds it with the sequence
 * number and the command type.
 */
package szy.command;

import java.util.HashMap;

public class ViewCommand extends BaseCommand {
	
	//命令参数
	public HashMap<String,String> params;
	
	//命令类型
	private String commandType = "View-CS";
	
	public ViewCommand()
	{
		super();
		params = new HashMap<String, String>();
		params.put("commandid", commandId);
		params.put("commandtype", commandType);
	}
}
