package com.nordalix.mybus.entity;

/**
 * 用户中心接口的通用返回：result 为 1 表示成功，data 为 DES 加密的数据
 */
public class BaseEntity {
	private int result;
	private String message;
	private String data;

	public int getResult() {
		return result;
	}

	public String getMessage() {
		return message;
	}

	public String getData() {
		return data;
	}
}
