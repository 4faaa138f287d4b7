/*
 * Holds one recharge order as returned by the server, with every field kept as text exactly as
 * received.
 */
package com.nordalix.mybus.taizhouecard;

/**
 * 一笔充值订单：业务单号、下单时间、状态描述、金额（分）、卡号、支付订单号
 */
public class FailNoteEntity {

	/**
	 * The business number and the payment order number are separate fields and need not match.
	 */
	private String biz_id;
	private String createTime;
	private String allStatus;
	/**
	 * The amount is in fen as text: "1050" means 10.50 yuan once parsed and divided by 100.
	 */
	private String ord_amt;
	private String card_no;
	private String orderNo;

	public String getBiz_id() {
		return biz_id;
	}

	public void setBiz_id(String biz_id) {
		this.biz_id = biz_id;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getAllStatus() {
		return allStatus;
	}

	public void setAllStatus(String allStatus) {
		this.allStatus = allStatus;
	}

	public String getOrd_amt() {
		return ord_amt;
	}

	public void setOrd_amt(String ord_amt) {
		this.ord_amt = ord_amt;
	}

	public String getCard_no() {
		return card_no;
	}

	public void setCard_no(String card_no) {
		this.card_no = card_no;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}
}
