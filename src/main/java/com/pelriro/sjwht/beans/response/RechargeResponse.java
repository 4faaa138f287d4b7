/*
 * Holds a recharge response as nine string fields with getters and setters: order number, money,
 * wht_id, term_no, sequence, card number, load_time, mac2 and apply_msg_id. Apart from mac2, every
 * field name also appears in RechargeConfirmRequest, so those values can be set there one to one.
 * Unset fields stay null.
 */
package com.pelriro.sjwht.beans.response;

public class RechargeResponse {
	private String recharge_order_no;
	private String money;
	private String wht_id;
	private String term_no;
	private String sequence;
	private String card_no;
	private String load_time;
	/**
	 * mac2 has no same-named field in RechargeRequest or RechargeConfirmRequest; RechargeRequest
	 * carries mac1 instead.
	 */
	private String mac2;
	private String apply_msg_id;

	public String getRecharge_order_no() {
		return recharge_order_no;
	}

	public void setRecharge_order_no(String recharge_order_no) {
		this.recharge_order_no = recharge_order_no;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getWht_id() {
		return wht_id;
	}

	public void setWht_id(String wht_id) {
		this.wht_id = wht_id;
	}

	public String getTerm_no() {
		return term_no;
	}

	public void setTerm_no(String term_no) {
		this.term_no = term_no;
	}

	public String getSequence() {
		return sequence;
	}

	public void setSequence(String sequence) {
		this.sequence = sequence;
	}

	public String getCard_no() {
		return card_no;
	}

	public void setCard_no(String card_no) {
		this.card_no = card_no;
	}

	public String getLoad_time() {
		return load_time;
	}

	public void setLoad_time(String load_time) {
		this.load_time = load_time;
	}

	public String getMac2() {
		return mac2;
	}

	public void setMac2(String mac2) {
		this.mac2 = mac2;
	}

	public String getApply_msg_id() {
		return apply_msg_id;
	}

	public void setApply_msg_id(String apply_msg_id) {
		this.apply_msg_id = apply_msg_id;
	}

}
