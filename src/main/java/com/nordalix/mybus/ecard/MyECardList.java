/*
 * Holder for the card-list reply; data stays null until set, so callers check it before iterating.
 */
package com.nordalix.mybus.ecard;

import java.util.List;

/**
 * 查询绑定卡列表的结果：status 1 成功，data 为绑定的卡
 */
public class MyECardList {

	private int status;
	private List<MyECardEntity> data;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public List<MyECardEntity> getData() {
		return data;
	}

	public void setData(List<MyECardEntity> data) {
		this.data = data;
	}
}
