/*
 * A plain bean for the Xianning card recharge reply, with a String getter and setter per field.
 * The result code and the amount are text that callers compare or parse themselves.
 */
package com.nordalix.mybus.xianningecard;

/**
 * 咸宁一卡通充值服务的应答：msg 结果码（1 成功，0 有待写卡的订单），info 支付串或提示，privateStr/pubilcStr 支付宝签名密钥，cost 待写卡金额（分），orderNo 订单号，MAC2 与 datetime 写卡用
 */
public class XnEcardEntity {

	private String msg;
	private String info;
	private String privateStr;
	private String pubilcStr;
	/**
	 * The amount is text in fen, so "500" means 5.00 yuan.
	 */
	private String cost;
	private String orderNo;
	/**
	 * The name keeps its upper case. A mapper that matches JSON keys to field names, as Gson does
	 * by default, expects the key MAC2 exactly.
	 */
	private String MAC2;
	private String datetime;

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getPrivateStr() {
		return privateStr;
	}

	public void setPrivateStr(String privateStr) {
		this.privateStr = privateStr;
	}

	public String getPubilcStr() {
		return pubilcStr;
	}

	public void setPubilcStr(String pubilcStr) {
		this.pubilcStr = pubilcStr;
	}

	public String getCost() {
		return cost;
	}

	public void setCost(String cost) {
		this.cost = cost;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public String getMAC2() {
		return MAC2;
	}

	public void setMAC2(String MAC2) {
		this.MAC2 = MAC2;
	}

	public String getDatetime() {
		return datetime;
	}

	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}
}
