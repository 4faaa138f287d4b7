/*
 * Mutable parameter object for confirming an activation result. It carries the user phone number,
 * a sequence value, the issuer main and sub codes, and the card's number, physical number and
 * types. Every field starts null and the accessors hold no logic.
 */
package com.pelriro.sjwht.beans.request;

/**
 * 激活结果确认请求参数
 */
public class ActiveConfirmRequest {
	/**
	 * phonenum takes the value that AppConst.userName holds as the phone number used in requests.
	 */
	private String phonenum;
	private String sequence;
	private String issuer_main_code;
	private String issuer_sub_code;
	/**
	 * The four card fields share names with RechargeCardInfoBean, so they can be filled from it
	 * one setter at a time.
	 */
	private String card_no;
	private String card_phy_no;
	private String card_main_type;
	private String card_sub_type;

	public String getPhonenum() {
		return phonenum;
	}

	public void setPhonenum(String phonenum) {
		this.phonenum = phonenum;
	}

	public String getSequence() {
		return sequence;
	}

	public void setSequence(String sequence) {
		this.sequence = sequence;
	}

	public String getIssuer_main_code() {
		return issuer_main_code;
	}

	public void setIssuer_main_code(String issuer_main_code) {
		this.issuer_main_code = issuer_main_code;
	}

	public String getIssuer_sub_code() {
		return issuer_sub_code;
	}

	public void setIssuer_sub_code(String issuer_sub_code) {
		this.issuer_sub_code = issuer_sub_code;
	}

	public String getCard_no() {
		return card_no;
	}

	public void setCard_no(String card_no) {
		this.card_no = card_no;
	}

	public String getCard_phy_no() {
		return card_phy_no;
	}

	public void setCard_phy_no(String card_phy_no) {
		this.card_phy_no = card_phy_no;
	}

	public String getCard_main_type() {
		return card_main_type;
	}

	public void setCard_main_type(String card_main_type) {
		this.card_main_type = card_main_type;
	}

	public String getCard_sub_type() {
		return card_sub_type;
	}

	public void setCard_sub_type(String card_sub_type) {
		this.card_sub_type = card_sub_type;
	}
}
