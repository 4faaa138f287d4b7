/*
 * payType is a string, so compare it with equals against "0", "1" or "4" rather than as a number;
 * payName sits beside it.
 */
package com.nordalix.mybus.custombus;

import java.io.Serializable;

/**
 * 支付方式：payType 0 支付宝 1 微信 4 建设银行
 */
public class PaymentTypeEntity implements Serializable {

	private String payType;
	private String payName;

	public String getPayType() {
		return payType;
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}

	public String getPayName() {
		return payName;
	}

	public void setPayName(String payName) {
		this.payName = payName;
	}

}
