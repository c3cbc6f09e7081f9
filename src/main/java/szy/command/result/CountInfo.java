/*
 * Holds billing info parsed from a reply map: an added count, a user name and a begin time.
 */
package szy.command.result;

import java.util.Map;

/**
 * 计费信息
 */
public class CountInfo {

	//时长
	private long addCount=0;
	//用户名
	private String userName="";
	//开始时间
	private String beginTime="";
	
	/**
	 * 根据map创建CountInfo对象
	 * @param map   map
	 * @return CountInfo
	 */
	public static CountInfo fromMap(Map<String,String> map){
		
		CountInfo c= new CountInfo();
		try{
			// A missing or non-numeric addcount makes Long.valueOf throw NumberFormatException.
			// That sets the count to 0 and prints the trace, so "abc" gives 0. A missing username
			// or begintime is stored as null.
			c.setAddCount(Long.valueOf(map.get("addcount")).longValue());
		}catch( NumberFormatException e ){
			c.setAddCount(0);
			e.printStackTrace();
		}
		c.setUserName(map.get("username"));
		c.setBeginTime(map.get("begintime"));
		return c;
	}
	
	public long getAddCount() {
		return addCount;
	}
	public void setAddCount(long l) {
		this.addCount = l;
	}
	
	public void setUserName(String s) {
		this.userName = s;
	}
	
	public void setBeginTime(String s) {
		this.beginTime = s;
	}
}
