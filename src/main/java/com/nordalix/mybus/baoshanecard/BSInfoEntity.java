/*
 * Serializable message shape for one card transaction. It holds terminal, application type, city
 * code and trade serial strings, an ordered list of APDUEntity steps, and a free-text message and
 * an order string, all stored through setters that do no validation.
 */
package com.nordalix.mybus.baoshanecard;

import java.io.Serializable;
import java.util.List;

// 宝山电子公交卡传输数据格式

public class BSInfoEntity implements Serializable{
	private String TERNO;// 终端号
	private String OPNO; // 应用类型
	private String SCODE; // 城市代码
	private String TRADENO; // 业务流水号
	private List<APDUEntity> APDU;

	private String msg;
	private String zfinfo;//订单 支付宝需要



	public String getTERNO() {
		return this.TERNO;
	}

	public void setTERNO(String TERNO) {
		this.TERNO = TERNO;
	}

	public String getOPNO() {
		return this.OPNO;
	}

	public void setOPNO(String OPNO) {
		this.OPNO = OPNO;
	}

	public String getSCODE() {
		return this.SCODE;
	}

	public void setSCODE(String SCODE) {
		this.SCODE = SCODE;
	}

	public String getTRADENO() {
		return this.TRADENO;
	}

	public void setTRADENO(String TRADENO) {
		this.TRADENO = TRADENO;
	}

	public List<APDUEntity> getAPDU() {
		return APDU;
	}

	/**
	 * Stores the caller's list object itself, not a copy, so later edits to that list show through
	 * getAPDU. The field stays null until this is called.
	 */
	public void setAPDU(List<APDUEntity> APDU) {
		this.APDU = APDU;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getZfinfo() {
		return zfinfo;
	}

	public void setZfinfo(String zfinfo) {
		this.zfinfo = zfinfo;
	}
}
