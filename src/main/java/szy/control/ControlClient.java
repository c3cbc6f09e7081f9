/*
 * Sends requests to the control server over one NetSession as XML encoded in GB2312 and waits for
 * the matching replies. Each waiting request builds a command, creates a fresh semaphore with no
 * permits, sends, and waits up to timeout seconds. onMessageReceived decodes each reply, chooses a
 * branch by commandname, stores the parsed result in a field and releases that branch's semaphore.
 * Results pass through shared fields, so only one request of each kind can wait at a time, and a
 * reply that arrives after its timeout still overwrites the field. Some messages need no waiter:
 * 3004 is answered and stored as the subscription flag, 1091 is broadcast and saved, 1046 goes to
 * the handler, and 1029 refreshes lastHeartbeat.
 */
package szy.control;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.shenzhouying.dom4jXml.XmlTool;
import com.quatevex.history.HistoryDao;
import com.quatevex.util.ListUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import newv.szy.util.SZYApplication;

import org.apache.mina.core.session.IdleStatus;

import com.app.SessionManager;
import com.net.NetSession;
import com.net.SessionHandler;
import com.model.Record;

import szy.command.ClarityCommand;
import szy.command.CameraTopListCommand;
import szy.command.HistoryViewCommand;
import szy.command.LoginCommand;
import szy.command.NodeCameraQueryCommand;
import szy.command.NodeQueryCommand;
import szy.command.AlarmFlagCommand;
import szy.command.PushKeyCommand;
import szy.command.QueryRecordCommand;
import szy.command.RegisterCommand;
import szy.command.ReportCameraCommand;
import szy.command.SwitchTimeCommand;
import szy.command.UserInfoCommand;
import szy.command.ViewToggleCommand;
import szy.command.result.CameraServerInfo;
import szy.command.result.ConsumeRecord;
import szy.command.result.CountInfo;
import szy.command.result.GeoItem;
import szy.command.result.LoginResult;
import szy.command.result.NodeData;
import szy.command.result.NodeInfo;
import szy.command.result.NodeStatus;
import szy.command.result.VideoListInfo;

/**
 * 下控应用客户端
 */
public class ControlClient implements SessionHandler {
	private final String tag = "Connect2Control";
	private NetSession session = null;
	private Handler handler;
	private VideoListInfo pictureList;
	/**
	 * Every request replaces its wait with a new semaphore. A release that landed on the old
	 * semaphore after a timeout is dropped along with it. A reply that arrives before the first
	 * request of its kind finds the wait null, and the exception is caught in onMessageReceived.
	 */
	private Semaphore nodeListWait;
	private Semaphore cameraListWait;
	private Semaphore recordListWait;
	private Semaphore geoWait;
	private NodeStatus nodeStatus;
	private CountInfo addNodeResult;
	private Semaphore addNodeWait;
	private LoginResult loginResult;
	private Semaphore authWait;
	/**
	 * Milliseconds of the last 1029 reply. ConnectThread compares it with three session timeouts.
	 */
	private long lastHeartbeat = 0;
	private Semaphore reconnectWait;
	private Semaphore bindWait;
	private Semaphore armWait;
	private CameraServerInfo replayResult = null;
	private LinkedList<NodeInfo> nodeList = new LinkedList<NodeInfo>();
	private LinkedList<NodeData> cameraList = new LinkedList<NodeData>();
	private LinkedList<GeoItem> geoList;
	private LinkedList<NodeData> recordList = new LinkedList<NodeData>();
	private int armResult;
	private Semaphore pictureListWait;
	private LinkedList<Record> pendingList = null;
	private Semaphore replayWait;
	private HashMap<String, String> configResult = null;
	private Semaphore configWait;
	
	private String sessionKey = "";
	private int retryCount = 0;

	/**
	 * lastHeartbeat is seeded with the current time so that ConnectThread's silence check does not
	 * fire before the first reply. Auto-retry is off because reconnecting is left to
	 * ConnectThread.
	 */
	public ControlClient(){
		addNodeWait = new Semaphore(0);//新增节点
		reconnectWait = new Semaphore(0);//重连
		pictureListWait = new Semaphore(0);
		session = new NetSession();
		session.setHandler(this);
		session.setIdleTime(60);
		session.setAutoRetry(false);
		session.setSessionHandler(this);
		lastHeartbeat = System.currentTimeMillis();
	}
	
