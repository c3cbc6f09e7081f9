/*
 * Gives every command a sequence number from SessionManager, drawn once in the constructor.
 */
package szy.command;

import com.app.SessionManager;

public class BaseCommand {
	
	//当前命令的序列号
	protected String commandId;
	
	/**
	 * 构造方法
	 */
	public BaseCommand(){
		//初始化序列号
		commandId = String.valueOf(SessionManager.getInstance().nextSequence());
	}
}
