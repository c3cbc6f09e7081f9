/*
 * Opens a short-lived session to a master server for ControlConnector's login step. connectTo
 * opens the link. login sends a MaterLoginCommand in GB2312 and waits up to timeout seconds for a
 * 1001 reply. onMessageReceived parses that reply into loginResult and releases loginWait, and
 * every other message is ignored. login returns null when no reply arrives in time or the send
 * throws.
 */
package szy.control;

import com.shenzhouying.dom4jXml.XmlTool;

import java.util.Map;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import org.apache.mina.core.session.IdleStatus;

import com.net.NetSession;
import com.net.SessionHandler;
import szy.command.MaterLoginCommand;
import szy.command.result.LoginSession;

public class MasterSession implements SessionHandler {
	private LoginSession loginResult;
	private NetSession session = null;
	/**
	 * Made once per instance with no permits. ControlConnector uses each instance for a single
	 * login.
	 */
	private Semaphore loginWait = new Semaphore(0);
	
	public MasterSession(){
		session = new NetSession();
		session.setHandler(this);
		session.setIdleTime(60);
		session.setAutoRetry(false);
		session.setSessionHandler(this);
	}
	
	private boolean sendLogin(String userId, String version, long timeout){
		boolean success = false;
		try {
			String cmd = new MaterLoginCommand(userId, version).toXml();
			cmd = cmd.replace("UTF-8", "GB2312");
			session.send(cmd.getBytes("GB2312"));
			
			success = loginWait.tryAcquire(timeout, TimeUnit.SECONDS);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return success;
	}
	
	/**
	 * 申请登录
	 * @param userId
	 * @param version
	 * @param timeout
	 * @return
	 */
	public LoginSession login(String userId, String version, long timeout){
		// loginResult is read only after the 1001 reply has released the wait, so a timeout gives
		// null and not a stale value.
		return sendLogin(userId, version, timeout)?loginResult:null;
	}

	@Override
	public void onOpened(NetSession paramO) {
	}

	@Override
	public void onClosed(NetSession session) {
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onMessageReceived(NetSession session, Object object) {
		try {
			String msg = new String((byte[]) object, "GB2312");
			Map root = XmlTool.xmlDecoder(msg);
			System.out.println(">>" + root);
			if(root.containsKey("commandname")){
				String cmd = (String) root.get("commandname");
				if ("1001".equals(cmd)) {
					loginResult = LoginSession.fromMap(root);
					loginWait.release();
				} 
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onMessageSent(NetSession session, Object object) {
	}

	@Override
	public void onIdle(NetSession session, IdleStatus idleStatus) {
	}

	public boolean connectTo(String ip, int port){
		return session.connect(ip, port);
	}

	public void setKeepAlive(boolean alive){
		session.setKeepAlive(alive);
	}

}
