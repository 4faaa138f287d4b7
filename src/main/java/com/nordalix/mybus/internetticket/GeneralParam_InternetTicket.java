/*
 * Read-only base that other reply classes extend, so each of them gets status and desc.
 */
package com.nordalix.mybus.internetticket;

/**
 * 售票接口的通用返回：status 为 1 表示成功，desc 为说明
 */
public class GeneralParam_InternetTicket {
	private int status;
	private String desc;

	public int getStatus() {
		return status;
	}

	public String getDesc() {
		return desc;
	}
}
