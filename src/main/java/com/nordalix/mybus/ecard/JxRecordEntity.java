/*
 * Plain holder for one transaction record read from the card, with a getter and setter per field
 * and no conversion of what it stores.
 */
package com.nordalix.mybus.ecard;

/**
 * 卡片上的一条交易记录：交易序号、透支限额、交易金额（分）、交易类型、终端编号、日期 yyyyMMdd、时间 HHmmss，均为卡片记录里的原始十六进制或数字串
 */
public class JxRecordEntity {

	/**
	 * Every field is a String and stays null until its setter runs, so any parsing or formatting
	 * is done by callers.
	 */
	private String transactionNo;
	private String overdrawMoney;
	private String transactionMoney;
	private String transactionType;
	private String posNo;
	private String transactionDate;
	private String transactionTime;

	public String getTransactionNo() {
		return transactionNo;
	}

	public void setTransactionNo(String transactionNo) {
		this.transactionNo = transactionNo;
	}

	public String getOverdrawMoney() {
		return overdrawMoney;
	}

	public void setOverdrawMoney(String overdrawMoney) {
		this.overdrawMoney = overdrawMoney;
	}

	public String getTransactionMoney() {
		return transactionMoney;
	}

	public void setTransactionMoney(String transactionMoney) {
		this.transactionMoney = transactionMoney;
	}

	public String getTransactionType() {
		return transactionType;
	}

	public void setTransactionType(String transactionType) {
		this.transactionType = transactionType;
	}

	public String getPosNo() {
		return posNo;
	}

	public void setPosNo(String posNo) {
		this.posNo = posNo;
	}

	public String getTransactionDate() {
		return transactionDate;
	}

	public void setTransactionDate(String transactionDate) {
		this.transactionDate = transactionDate;
	}

	public String getTransactionTime() {
		return transactionTime;
	}

	public void setTransactionTime(String transactionTime) {
		this.transactionTime = transactionTime;
	}
}
