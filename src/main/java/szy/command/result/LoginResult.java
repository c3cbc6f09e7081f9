package szy.command.result;

import java.util.Map;

/**
 * 登录注册命令操作结果
 */
public class LoginResult {
	
	//返回信息
	private int result=0;
	//用户类型
	private int userType=0;
	//用户id
	private String userId;
	//单位名
	private String clubName;
	//更新地址
	private String updateIp;
	//版本id
	private String versionId;
	//版本名称
	private String versionName;
	//模块id列表
	private String moduleIdList;
	//模块名称列表
	private String moduleNameList;
	private String roleValue;
	//图片名称
	private String imageName;
	//公司名称
	private String companyName;
	//下载信息
	private String downloadMsg;
	//保持连接时间
	private String keepLiveTime;
	//当前版本
	private String nowVersion;
	//msg
	private String msg;
	//最大在线数
	private String maxOnlineNum = "0";
	//平台更新地址
	private String oemUrlName = "";
	//平台更新ip
	private String oemUpdateIp = "";
	//短信信息
	private String smsMsg = "";
	
	/**
	 * Builds a result from the parsed reply map. Only result and usertype are converted; every
	 * other field keeps the reply string as it is.
	 */
	public static LoginResult fromMap(Map<String, String> map){

		LoginResult r =new LoginResult();
		// A missing or non-numeric result or usertype throws NumberFormatException to the caller,
		// because Integer.valueOf rejects null and nothing here catches it. For example "0" parses
		// to 0, but "abc" throws.
		r.setResult(Integer.valueOf(map.get("result")).intValue());
		r.setUserType(Integer.valueOf(map.get("usertype")).intValue());
		// String fields take the map value directly, so an absent key leaves the field null.
		r.setUserId(map.get("userid"));
		r.setClubName(map.get("clubname"));
		r.setUpdateIp(map.get("updateip"));
		r.setVersionId(map.get("versionid"));
		r.setVersionName(map.get("versionname"));
		r.setModuleIdList(map.get("moduleidlist"));
		r.setModuleNameList(map.get("modulenamelist"));
		r.setRoleValue(map.get("rolevalue"));
		r.setImageName(map.get("imagename"));
		r.setCompanyName(map.get("companyname"));
		r.setDownloadMsg(map.get("downloadmsg"));
		r.setKeepLiveTime(map.get("keeplivetime"));
		r.setNowVersion(map.get("nowversion"));
		r.setMsg(map.get("msg"));
		// These four fields have non-null defaults, but any absent key overwrites them with null.
		// The defaults hold only for objects made without fromMap.
		r.setMaxOnlineNum(map.get("maxonlinenum"));
		r.setOemUrlName(map.get("oemurlname"));
		r.setOemUpdateIp(map.get("oemupdateip"));
		r.setSmsMsg(map.get("smsmsg"));
		return r;
	}
	
	
	/**
	 * @return the oemUpdateIp
	 */
	public String getOemUpdateIp() {
		return oemUpdateIp;
	}
	/**
	 * @return the result
	 */
	public int getResult() {
		// This is 0 until set; fromMap always sets it from the reply or throws.
		return result;
	}
	/**
	 * @param result the result to set
	 */
	public void setResult(int result) {
		this.result = result;
	}
	/**
	 * @param oemUrlName the oemUrlName to set
	 */
	public void setOemUrlName(String oemUrlName) {
		this.oemUrlName = oemUrlName;
	}
	/**
	 * @return the maxOnlineNum
	 */
	public String getMaxOnlineNum() {
		// Returned as a string, so callers that need a number must parse it; it can be null after
		// fromMap.
		return maxOnlineNum;
	}
	/**
	 * @param oemUpdateIp the oemUpdateIp to set
	 */
	public void setOemUpdateIp(String oemUpdateIp) {
		this.oemUpdateIp = oemUpdateIp;
	}
	/**
	 * @param smsMsg the smsMsg to set
	 */
	public void setSmsMsg(String smsMsg) {
		this.smsMsg = smsMsg;
	}
	/**
	 * @return the nowVersion
	 */
	public String getNowVersion() {
		return nowVersion;
	}
	/**
	 * @param userId the userId to set
	 */
	public void setUserId(String userId) {
		this.userId = userId;
	}
	/**
	 * @return the userType
	 */
	public int getUserType() {
		return userType;
	}
	/**
	 * @param userType the userType to set
	 */
	public void setUserType(int userType) {
		this.userType = userType;
	}
	/**
	 * @return the userId
	 */
	public String getUserId() {
		return userId;
	}

	/**
	 * @param clubName the clubName to set
	 */
	public void setClubName(String clubName) {
		this.clubName = clubName;
	}
	/**
	 * @return the clubName
	 */
	public String getClubName() {
		return clubName;
	}
	/**
	 * @param updateIp the updateIp to set
	 */
	public void setUpdateIp(String updateIp) {
		this.updateIp = updateIp;
	}
	/**
	 * @param versionId the versionId to set
	 */
	public void setVersionId(String versionId) {
		this.versionId = versionId;
	}
	/**
	 * @param versionName the versionName to set
	 */
	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}
	/**
	 * @return the moduleIdList
	 */
	public String getModuleIdList() {
		return moduleIdList;
	}
	/**
	 * @param moduleIdList the moduleIdList to set
	 */
	public void setModuleIdList(String moduleIdList) {
		this.moduleIdList = moduleIdList;
	}
	/**
	 * @return the moduleNameList
	 */
	public String getModuleNameList() {
		return moduleNameList;
	}
	/**
	 * @param moduleNameList the moduleNameList to set
	 */
	public void setModuleNameList(String moduleNameList) {
		this.moduleNameList = moduleNameList;
	}
	/**
	 * @param roleValue the roleValue to set
	 */
	public void setRoleValue(String roleValue) {
		this.roleValue = roleValue;
	}
	/**
	 * @param imageName the imageName to set
	 */
	public void setImageName(String imageName) {
		this.imageName = imageName;
	}
	/**
	 * @param companyName the companyName to set
	 */
	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}
	/**
	 * @param downloadMsg the downloadMsg to set
	 */
	public void setDownloadMsg(String downloadMsg) {
		this.downloadMsg = downloadMsg;
	}
	/**
	 * @param keepLiveTime the keepLiveTime to set
	 */
	public void setKeepLiveTime(String keepLiveTime) {
		this.keepLiveTime = keepLiveTime;
	}
	/**
	 * @return the keepLiveTime
	 */
	public String getKeepLiveTime() {
		// Kept as the raw reply string; no unit or range check happens here.
		return keepLiveTime;
	}
	/**
	 * @param nowVersion the nowVersion to set
	 */
	public void setNowVersion(String nowVersion) {
		this.nowVersion = nowVersion;
	}
	/**
	 * @param msg the msg to set
	 */
	public void setMsg(String msg) {
		this.msg = msg;
	}
	/**
	 * @param maxOnlineNum the maxOnlineNum to set
	 */
	public void setMaxOnlineNum(String maxOnlineNum) {
		this.maxOnlineNum = maxOnlineNum;
	}


}
