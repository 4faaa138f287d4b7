/*
 * Plain holder for one unfinished recharge order, with a getter and setter per field.
 */
package com.nordalix.mybus.ecard;

/**
 * 一笔已付款未写卡的充值订单：卡号、金额（分）、下单时间、订单号、是否已圈存
 */
public class JxFailNoteEntity {

	private String cardid;
	/**
	 * Kept as a string, so callers parse it before any arithmetic; e.g. "1000" fen is 10.00 yuan.
	 */
	private String cost;
	private String createdate;
	private String orderid;
	/**
	 * Also a string rather than a boolean, so its values are compared as text.
	 */
	private String recharged;

	public String getCardid() {
		return cardid;
	}

	public void setCardid(String cardid) {
		this.cardid = cardid;
	}

	public String getCost() {
		return cost;
	}

	public void setCost(String cost) {
		this.cost = cost;
	}

	public String getCreatedate() {
		return createdate;
	}

	public void setCreatedate(String createdate) {
		this.createdate = createdate;
	}

	public String getOrderid() {
		return orderid;
	}

	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}

	public String getRecharged() {
		return recharged;
	}

	public void setRecharged(String recharged) {
		this.recharged = recharged;
	}
}
