/*
 * Mutable holder for the page's user. HceWebActivity fills it from intent extras and hands it to
 * JavaSctiptMethods, and extras missing from the intent stay null. WebJsBridge.sendBackInfo
 * returns only userid and phone to the page.
 */
package com.brabetix.baseview.module;

/**
 * 页面所属用户：用户号、账户手机号和登录令牌，以及云卡的机构号、商户号
 */
public class UserInfoUtil {
	private String userid;
	private String accountPhone;
	private String accountToken;
	private String INSTID_HCE;
	private String MCHNTID_HCE;

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getAccountPhone() {
		return accountPhone;
	}

	public void setAccountPhone(String accountPhone) {
		this.accountPhone = accountPhone;
	}

	public String getAccountToken() {
		return accountToken;
	}

	public void setAccountToken(String accountToken) {
		this.accountToken = accountToken;
	}

	public String getINSTID_HCE() {
		return INSTID_HCE;
	}

	public void setINSTID_HCE(String INSTID_HCE) {
		this.INSTID_HCE = INSTID_HCE;
	}

	public String getMCHNTID_HCE() {
		return MCHNTID_HCE;
	}

	public void setMCHNTID_HCE(String MCHNTID_HCE) {
		this.MCHNTID_HCE = MCHNTID_HCE;
	}
}
