/*
 * Mutable parameter object asking the server for an activation MAC from card details: identifiers,
 * types, start flag, pledge money, end time and sold date. It also carries the card's random
 * challenge. Every field is a string that starts null.
 */
package com.pelriro.sjwht.beans.request;

/**
 * 激活取MAC请求参数（按卡片信息）
 */
public class ActiveGetMacRequest {
	private String phonenum;
	private String card_no;
	private String card_main_type;
	private String card_sub_type;
	/**
	 * random carries the card challenge, the same role MacCommon.random plays for file changes.
	 */
	private String random;
	private String start_flag;
	private String pledge_money;
	/**
	 * end_time and sold_date are plain strings; no date format is fixed or checked here.
	 */
	private String end_time;
	private String sold_date;
	/**
	 * is_test is a String rather than a boolean, so its accepted values are whatever the caller
	 * and server agree to send.
	 */
	private String is_test;

	public String getPhonenum() {
		return phonenum;
	}

	public void setPhonenum(String phonenum) {
		this.phonenum = phonenum;
	}

	public String getCard_no() {
		return card_no;
	}

	public void setCard_no(String card_no) {
		this.card_no = card_no;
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

	public String getRandom() {
		return random;
	}

	public void setRandom(String random) {
		this.random = random;
	}

	public String getStart_flag() {
		return start_flag;
	}

	public void setStart_flag(String start_flag) {
		this.start_flag = start_flag;
	}

	public String getPledge_money() {
		return pledge_money;
	}

	public void setPledge_money(String pledge_money) {
		this.pledge_money = pledge_money;
	}

	public String getEnd_time() {
		return end_time;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}

	public String getSold_date() {
		return sold_date;
	}

	public void setSold_date(String sold_date) {
		this.sold_date = sold_date;
	}

	public String getIs_test() {
		return is_test;
	}

	public void setIs_test(String is_test) {
		this.is_test = is_test;
	}
}
