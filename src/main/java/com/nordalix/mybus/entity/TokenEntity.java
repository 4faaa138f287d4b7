/*
 * DataBean has only a getter; access_token keeps the underscored JSON key as its name.
 */
package com.nordalix.mybus.entity;

/**
 * 登录、注册、改密码接口的返回，data 解密后为 DataBean（access_token）
 */
public class TokenEntity extends BaseEntity {

	public static class DataBean {
		private String access_token;

		public String getAccess_token() {
			return access_token;
		}
	}
}
