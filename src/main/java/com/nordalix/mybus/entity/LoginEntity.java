/*
 * Mutable request bean with pass-through accessors and no validation. Since serialization goes
 * through getters, each getter name decides its JSON key, and any field never set stays null.
 */
package com.nordalix.mybus.entity;

/**
 * 登录请求：账号密码登录或验证码登录（fastjson 按 getter 序列化）
 */
public class LoginEntity {
	private String mobile;
	private String password;
	private String loginType;
	/**
	 * password and randCode can both be set on one bean; nothing here limits them to the chosen
	 * loginType.
	 */
	private String randCode;

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getLoginType() {
		return loginType;
	}

	public void setLoginType(String loginType) {
		this.loginType = loginType;
	}

	public String getRandCode() {
		return randCode;
	}

	public void setRandCode(String randCode) {
		this.randCode = randCode;
	}
}
