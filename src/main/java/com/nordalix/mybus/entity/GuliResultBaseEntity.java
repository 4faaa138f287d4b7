/*
 * data is typed Object, so each endpoint's payload must be converted to its own type after reading
 * code.
 */
package com.nordalix.mybus.entity;

/**
 * 古力金接口的通用返回：code 为 "10000" 表示成功，data 随接口而不同
 */
public class GuliResultBaseEntity {
	private String code;
	private String message;
	private Object data;

	public String getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public Object getData() {
		return data;
	}
}
