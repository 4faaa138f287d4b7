/*
 * Collects the data for a recharge confirmation in twenty-one string fields, each with a matching
 * getter and setter. The fields cover the order and card identity, card counters, after_bal, tac
 * and qc_result, load details such as sequence, card types, load_time and money, and device
 * details such as model, SDK and release versions and os_display. Nothing is parsed or checked, so
 * every value keeps the text form the caller gives it, and unset fields stay null.
 */
package com.pelriro.sjwht.beans.request;

public class RechargeConfirmRequest {
	private String phonenum;
	private String recharge_order_no;// 充值订单号

	/**
	 * wht_id, together with recharge_order_no, card_no, term_no, apply_msg_id, sequence, load_time
	 * and money, has the same field name as a field in RechargeResponse, so those values can be
	 * copied across one to one.
	 */
	private String wht_id;
	private String card_no;
	private String online_counter;
	private String offline_counter;
	/**
	 * after_bal, tac and qc_result are plain strings with no numeric or hex handling here, so
	 * callers must supply them already in the format the receiving side reads.
	 */
	private String after_bal;
	private String tac;
	private String qc_result;
	private String install_id;
	private String term_no;
	private String apply_msg_id;
	/**
	 * model, version_sdk, version_release and os_display are independent of the card fields and
	 * are only stored and returned.
	 */
	private String model;
	private String version_sdk;
	private String version_release;
	private String os_display;

	/**
	 * sequence, card_main_type, card_sub_type, load_time and money follow the device block but are
	 * ordinary fields like the rest; their position in the class has no effect on the getters and
	 * setters.
	 */
	private String sequence;
	private String card_main_type;
	private String card_sub_type;
	private String load_time;
	private String money;

	public String getTerm_no() {
		return term_no;
	}

	public void setTerm_no(String term_no) {
		this.term_no = term_no;
	}

	public String getApply_msg_id() {
		return apply_msg_id;
	}

	public void setApply_msg_id(String apply_msg_id) {
		this.apply_msg_id = apply_msg_id;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getVersion_sdk() {
		return version_sdk;
	}

	public void setVersion_sdk(String version_sdk) {
		this.version_sdk = version_sdk;
	}

	public String getVersion_release() {
		return version_release;
	}

	public void setVersion_release(String version_release) {
		this.version_release = version_release;
	}

	public String getOs_display() {
		return os_display;
	}

	public void setOs_display(String os_display) {
		this.os_display = os_display;
	}

	public String getSequence() {
		return sequence;
	}

	public void setSequence(String sequence) {
		this.sequence = sequence;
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

	public String getLoad_time() {
		return load_time;
	}

	public void setLoad_time(String load_time) {
		this.load_time = load_time;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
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

	public String getWht_id() {
		return wht_id;
	}

	public void setWht_id(String wht_id) {
		this.wht_id = wht_id;
	}

	public String getCard_no() {
		return card_no;
	}

	public void setCard_no(String card_no) {
		this.card_no = card_no;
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

	public String getAfter_bal() {
		return after_bal;
	}

	public void setAfter_bal(String after_bal) {
		this.after_bal = after_bal;
	}

	public String getTac() {
		return tac;
	}

	public void setTac(String tac) {
		this.tac = tac;
	}

	public String getQc_result() {
		return qc_result;
	}

	public void setQc_result(String qc_result) {
		this.qc_result = qc_result;
	}

	public String getInstall_id() {
		return install_id;
	}

	public void setInstall_id(String install_id) {
		this.install_id = install_id;
	}

}