	/**
	 * 接收用户情况的方法
	 */
	private boolean sendAndWaitCameras(String username, String nodeId,
			long timeout) {
		boolean success = false;
		try {
			// The UTF-8 in the XML declaration is replaced so the header names GB2312, the
			// encoding getBytes really uses.
			String cmd = new NodeCameraQueryCommand(username, nodeId)
					.toXml().replace("UTF-8", "GB2312");
			System.out.println("w:" + cmd);
			// The semaphore is created before sending, so a fast 1003 reply releases this
			// request's semaphore and not an older one.
			cameraListWait = new Semaphore(0);
			session.send(cmd.getBytes("GB2312"));

			success = cameraListWait.tryAcquire(timeout, TimeUnit.SECONDS);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return success;
	}
	
	/**
	 * 上送观看记录的方法
	 */
	private boolean sendAndWaitHistory(ArrayList<Record> recordlist,long timeout){
		// Released by a 1045 reply, which fills recordList.
		boolean success = false;
		try {
			String cmd = new HistoryViewCommand(recordlist).toXml().replace("UTF-8", "GB2312");
			System.out.println("w:" + cmd);
			recordListWait = new Semaphore(0);
			session.send(cmd.getBytes("GB2312"));
			
			success = recordListWait.tryAcquire(timeout, TimeUnit.SECONDS);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return success;
	}


	/**
	 * 查询节点方法
	 */
	public boolean sendAndWaitNodes(String username, String subUserid,
			long timeout) {
		// True only if a 1002 reply fills nodeList and releases the wait within timeout seconds.
		boolean success = false;
		try {
			String cmd = new NodeQueryCommand(username, subUserid).toXml()
					.replace("UTF-8", "GB2312");
			System.out.println("::" + cmd);
			nodeListWait = new Semaphore(0);
			session.send(cmd.getBytes("GB2312"));

			success = nodeListWait.tryAcquire(timeout, TimeUnit.SECONDS);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return success;
	}
	
	
	/**
	 * 查询录像列表
	 */
	private boolean sendAndWaitPictures(String startdate, String enddate, String nodeId,String cameraId,String topNum, String msgType,long timeout){
		

		boolean success = false;
		try {
			// Released by a 1036 reply, which stores VideoListInfo.fromMap of that reply in
			// pictureList.
			pictureListWait = new Semaphore(0);
			String cmd = new QueryRecordCommand(startdate, enddate, nodeId,cameraId,topNum,msgType).toXml().replace("UTF-8", "GB2312");
			session.send(cmd.getBytes("GB2312"));

			success = pictureListWait.tryAcquire(timeout, TimeUnit.SECONDS);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return success;
	}
	
	/**
	 * 读取清晰度
	 */
	public HashMap<String,String> requestClarity(String cameraId,int clarity,long timeout){
		// The wait is timeout seconds. The result is null on timeout or when sending
		// fails.
		HashMap<String, String> ret = null;
		
		try {
			configResult  = null;
			
			String cmd = new ClarityCommand(cameraId,clarity).toXml().replace("UTF-8", "GB2312");
			System.out.println("w:" + cmd);
			configWait = new Semaphore(0);
			session.send(cmd.getBytes("GB2312"));
			
			// Released by a 1090 reply, which puts a new map holding its result and message
			// strings in configResult.
			if(configWait.tryAcquire(timeout, TimeUnit.SECONDS)){
				ret = configResult;
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return ret;
	}
	
	
	
	/**
	 * Waits for a 1001 reply. That reply stores LoginResult.fromMap in loginResult and releases
	 * authWait, and requestLogin then reads the field.
	 */
	private boolean sendAndWaitLogin(String username, String password,
			String deviceId, String version, long timeout) {
		boolean success = false;
		try {
			String cmd = new LoginCommand(username, password,
					deviceId, version).toXml().replace("UTF-8", "GB2312");
			authWait = new Semaphore(0);
			session.send(cmd.getBytes("GB2312"));

			success = authWait.tryAcquire(timeout, TimeUnit.SECONDS);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return success;
	}


	/**
	 *  返回地理位置新增
	 */
	public LinkedList<GeoItem> requestGeoItems(long timeout){
		// geoList is not cleared first. On a timeout or a failed send this returns the list from
		// the last 1011 reply, or null if none ever came.
		geoWait = new Semaphore(0);
		String cmd = new UserInfoCommand().toXml().replace("UTF-8", "GB2312");
		Log.d("1234","命令:" +  cmd);
		try {
			session.send(cmd.getBytes("GB2312"));
			geoWait.tryAcquire(timeout, TimeUnit.SECONDS);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return geoList;
	}
	
	
	/**
	 * 获取节点列表
	 * 
	 * @param userId
	 * @param nodeId
	 * @param timeout
	 * @return
	 */
	public LinkedList<NodeInfo> requestNodeInfos(String userId, String nodeId,
			long timeout) {
		// The result is cleared before sending, so a failed wait returns null rather than an
		// earlier list. The same pattern is used by requestNodeData, requestRecordData,
		// queryPictureList and requestLogin.
		nodeList = null;
		return this.sendAndWaitNodes(userId, nodeId, timeout) ? nodeList
				: null;
	}
	
	
	/**
	 * 获取用户列表
	 *  
	 * @param nodeId
	 * @param snodeid
	 * @param timeout
	 * @return
	 */
	public LinkedList<NodeData> requestNodeData(String userId, String nodeId,
			long timeout) {
		cameraList = null;
		return this.sendAndWaitCameras(userId, nodeId, timeout) ? cameraList
				: null;
	}

	public LinkedList<NodeData> requestRecordData(ArrayList<Record> recordlist, long timeout) {
		recordList = null;

		return this.sendAndWaitHistory(recordlist, timeout)?recordList:null;
	}

	/**
	 * 求情视频分片 
	 */
	public synchronized VideoListInfo queryPictureList(String startdate, String enddate, String nodeId, String cameraId, String topNum, String msgType, long timeout){
		// This is synchronized on the client, so two picture queries cannot share pictureListWait.
		// No other request method takes this lock.
		pictureList = null;
		return this.sendAndWaitPictures(startdate, enddate, nodeId, cameraId, topNum, msgType, timeout)?pictureList:null;
	}

	/**
	 * 登陆方法
	 * 
	 * @param userId
	 * @param pwd
	 * @param deviceId
	 * @param version
	 * @param timeout
	 * @return
	 */
	public LoginResult requestLogin(String userId, String pwd, String deviceId,
			String version, long timeout) {
		loginResult = null;
		return this.sendAndWaitLogin(userId, pwd, deviceId, version, timeout) ? loginResult
				: null;
	}
	
	@Override
	public void onOpened(NetSession paramO) {

	}

	@Override
	public void onClosed(NetSession paramO) {
		setKeepAlive(false);
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void onMessageReceived(NetSession session, Object object) {
		// Messages without commandname, and commandnames with no branch here, are ignored. Any
		// exception inside a branch is only logged, so the request waiting on that branch times
		// out.
		try {
			String strMsg = new String((byte[]) object, "GB2312");
			
			Map root = XmlTool.xmlDecoder(strMsg);
			Log.d(tag, "recv = " + root);
			if (root.containsKey("commandname")) {
				String cmd = (String) root.get("commandname");
				if ("1001".equals(cmd)) {//登录返回
					loginResult = LoginResult.fromMap(root);
					authWait.release();
				} else if ("1002".equals(cmd)) {//查询节点返回
					nodeList = NodeInfo.parseList(root);
					nodeListWait.release();
					Log.d("1234","节点返回"+nodeList.size());
				} else if ("1003".equals(cmd)) {//查询查询用户返回
					cameraList = ListUtil.parseNodeList(root);
					cameraListWait.release();
				} else if ("1045".equals(cmd)) {//上送观看记录返回
					Log.d("历史观看","查询结果:" +  root);
				
					recordList = ListUtil.parseNodeList(root);
					recordListWait.release();
				}else if ("1036".equals(cmd)) {
					
					pictureList = VideoListInfo.fromMap(root);
					pictureListWait.release();
				} else if("1029".equals(cmd)){
					// No semaphore is involved. Only the time is recorded for ConnectThread's
					// check.
					lastHeartbeat = System.currentTimeMillis();
					Log.i(tag, "心跳返回");
					
				} else if ("1033".equals(cmd)) { //新增节点
					addNodeResult = CountInfo.fromMap(root);
					addNodeWait.release();
					Log.i(tag, "新增节点返回" + addNodeResult.getAddCount());
				} else if ("1030".equals(cmd)) {	//重连
					try {
						// Only a result above zero releases the wait. A zero, negative or
						// non-numeric result leaves sendReconnect to time out, and tryLogin counts
						// that as a failure.
						int code = Integer.parseInt((String)root.get("result"));
						if (code > 0) {

							reconnectWait.release();
							Log.i(tag, "重连成功");
						}
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				} else if ("1011".equals(cmd)) {//地理位置返回
					geoList = GeoItem.parseList(root);
					geoWait.release();
					Log.d("1234","地理位置返回"+geoList.size());
				}
					/*重播放返回*/
					else if ("2002".equals(cmd)) {
					replayResult = CameraServerInfo.fromMap(root);
					replayWait.release();
				} 
					
					else if("1075".equals(cmd)){//提交个推ID返回
						try{
							Log.d("getui", "提交个推ID结果=" + (String)root.get("result"));
							// Replies 1030, 1075 and 1074 each release the wait of their own
							// request: sendReconnect, bindPushId and requestArm.
							if(Integer.parseInt((String)root.get("result")) == 10000){
								bindWait.release();
							}
						}catch(Exception e){
							e.printStackTrace();
						}
					}
					
					//节点异常响应回写返回
					else if("1089".equals(cmd)){  
						try {
							Log.d("1234", "strMsg1089=" + strMsg);
							// Copies the reply's node, camera and address fields into a new
							// NodeStatus and releases the wait that registerCamera created.
							nodeStatus = new NodeStatus();
							nodeStatus.setErrorDescribe((String) root.get("errornodescribe"));
							nodeStatus.setNodeId((String) root.get("nodeid"));
							nodeStatus.setResult((String) root.get("result"));
							nodeStatus.setCameraId((String)root.get("cameraid"));
							nodeStatus.setRemoteIp((String)root.get("remoteip"));
							nodeStatus.setRemotePort((String)root.get("remoteport"));
							nodeStatusWait.release();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					//查询状态返回
					else if("1074".equals(cmd)){
						
						// A non-numeric result throws before the release, so requestArm then
						// waits its full timeout.
						armResult = Integer.parseInt((String)root.get("result"));
						armWait.release();
					} else if("3004".equals(cmd)){
						// switchtimemin and commandid are sent back before the flag is stored. A
						// switch of "1" marks the session subscribed; any other value, or a
						// missing one, marks it unsubscribed.
						String canSee = (String) root.get("switch");	
						Log.d("1234", "可否观看=" + canSee);
						sendControl((String)root.get("switchtimemin"),(String) root.get("commandid"));
						SessionManager.getInstance().setSubscribed("1".equals(canSee));
						

					}  else if("1090".equals(cmd)){
						
						Log.d("1234", "清晰度调整1" + root);
						configResult = new HashMap<String, String>();
						configResult.put("result", (String)root.get("result"));
						configResult.put("message", (String)root.get("message"));
						configWait.release();
						
					}  else if("1091".equals(cmd)){//清晰度调整推送
						Log.d("1234", "清晰度调整2" + root);
						Intent intent = new Intent("szy.notify.clarity");
						intent.putExtra("cameraid", (String) root.get("cameraid"));
						// A non-numeric clarity throws here, so neither the broadcast nor the
						// stored update happens.
						intent.putExtra("clarity", Integer.parseInt((String) root.get("clarity")));
						SZYApplication.getInstance().sendBroadcast(intent);
						new HistoryDao(SZYApplication.getInstance()).updateClarity((String) root.get("cameraid"),(String) root.get("clarity"));
						
					} else if("1046".equals(cmd)){//查询记录返回
						LinkedList<ConsumeRecord> records = ConsumeRecord.parseList(root);
						// The records are posted with what = 1006 only when a handler is set;
						// otherwise the reply is only logged.
						if(handler != null){
							Message msg = new Message();
							msg.what = 1006;
							msg.obj = records;
							handler.sendMessage(msg);
						}
						Log.d(tag,"查询记录返回:" + root);
					} 
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onMessageSent(NetSession paramO, Object message) {
		try {
			Log.d(tag, "send = " + new String((byte[]) message, "GB2312"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onIdle(NetSession paramO, IdleStatus paramIdleStatus) {

	}

	
	public void sendControl(String switchtimemin,String commandid){
		try {
			// No reply is awaited. This is the answer sent for a 3004 message.
			String cmd = new SwitchTimeCommand(switchtimemin,commandid).toXml().replace("UTF-8","GB2312");
			session.send(cmd.getBytes("GB2312"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 发送摄像头请求
	 * 
	 * @param nodeId
	 * @param cameraId
	 * @param topCount
	 * @param floatCount
	 */
	public void submitLike(String nodeId, String cameraId, int topCount, int floatCount) {
		try {
			CameraTopListCommand cmd = new CameraTopListCommand(nodeId, cameraId, topCount, floatCount);
			// The node and camera are cached under the command's id before sending, and nothing
			// waits for a reply here.
			SessionManager.getInstance().cacheUrl(cmd.getCommandId(), nodeId, cameraId);
			String str = cmd.toXml().replace("UTF-8", "GB2312");
			session.send(str.getBytes("GB2312"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setKeepAlive(boolean alive) {
		try {
			session.setKeepAlive(alive);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public boolean isConnected(){
		// Any exception from the session reads as not connected.
		boolean success = false;
		try {
			success = session.isConnected();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return success;
	}
	
	/**
	 * 连接
	 * 
	 * @param ip
	 * @param port
	 */
	public boolean connectTo(String ip, int port) {
		boolean success = false;
		try {
			success = session.connect(ip, port);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return success;
	}
	
	/**
	 * 提交个推id的方法
	 */
	public boolean bindPushId(String clubId, String appId, String cid,long timeout){
		
		// ConnectThread passes the session's user id as clubId and waits 3 s.
		boolean success = false;
		try {
			PushKeyCommand regcmd = new PushKeyCommand(clubId, appId, cid);
			String cmd = regcmd.toXml().replace("UTF-8", "GB2312");
			bindWait = new Semaphore(0);
			session.send(cmd.getBytes("GB2312"));
			// Released only by a 1075 reply with result 10000.
			success = bindWait.tryAcquire(timeout, TimeUnit.SECONDS);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return success;
	}
	
	
	/**
	 * 重新登录方法
	 */
	public boolean sendReconnect(String userName, String password,String deviceId,String oem, String version,long wait) {
		// wait is in seconds. The result is true only when a 1030 reply with a positive result
		// releases reconnectWait in time.
		boolean success = false;
		try {
			RegisterCommand regcmd = new RegisterCommand(userName, password, deviceId,oem, version);
			String cmd = regcmd.toXml().replace("UTF-8", "GB2312");
			reconnectWait = new Semaphore(0);
			session.send(cmd.getBytes("GB2312"));
			success = reconnectWait.tryAcquire(wait, TimeUnit.SECONDS);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return success;
	}
	
	
	/**状态查询*/
	public int requestArm(String nodeId,String cameraId,String flag,long timeout){
		try {
			
			AlarmFlagCommand regcmd = new AlarmFlagCommand(nodeId, cameraId, flag);
			String cmd = regcmd.toXml().replace("UTF-8", "GB2312");
			// Cleared first, so 0 comes back on timeout or when sending fails.
			armResult = 0;
			armWait = new Semaphore(0);
			session.send(cmd.getBytes("GB2312"));
			armWait.tryAcquire(timeout, TimeUnit.SECONDS);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return armResult;
		
		
	}

	/**
	 * 发送心跳包
	 */
	public void sendHeartbeat() {
		// The heartbeat is a ViewToggleCommand(true). Nothing waits for it, and the 1029 reply
		// updates lastHeartbeat later on the receiving side.
		String cmd = new ViewToggleCommand(true).toXml().replace("UTF-8",
				"GB2312");
		try {
			session.send(cmd.getBytes("GB2312"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * ConnectThread calls this to start a fresh silence window after it turns keep-alive off.
	 */
	public void setLastHeartbeat(long lastHeartbeat) {
		this.lastHeartbeat = lastHeartbeat;
	}

	
	public long getLastHeartbeat() {
		return lastHeartbeat;
	}

	/**
	 * Returns the NodeStatus built from a 1089 reply. It comes back null when no reply arrives
	 * within timeout seconds or when sending fails.
	 */
	public NodeStatus registerCamera(String deviceId, String nodeName,String cameraName,long timeout) {
		nodeStatus = null;
		nodeStatusWait = new Semaphore(0);
		try {
			ReportCameraCommand schCmd = new ReportCameraCommand(deviceId, nodeName, cameraName);
			String cmd = schCmd.toXml();
			Log.d("1234", "send1089=" + cmd);
			cmd = cmd.replace("UTF-8", "GB2312");
			session.send(cmd.getBytes("GB2312"));

			nodeStatusWait.tryAcquire(timeout, TimeUnit.SECONDS);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return nodeStatus;
	}
	/**
	 * Created anew by every registerCamera call and released by the 1089 branch.
	 */
	private Semaphore nodeStatusWait;

	/** The same requests under the names the play screen uses. */
	public LinkedList<NodeInfo> queryDetails(String userId, String nodeId, long timeout) { return requestNodeInfos(userId, nodeId, timeout); }
	public LinkedList<NodeData> queryNodes(String userId, String nodeId, long timeout) { return requestNodeData(userId, nodeId, timeout); }

	
}
