/*
 * Mutable request bean with three String fields and pass-through accessors. codeType and randCode
 * are not checked here, and any field left unset stays null.
 */
package com.nordalix.mybus.entity;

/**
 * 发送短信验证码的请求（fastjson 按 getter 序列化）
 */
public class SendSMSEntity {
	private String codeType;
	private String mobile;
	private String randCode;

	public String getCodeType() {
		return codeType;
	}

	public void setCodeType(String codeType) {
		this.codeType = codeType;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getRandCode() {
		return randCode;
	}

	public void setRandCode(String randCode) {
		this.randCode = randCode;
	}
}
