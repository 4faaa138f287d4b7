/*
 * Holds the data for a recharge request in fifteen string fields, each with a getter and setter:
 * order and card identity, term_no and install_id, card types, the previous terminal and load
 * time, random, the two counters, money, balance and mac1. No value is converted or checked, and
 * unset fields stay null. The term_no accessors sit above the other field declarations, which Java
 * allows without any change in behaviour.
 */
package com.pelriro.sjwht.beans.request;

public class RechargeRequest {
	private String phonenum;
	private String recharge_order_no;
	private String card_no;
	private String term_no;
	public String getTerm_no() {
		return term_no;
	}

	public void setTerm_no(String term_no) {
		this.term_no = term_no;
	}

	private String install_id;
	private String card_main_type;
	private String card_sub_type;
	private String last_term_no;
	private String last_load_time;
	/**
	 * random and mac1 have counterparts in CommonCardApduManager, which takes randomNumber and
	 * mac1 as 8 hex characters each from a successful 8050 or 8150 response and returns them
	 * through getRandomNumber and getMac1.
	 */
	private String random;
	private String online_counter;
	private String offline_counter;
	/**
	 * money and balance are kept as text, so any unit or scaling, for example the cent value that
	 * getCardBalanceFen produces, is decided by the caller and not here.
	 */
	private String money;
	private String balance;
	private String mac1;

	public String getInstall_id() {
		return install_id;
	}

	public void setInstall_id(String install_id) {
		this.install_id = install_id;
	}

	public String getPhonenum() {
		return phonenum;
	}

	public void setPhonenum(String phonenum) {
		this.phonenum = phonenum;
	}

	public String getRecharge_order_no() {
		return recharge_order_no;
	}

	public void setRecharge_order_no(String recharge_order_no) {
		this.recharge_order_no = recharge_order_no;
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

	public String getRandom() {
		return random;
	}

	public void setRandom(String random) {
		this.random = random;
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

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getBalance() {
		return balance;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public String getMac1() {
		return mac1;
	}

	public void setMac1(String mac1) {
		this.mac1 = mac1;
	}

}
