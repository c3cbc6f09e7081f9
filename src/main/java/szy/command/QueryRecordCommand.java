/*
 * Builds command 1036, which queries records between two times for a node. The user id comes from
 * SessionManager, and the finished parameter map is logged.
 */
package szy.command;

import android.util.Log;

import com.app.ServerConfig;
import com.app.SessionManager;
import com.shenzhouying.dom4jXml.XmlTool;
import com.utility.TinyXml;

/**
 * 查询录像列表
 */
public class QueryRecordCommand extends ViewCommand {

	public QueryRecordCommand(String beginTime,String endTime,String nodeId
			,String cameraId,String topNum,String msgType){
		super();
		params.put("commandname","1036");
		params.put("userid",SessionManager.getInstance().getUserId());
		params.put("begintime",beginTime);
		params.put("endtime",endTime);
		params.put("nodeid",nodeId);
		// The cameraid key is added only for a non-empty id; null or "" leaves the key out of
		// params altogether.
		if(cameraId!=null && !cameraId.equals(""))
			params.put("cameraid",cameraId);
		params.put("topnum",topNum);
		params.put("msgtype",msgType);
		Log.d("wceshi", "send::"+params);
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
