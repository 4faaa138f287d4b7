/*
 * code starts at -1, so a reply that lacks code never reads as success.
 */
package com.nordalix.mybus.entity;

/**
 * 评价等提交接口的返回：code 为 0 表示成功，msg 为提示
 */
public class PostReqResultEntity {
	private int code = -1;
	private String msg;

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}
}
