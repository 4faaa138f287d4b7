/*
 * Serializable pair of an order id and a message, used as one entry in CheckTicketRespEntity's
 * error list.
 */
package com.nordalix.mybus.custombus;

import java.io.Serializable;

public class CheckTicketItemEntity implements Serializable {

	private String orderId;
	private String msg;

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

}
