/*
 * Plain holder for the bind-status reply; status is an int code, and name is null until set.
 */
package com.nordalix.mybus.ecard;

/**
 * 按卡号查询绑定的结果：status 1 已绑定（name 为持卡人），2 未绑定
 */
public class CardBindStatusEntity {

	private int status;
	private String name;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
