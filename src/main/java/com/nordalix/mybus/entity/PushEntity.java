/*
 * Read-only holder of a push payload. Every field is a String except flag, an int that reads 0
 * when absent, so a missing flag and an explicit 0 look the same.
 */
package com.nordalix.mybus.entity;

/**
 * 个推透传消息的内容：提醒类型、站点、通知类型与状态、标题正文和是否回执
 */
public class PushEntity {
	private String remindtype;
	private String station;
	private String notifytype;
	private String status;
	private String title;
	private String body;
	private int flag;

	public String getRemindtype() {
		return remindtype;
	}

	public String getStation() {
		return station;
	}

	public String getNotifytype() {
		return notifytype;
	}

	public String getStatus() {
		return status;
	}

	public String getTitle() {
		return title;
	}

	public String getBody() {
		return body;
	}

	public int getFlag() {
		return flag;
	}
}
