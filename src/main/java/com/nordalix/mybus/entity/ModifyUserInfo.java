/*
 * One bean serves every profile edit. Setters and getters are plain pass-throughs with no
 * validation, so any mix of fields can be set together. The String fields stay null until set.
 */
package com.nordalix.mybus.entity;

/**
 * 修改用户信息的请求，updateType 指明修改哪一项（fastjson 按 getter 序列化）
 */
public class ModifyUserInfo {
	private String updateType;
	private String nickName;
	private String profile;
	private String birthday;
	/**
	 * gender is a primitive int, so its getter always yields a value and it is sent as 0 when
	 * never set. fastjson by default leaves null Strings out, but never this field.
	 */
	private int gender;
	private String mobile;
	/**
	 * oldPassword and newPassword are independent fields; nothing here compares them or checks
	 * that both are present.
	 */
	private String oldPassword;
	private String newPassword;
	private String randCode;
	/**
	 * wechatCode is carried as given, with no format check.
	 */
	private String wechatCode;

	public String getUpdateType() {
		return updateType;
	}

	public void setUpdateType(String updateType) {
		this.updateType = updateType;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getProfile() {
		return profile;
	}

	public void setProfile(String profile) {
		this.profile = profile;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getOldPassword() {
		return oldPassword;
	}

	public void setOldPassword(String oldPassword) {
		this.oldPassword = oldPassword;
	}

	public String getNewPassword() {
		return newPassword;
	}

	public void setNewPassword(String newPassword) {
		this.newPassword = newPassword;
	}

	public String getRandCode() {
		return randCode;
	}

	public void setRandCode(String randCode) {
		this.randCode = randCode;
	}

	public String getWechatCode() {
		return wechatCode;
	}

	public void setWechatCode(String wechatCode) {
		this.wechatCode = wechatCode;
	}
}
