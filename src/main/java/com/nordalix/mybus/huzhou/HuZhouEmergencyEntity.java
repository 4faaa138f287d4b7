/*
 * An immutable pair set through the constructor only; with no setters, the title and phone never
 * change after creation.
 */
package com.nordalix.mybus.huzhou;

/**
 * 一条应急救援热线：显示的标题和拨打的号码
 */
public class HuZhouEmergencyEntity {

	private String title;
	private String phone;

	public HuZhouEmergencyEntity(String title, String phone) {
		this.title = title;
		this.phone = phone;
	}

	public String getTitle() {
		return title;
	}

	public String getPhone() {
		return phone;
	}
}
