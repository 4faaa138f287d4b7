/*
 * Mutable wrapper for the news list reply; status is an int, so a missing value reads 0, which is
 * not the success code 1, and data stays null until it is set.
 */
package com.nordalix.mybus.huzhou;

import java.util.List;

/**
 * 资讯列表：status 1 成功，desc 失败说明
 */
public class HuZhouNewsList {

	private int status;
	private String desc;
	private List<HuZhouNewsEntity> data;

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

	public List<HuZhouNewsEntity> getData() {
		return data;
	}

	public void setData(List<HuZhouNewsEntity> data) {
		this.data = data;
	}
}
