/*
 * Mutable holder of every card value a recharge uses. Values are stored as strings exactly as set,
 * including balance, money amounts and counters, so any arithmetic or format check falls to the
 * caller. All sixteen fields start null, and each has one getter and one setter with no logic.
 */
package com.pelriro.sjwht.beans;

/**
 * 充值所需的卡片数据，读卡时一次取齐，充值各步骤从这里取值
 */
public class RechargeCardInfoBean {
	/**
	 * Three card identifiers are kept apart: ActiveRequest takes card_print_no and card_phy_no,
	 * while ActiveConfirmRequest takes card_no and card_phy_no under the same names.
	 */
	private String card_no;
	private String card_print_no;
	private String card_phy_no;
	/**
	 * The type fields share their names with CardInfoBean and the request beans, so values move
	 * between them by matching getter to setter.
	 */
	private String card_main_type;
	private String card_sub_type;
	private String card_balance;
	private String last_term_no;
	private String last_load_time;
	/**
	 * pledge_money and start_flag match fields of ActiveGetMacRequest by name. The dates here are
	 * start_date and validate_date, whereas that request uses end_time and sold_date, so those
	 * need explicit mapping.
	 */
	private String pledge_money;
	private String start_date;
	private String validate_date;
	private String start_flag;
	/**
	 * Both counters are kept as strings; nothing here increments or compares them.
	 */
	private String online_counter;
	private String offline_counter;
	/**
	 * card05 and card15 do not share names with the data0005/data0015 fields elsewhere, so copying
	 * them into a request must be written out explicitly.
	 */
	private String card05;
	private String card15;

	public String getCard_no() {
		return card_no;
	}

	public void setCard_no(String card_no) {
		this.card_no = card_no;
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

	public String getCard_balance() {
		return card_balance;
	}

	public void setCard_balance(String card_balance) {
		this.card_balance = card_balance;
	}

	public String getLast_term_no() {
		return last_term_no;
	}

	public void setLast_term_no(String last_term_no) {
		this.last_term_no = last_term_no;
	}

	public String getLast_load_time() {
		return last_load_time;
	}

	public void setLast_load_time(String last_load_time) {
		this.last_load_time = last_load_time;
	}

	public String getPledge_money() {
		return pledge_money;
	}

	public void setPledge_money(String pledge_money) {
		this.pledge_money = pledge_money;
	}

	public String getStart_date() {
		return start_date;
	}

	public void setStart_date(String start_date) {
		this.start_date = start_date;
	}

	public String getValidate_date() {
		return validate_date;
	}

	public void setValidate_date(String validate_date) {
		this.validate_date = validate_date;
	}

	public String getStart_flag() {
		return start_flag;
	}

	public void setStart_flag(String start_flag) {
		this.start_flag = start_flag;
	}

	public String getOnline_counter() {
		return online_counter;
	}

	public void setOnline_counter(String online_counter) {
		this.online_counter = online_counter;
	}

	public String getOffline_counter() {
		return offline_counter;
	}

	public void setOffline_counter(String offline_counter) {
		this.offline_counter = offline_counter;
	}

	public String getCard05() {
		return card05;
	}

	public void setCard05(String card05) {
		this.card05 = card05;
	}

	public String getCard15() {
		return card15;
	}

	public void setCard15(String card15) {
		this.card15 = card15;
	}
}
