/*
 * One class serves both list rows and the detail reply, so any field a given reply does not carry
 * stays null, or 0 for status. For example, a list row leaves detailHtml null. status is an int,
 * so an absent status reads as 0, not the success value 1.
 */
package com.nordalix.mybus.huzhou;

/**
 * 一条资讯：列表里的 id、标题、摘要和时间；详情应答里 status（1 成功）、desc 和正文 detailHtml
 */
public class HuZhouNewsEntity {

	private int status;
	private String desc;
	private String id;
	private String title;
	private String detailMsg;
	private String time;
	private String detailHtml;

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

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDetailMsg() {
		return detailMsg;
	}

	public void setDetailMsg(String detailMsg) {
		this.detailMsg = detailMsg;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getDetailHtml() {
		return detailHtml;
	}

	public void setDetailHtml(String detailHtml) {
		this.detailHtml = detailHtml;
	}
}
