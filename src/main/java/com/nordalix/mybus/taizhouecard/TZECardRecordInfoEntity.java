/*
 * Wraps one card-record reply: a text result flag and a single page object of records, not a list.
 */
package com.nordalix.mybus.taizhouecard;

/**
 * 卡交易记录查询的应答：msg 1 成功，info 为一页记录
 */
public class TZECardRecordInfoEntity {

	private String msg;
	private TZECardRecordEntity info;

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public TZECardRecordEntity getInfo() {
		return info;
	}

	public void setInfo(TZECardRecordEntity info) {
		this.info = info;
	}
}
