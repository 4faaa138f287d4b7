/*
 * Response whose decrypted data maps to DataBean. DataBean and VipBean are both Serializable, so a
 * parsed profile, with its nested vip, can be written by Java serialization. Both are read-only.
 */
package com.nordalix.mybus.entity;

import java.io.Serializable;

/**
 * 用户信息接口的返回，data 解密后为 DataBean
 */
public class UserInfoEntity extends BaseEntity {

	public static class DataBean implements Serializable {
		private String uid;
		private String userId;
		private String mobile;
		private String accessToken;
		private String nickName;
		private String profile;
		/**
		 * checked, hasPassword and hasWechat are ints, not booleans, and read 0 when absent.
		 */
		private int checked;
		private int gender;
		private String birthday;
		private int hasPassword;
		private String regTime;
		/**
		 * vip is null when the response omits it, so check it before calling getDaysLeft.
		 */
		private VipBean vip;
		private int hasWechat;
		private String openId;
		private String wechatName;

		public String getUid() {
			return uid;
		}

		public String getUserId() {
			return userId;
		}

		public String getMobile() {
			return mobile;
		}

		public String getAccessToken() {
			return accessToken;
		}

		public String getNickName() {
			return nickName;
		}

		public String getProfile() {
			return profile;
		}

		public int getChecked() {
			return checked;
		}

		public int getGender() {
			return gender;
		}

		public String getBirthday() {
			return birthday;
		}

		public int getHasPassword() {
			return hasPassword;
		}

		public String getRegTime() {
			return regTime;
		}

		public VipBean getVip() {
			return vip;
		}

		public int getHasWechat() {
			return hasWechat;
		}

		public String getOpenId() {
			return openId;
		}

		public String getWechatName() {
			return wechatName;
		}
	}

	/**
	 * 会员信息：daysLeft 为剩余天数，过期后为负数
	 */
	public static class VipBean implements Serializable {
		private int daysLeft;

		public int getDaysLeft() {
			return daysLeft;
		}
	}
}
