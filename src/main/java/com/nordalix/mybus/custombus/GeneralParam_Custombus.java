/*
 * Base of the custom-bus reply entities that extend it, so each of them carries this status,
 * message and server time alongside its own fields.
 */
package com.nordalix.mybus.custombus;

import java.io.Serializable;

/**
 * 定制公交接口返回的公共参数：status 为 1 表示成功，desc 为提示信息，serverTime 为服务器时间(yyyy-MM-dd HH:mm:ss)
 */
public class GeneralParam_Custombus implements Serializable {

	/**
	 * Left at 0 when the reply omits it, and the refund screen only leaves on 1, so a missing
	 * status behaves like a failure there.
	 */
	private int status;
	private String desc;
	private String serverTime;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getServerTime() {
		return serverTime;
	}

	public void setServerTime(String serverTime) {
		this.serverTime = serverTime;
	}
}
