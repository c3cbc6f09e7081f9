/*
 * Turns parallel '&'-separated reply lists into consumption records. The record id list drives the
 * loop, and each other list gives one field per step. Fields that are not set stay as empty
 * strings.
 */
package szy.command.result;

import java.util.LinkedList;
import java.util.Map;

public class ConsumeRecord {
	private String recordId="";//记录id
	private String consumeNum="";//消费个数
	private String money="";//费用
	private String time="";//时间
	private String remark="";//备注
	/**
	 * 解析消费记录列表
	 */
	public static LinkedList<ConsumeRecord> parseList(Map<String,String> map){
		
		LinkedList<ConsumeRecord> records = new LinkedList<ConsumeRecord>();
		
		String recordIdList = map.get("recordidlist");
		String consumeNumList = map.get("consumenumlist");
		String moneyList = map.get("moneylist");
		String timeList = map.get("timelist");
		String remarkList = map.get("remarklist");
		
		// A null recordidlist throws at the first indexOf, which is caught here, and the empty
		// list is returned.
		try{
			// The loop runs while an '&' follows a non-empty id, so text after the last '&' never
			// becomes a record. For example, "a&b&" gives two records, "a&b" gives one, and an
			// empty list or one starting with '&' gives none.
			int sp = recordIdList.indexOf("&");
			while(sp>0){
				ConsumeRecord cr = new ConsumeRecord();
				try{
					cr.setRecordId(recordIdList.substring(0, sp));
					recordIdList = recordIdList.substring(sp+1);
				}catch(Exception e){
					e.printStackTrace();
				}
				try{
					if(consumeNumList!=null){
						// sp is reused for each secondary list. A list with no '&' left gets -1,
						// substring throws, and only that record's field keeps its default.
						sp = consumeNumList.indexOf("&");
						cr.setConsumeNum(consumeNumList.substring(0, sp));
						consumeNumList = consumeNumList.substring(sp+1);
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				try{
					if(moneyList!=null){
						sp = moneyList.indexOf("&");
						cr.setMoney(moneyList.substring(0, sp));
						moneyList = moneyList.substring(sp+1);
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				try{
					if(timeList!=null){
						sp = timeList.indexOf("&");
						cr.setTime(timeList.substring(0, sp));
						timeList = timeList.substring(sp+1);
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				try{
					if(remarkList!=null){
						sp = remarkList.indexOf("&");
						cr.setRemark(remarkList.substring(0, sp));
						remarkList = remarkList.substring(sp+1);
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				
				records.add(cr);
				// Recomputed from the id list, because the other lists have overwritten sp.
				sp = recordIdList.indexOf("&");
			}
		}catch(Exception e){
			
		}
		return records;
	}

	
	public void setRecordId(String s) {
		this.recordId = s;
	}

	public void setConsumeNum(String s) {
		this.consumeNum = s;
	}

	public void setMoney(String s) {
		this.money = s;
	}


	public void setTime(String s) {
		this.time = s;
	}

	public void setRemark(String s) {
		this.remark = s;
	}

}
