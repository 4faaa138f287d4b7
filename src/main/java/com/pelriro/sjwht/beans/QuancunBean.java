/*
 * Mutable holder for one card transaction record: the raw record string plus time, amount and type
 * as display strings. Every field starts null, and nothing here parses tradeData into the other
 * fields.
 */
package com.pelriro.sjwht.beans;

/**
 * 卡内一条交易（圈存）记录：原始记录数据、交易时间、金额（元）和交易类型
 */
public class QuancunBean {
	private String tradeData;
	private String time;
	private String qcMoneyStr;
	private String tradeType;

	public String getTradeData() {
		return tradeData;
	}

	public void setTradeData(String tradeData) {
		this.tradeData = tradeData;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getQcMoneyStr() {
		return qcMoneyStr;
	}

	public void setQcMoneyStr(String qcMoneyStr) {
		this.qcMoneyStr = qcMoneyStr;
	}

	public String getTradeType() {
		return tradeType;
	}

	public void setTradeType(String tradeType) {
		this.tradeType = tradeType;
	}
}
