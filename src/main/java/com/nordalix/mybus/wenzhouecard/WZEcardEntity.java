/*
 * A plain bean for the Wenzhou card recharge reply. Every field is a String with a getter and
 * setter, so counts and amounts arrive as text for the caller to parse.
 */
package com.nordalix.mybus.wenzhouecard;

/**
 * 温州一卡通充值服务的应答：msg 结果码，info 支付串或提示，account 账户，orderid 订单号，lstapdunum/lstapdulist 要在卡上执行的指令个数与指令串，txmamt 订单金额（分）
 */
public class WZEcardEntity {

	private String msg;
	private String info;
	private String account;
	private String orderid;
	private String lstapdunum;
	private String lstapdulist;
	/**
	 * The amount is text in fen, so "1000" means 10.00 yuan.
	 */
	private String txmamt;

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

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getOrderid() {
		return orderid;
	}

	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}

	public String getLstapdunum() {
		return lstapdunum;
	}

	public void setLstapdunum(String lstapdunum) {
		this.lstapdunum = lstapdunum;
	}

	public String getLstapdulist() {
		return lstapdulist;
	}

	public void setLstapdulist(String lstapdulist) {
		this.lstapdulist = lstapdulist;
	}

	public String getTxmamt() {
		return txmamt;
	}

	public void setTxmamt(String txmamt) {
		this.txmamt = txmamt;
	}
}
