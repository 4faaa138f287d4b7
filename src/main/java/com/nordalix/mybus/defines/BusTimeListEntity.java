/*
 * A Serializable holder for a message, a list of BusTimeEntity and a special string. Every field
 * starts as null, and special is public, so it can be set directly or through its setter.
 */
package com.nordalix.mybus.defines;

import java.io.Serializable;
import java.util.List;

public class BusTimeListEntity implements  Serializable{

	private String msg;
	private List<BusTimeEntity> list;
	public String special;

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public List<BusTimeEntity> getList() {
		return list;
	}

	/**
	 * Stores the caller's list reference as is, so later changes to that list are visible here.
	 */
	public void setList(List<BusTimeEntity> list) {
		this.list = list;
	}

	public String getSpecial() {
		return special;
	}

	public void setSpecial(String special) {
		this.special = special;
	}

}
