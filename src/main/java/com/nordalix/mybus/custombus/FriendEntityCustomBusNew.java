/*
 * Serializable holder for a friend's name, phone and code, stored and returned through plain
 * accessors with no checks, so any of them may be null.
 */
package com.nordalix.mybus.custombus;

import java.io.Serializable;

public class FriendEntityCustomBusNew implements Serializable {

	private String name;
	private String phone;
	private String code;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

}
