/*
 * Reply carrying a merchant's Alipay settings on top of the shared status fields: app id, partner,
 * seller, two private-key strings and a public-key string, all stored exactly as given.
 */
package com.nordalix.mybus.custombus;

/**
 * 商家支付参数
 */
public class MerchantEntityCustomBusNew extends GeneralParam_Custombus {

	/**
	 * All six values stay null until set, and nothing here checks that they form a complete set or
	 * chooses between the two private-key strings.
	 */
	private String alipayAppid;
	private String alipayPartner;
	private String alipaySeller;
	private String alipayPrivate;
	private String alipayPrivate2;
	private String alipayPublic;

	public String getAlipayAppid() {
		return alipayAppid;
	}

	public void setAlipayAppid(String alipayAppid) {
		this.alipayAppid = alipayAppid;
	}

	public String getAlipayPartner() {
		return alipayPartner;
	}

	public void setAlipayPartner(String alipayPartner) {
		this.alipayPartner = alipayPartner;
	}

	public String getAlipaySeller() {
		return alipaySeller;
	}

	public void setAlipaySeller(String alipaySeller) {
		this.alipaySeller = alipaySeller;
	}

	public String getAlipayPrivate() {
		return alipayPrivate;
	}

	public void setAlipayPrivate(String alipayPrivate) {
		this.alipayPrivate = alipayPrivate;
	}

	public String getAlipayPrivate2() {
		return alipayPrivate2;
	}

	public void setAlipayPrivate2(String alipayPrivate2) {
		this.alipayPrivate2 = alipayPrivate2;
	}

	public String getAlipayPublic() {
		return alipayPublic;
	}

	public void setAlipayPublic(String alipayPublic) {
		this.alipayPublic = alipayPublic;
	}

}
