/*
 * Read-only value holder for one ledger record; it declares no setters or constructors, so nothing
 * in this class assigns its four fields.
 */
package com.nordalix.mybus.internetticket;

/**
 * 一条收支记录：说明、时间、金额和类型（1 充值，2 乘车扣款）
 */
public class RecordEntityInternetTicket {
	private String dealDesc;
	private String dealTM;
	private String money;
	private int dealType;

	public String getDealDesc() {
		return dealDesc;
	}

	public String getDealTM() {
		return dealTM;
	}

	public String getMoney() {
		return money;
	}

	public int getDealType() {
		return dealType;
	}
}
