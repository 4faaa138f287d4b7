/*
 * Gson fills these fields by key name, so the page must send exactly callback, signcode and data.
 * Absent keys stay null.
 */
package com.brabetix.baseview.module;

/**
 * 页面调用原生时传来的报文：回调函数名、签名码和业务数据（JSON串）
 */
public class ResponeInfo {
	private String callback;
	private String signcode;
	private String data;

	public String getCallback() {
		return callback;
	}

	public void setCallback(String callback) {
		this.callback = callback;
	}

	public String getSigncode() {
		return signcode;
	}

	public void setSigncode(String signcode) {
		this.signcode = signcode;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}
}
