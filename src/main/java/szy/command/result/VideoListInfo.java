/*
 * Holds a video list reply as ten raw strings copied from the map. Nothing here splits a list into
 * its entries.
 */
package szy.command.result;

import java.util.Map;

/**
 * 录像列表信息
 */
public class VideoListInfo {

	/**
	 * Each field keeps the whole list text of one reply key, for example cameraNameList from
	 * cameranamelist. All fields stay null until fromMap sets them.
	 */
	private String cameraNameList;
	private String nodeNameList;
	private String urlList;
	private String msgValueList;
	private String timeList;
	private String typeList;
	private String nodeIdList;
	private String cameraIdList;
	/**
	 * longList and latList come from longlist and latlist; they have setters but no getters here.
	 */
	private String longList;
	private String latList;
	
	/**
	 * Returns null rather than an empty object when the map has no urllist value, so callers must
	 * check for null. Any other key may be absent, which leaves its field null.
	 */
	public static VideoListInfo fromMap(Map<String, String> map){
		VideoListInfo vl = new VideoListInfo();
		if(map.get("urllist")!=null){
			vl.setCameraNameList(map.get("cameranamelist"));
			vl.setMsgValueList(map.get("msgvaluelist"));
			vl.setNodeNameList(map.get("nodenamelist"));
			vl.setTimeList(map.get("timelist"));
			vl.setTypeList(map.get("typelist"));
			vl.setUrlList(map.get("urllist"));
			vl.setCameraIdList(map.get("cameraidlist"));
			vl.setNodeIdList(map.get("nodeidlist"));
			vl.setLongList(map.get("longlist"));
			vl.setLatList(map.get("latlist"));
		}else{
			vl=null;
		}
		return vl;
	}
	public String getNodeIdList() {
		return nodeIdList;
	}
	public void setLongList(String longList) {
		this.longList = longList;
	}
	
	public String getCameraIdList() {
		return cameraIdList;
	}
	public void setLatList(String latList) {
		this.latList = latList;
	}
	public String getCameraNameList() {
		return cameraNameList;
	}
	public void setNodeIdList(String nodeIdList) {
		this.nodeIdList = nodeIdList;
	}
	public String getTimeList() {
		return timeList;
	}
	public void setCameraIdList(String cameraIdList) {
		this.cameraIdList = cameraIdList;
	}
	public String getTypeList() {
		return typeList;
	}
	public void setNodeNameList(String nodeNameList) {
		this.nodeNameList = nodeNameList;
	}
	public String getUrlList() {
		return urlList;
	}
	public void setCameraNameList(String cameraNameList) {
		this.cameraNameList =cameraNameList;
	}
	public String getMsgValueList() {
		return msgValueList;
	}
	public void setTimeList(String timeList) {
		this.timeList = timeList;
	}
	public void setTypeList(String typeList) {
		this.typeList = typeList;
	}
	public void setUrlList(String urlList) {
		this.urlList = urlList;
	}
	public void setMsgValueList(String msgValueList) {
		this.msgValueList = msgValueList;
	}
	
}
