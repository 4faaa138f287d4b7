/*
 * Carries the common reply of the Taizhou card service, with every field kept as text.
 */
package com.nordalix.mybus.taizhouecard;

/**
 * 台州一卡通服务的通用应答：msg 结果码（1 成功），info 内容（指令串、支付串或提示），biz_id 订单号，cmd 后续操作，apdulist 要在卡上执行的指令
 */
public class TZInfoEntity {

	/**
	 * msg is a string, so success is a match on "1", not a numeric test.
	 */
	private String msg;
	private String info;
	private String biz_id;
	private String cmd;
	/**
	 * apdulist is one string, so any split into separate card commands happens outside this class.
	 */
	private String apdulist;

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

	public String getBiz_id() {
		return biz_id;
	}

	public void setBiz_id(String biz_id) {
		this.biz_id = biz_id;
	}

	public String getCmd() {
		return cmd;
	}

	public void setCmd(String cmd) {
		this.cmd = cmd;
	}

	public String getApdulist() {
		return apdulist;
	}

	public void setApdulist(String apdulist) {
		this.apdulist = apdulist;
	}
}
