/*
 * Mutable parameter object for an activation request keyed by the card's printed and physical
 * numbers and types, with pledge, face and first money amounts. Every field is a string that
 * starts null.
 */
package com.pelriro.sjwht.beans.request;

/**
 * 激活申请（按卡片信息）请求参数
 */
public class ActiveRequest {
	private String phonenum;
	private String card_print_no;
	private String card_phy_no;
	private String card_main_type;
	private String card_sub_type;
	/**
	 * The three money amounts are strings with no unit or format applied here; pledge_money
	 * matches RechargeCardInfoBean by name.
	 */
	private String pledge_money;
	private String face_money;
	private String first_money;

	public String getPhonenum() {
		return phonenum;
	}

	public void setPhonenum(String phonenum) {
		this.phonenum = phonenum;
	}

	public String getCard_print_no() {
		return card_print_no;
	}

	public void setCard_print_no(String card_print_no) {
		this.card_print_no = card_print_no;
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

	public String getPledge_money() {
		return pledge_money;
	}

	public void setPledge_money(String pledge_money) {
		this.pledge_money = pledge_money;
	}

	public String getFace_money() {
		return face_money;
	}

	public void setFace_money(String face_money) {
		this.face_money = face_money;
	}

	public String getFirst_money() {
		return first_money;
	}

	public void setFirst_money(String first_money) {
		this.first_money = first_money;
	}
}
