/*
 * Carries a payment notice as five plain string fields (phone number, card number, print code,
 * money and payment order number), with one getter and setter each; nothing is converted or
 * validated, so any field not set stays null.
 */
package com.pelriro.sjwht.beans.request;

public class PayNoticeRequest {
	private String phonenum;
	private String card_no;
	private String print_code;
	private String money;
	private String pay_order_no;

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

	public String getPrint_code() {
		return print_code;
	}

	public void setPrint_code(String print_code) {
		this.print_code = print_code;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getPay_order_no() {
		return pay_order_no;
	}

	public void setPay_order_no(String pay_order_no) {
		this.pay_order_no = pay_order_no;
	}
}
