package newv.szy.util;

import szy.login.HistoryRecord;

/** 登录页下拉框里保存的一个账号：与登录历史记录同一个形状。 */
public class AccountItem extends HistoryRecord {
}
