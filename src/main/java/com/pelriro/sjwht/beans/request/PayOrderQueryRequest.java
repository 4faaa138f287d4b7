/*
 * Holds a pay-order query as seven string fields, each with one getter and setter: phone number,
 * print code, balance, online and offline counters, card records and install id. No conversion
 * happens here, so numeric values such as balance or the counters are stored as text exactly as
 * the caller supplies them, and unset fields stay null.
 */
package com.pelriro.sjwht.beans.request;

public class PayOrderQueryRequest {
	private String phonenum;
	private String print_code;
	private String balance;
	private String online_counter;
	private String offline_counter;
	/**
	 * card_records is a single string, so any list of records must already be packed into one text
	 * value by the caller.
	 */
	private String card_records;
	private String install_id;

	public String getPhonenum() {
		return phonenum;
	}

	public void setPhonenum(String phonenum) {
		this.phonenum = phonenum;
	}

	public String getPrint_code() {
		return print_code;
	}

	public void setPrint_code(String print_code) {
		this.print_code = print_code;
	}

	public String getBalance() {
		return balance;
	}

	public void setBalance(String balance) {
		this.balance = balance;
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

	public String getCard_records() {
		return card_records;
	}

	public void setCard_records(String card_records) {
		this.card_records = card_records;
	}

	public String getInstall_id() {
		return install_id;
	}

	public void setInstall_id(String install_id) {
		this.install_id = install_id;
	}

}
