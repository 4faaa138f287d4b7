/*
 * A payment style as two strings, a type and a message, both null until set and never validated.
 */
package com.nordalix.mybus.custombus;

import java.io.Serializable;

public class PayStyleEntityCustombusNew implements Serializable {

	private String type;
	private String msg;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

}
