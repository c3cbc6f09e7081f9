/*
 * Logs in to a master server chosen from a comma-separated host list. The list and port come from
 * saved preferences, or otherwise from ServerConfig.serverHost and port 8006. Tries start at a
 * random entry and wrap round, each on a new MasterSession. The first LoginSession that is not
 * null ends the loop, and null comes back if every host fails.
 */
package szy.control;

import android.content.Context;
import android.text.TextUtils;

import java.util.Random;

import newv.szy.util.Preferences;

import com.app.ServerConfig;

import szy.command.result.LoginSession;

/**
 * 连接下控应用的连接器
 */
public class ControlConnector {
	/**
	 * 从配置的主控地址中随机选择一个开始依次尝试登录
	 * 
	 * @param username
	 * @param version
	 * @param timeout
	 * @param context 
	 * @return 登录结果，全部失败时为null
	 */
	public LoginSession queryServer(String username, String version,  long timeout, Context context){
		Preferences pref = new Preferences(context);
		String sip = pref.getString("master_ip");
		// 演示账号与普通账号使用相同的默认值
		String ipList = TextUtils.isEmpty(sip) ? ((username.equals("demo"))?ServerConfig.serverHost:ServerConfig.serverHost) : sip;
		String[] ips = ipList.split(",");

		int port = pref.getInt("master_port");
		port = port > 0 ? port : (username.equals("demo")?8006:8006);

		Random random = new Random();
		LoginSession loginResult = null;
		int start = random.nextInt(ips.length);
		for(int i=0; i<ips.length; i++){
			MasterSession xs = new MasterSession();
			// start is taken modulo the host count, so with three hosts and a start of 2 the order
			// tried is 2, 0, 1.
			if(xs.connectTo(ips[(start++)%ips.length], port)){
				loginResult = xs.login(username, version, timeout);
			}
			xs.setKeepAlive(true);
			if(loginResult != null)
				break;
		}
		return loginResult;
	}
}
