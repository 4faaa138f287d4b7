/*
 * Plain holder for one bound card, with a getter and setter for each of its two string fields.
 */
package com.nordalix.mybus.ecard;

/**
 * 用户绑定的一张一卡通：卡号和持卡人姓名
 */
public class MyECardEntity {

	private String ecardNo;
	private String name;

	public String getEcardNo() {
		return ecardNo;
	}

	public void setEcardNo(String ecardNo) {
		this.ecardNo = ecardNo;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
