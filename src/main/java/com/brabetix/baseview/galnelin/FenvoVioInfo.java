/*
 * Plain holder of clean-card parameters, with getters and setters and no checks; every field
 * starts null. Of these fields, GalnelinHceApi.cleanCard reads only openid, and it hands that
 * value to the callback's onComplete once the card is cleared. The other fields are not read by
 * the clean path shown here.
 */
package com.brabetix.baseview.galnelin;

/**
 * 清卡参数：用户、账户手机号、账户与云卡的机构号商户号、所在城市
 */
public class FenvoVioInfo {
	private String openid;
	private String accountPhone;
	private String instidAccount;
	private String mchntinAccount;
	private String instidHce;
	private String mchtinHce;
	private String locationCitycode;

	public String getOpenid() {
		return openid;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}

	public String getAccountPhone() {
		return accountPhone;
	}

	public void setAccountPhone(String accountPhone) {
		this.accountPhone = accountPhone;
	}

	public String getInstidAccount() {
		return instidAccount;
	}

	public void setInstidAccount(String instidAccount) {
		this.instidAccount = instidAccount;
	}

	public String getMchntinAccount() {
		return mchntinAccount;
	}

	public void setMchntinAccount(String mchntinAccount) {
		this.mchntinAccount = mchntinAccount;
	}

	public String getInstidHce() {
		return instidHce;
	}

	public void setInstidHce(String instidHce) {
		this.instidHce = instidHce;
	}

	public String getMchtinHce() {
		return mchtinHce;
	}

	public void setMchtinHce(String mchtinHce) {
		this.mchtinHce = mchtinHce;
	}

	public String getLocationCitycode() {
		return locationCitycode;
	}

	public void setLocationCitycode(String locationCitycode) {
		this.locationCitycode = locationCitycode;
	}
}
