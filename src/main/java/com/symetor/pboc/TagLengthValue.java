/*
 * Holds one tag-set element as strings. Only the value can change, and setValue leaves the length
 * string as it was.
 */
package com.symetor.pboc;

/**
 * 一个数据元：长度（十六进制）、值（十六进制）和数据格式（b、n、cn、an、ans）
 */
public class TagLengthValue {

	private String length;
	private String value;
	private String type;

	public TagLengthValue(String length, String value, String type) {
		this.length = length;
		this.value = value;
		this.type = type;
	}

	public String getLength() {
		return length;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getType() {
		return type;
	}
}
