/*
 * Builds command 1045, which asks the session's current user for the viewing history of a list of
 * recorded cameras, and logs the joined id list.
 */
package szy.command;

import android.util.Log;

import com.app.ServerConfig;
import com.app.SessionManager;
import com.model.Record;
import com.shenzhouying.dom4jXml.XmlTool;
import com.utility.TinyXml;

import java.util.ArrayList;

/**
 * 获取历史观看
 */
public class HistoryViewCommand extends ViewCommand {

	public HistoryViewCommand(ArrayList<Record> records)
	{
		super();
		params.put("commandname","1045");
		params.put("userid", SessionManager.getInstance().getUserId()); 
		params.put("cameraidlist", joinCameraIds(records));
		Log.d("历史观看", "开始查询:"+ joinCameraIds(records));
	}
	public String toXml() {
		if(ServerConfig.enabled){
			TinyXml t=new TinyXml();
			return t.buildCommand(params);
		}
		else		
			return XmlTool.xmlEncoder(params);
	}
	
	/**
	 * Wraps each record id in two single quotes on each side and separates the ids with commas, so
	 * ids 5 and 7 give ''5'',''7''. A null or empty list gives an empty string.
	 */
	public String joinCameraIds(ArrayList<Record> records) {
		if(records!=null){
			String cameraIds = "";
			for(int i=0; i<records.size(); i++){
				cameraIds += "''";
				cameraIds = cameraIds + records.get(i).getId();
				cameraIds = cameraIds + "''";
				if(i<records.size()-1) cameraIds+=",";
			}
			return cameraIds;
		}
		return "";
	}

}
