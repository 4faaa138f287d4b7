/*
 * Serializable bean for one voucher: id, name, description, value, issue and expiry dates, a line
 * limit, a minimum price and a used flag whose three states the class comment lists.
 */
package com.nordalix.mybus.custombus;

import java.io.Serializable;

/**
 * 优惠券：usedFlag 0 未使用 1 已使用 2 已过期
 */
public class VouchersEntityCustombus implements Serializable {

	private String voucherId;
	private String voucherName;
	private String voucherDesc;
	/**
	 * The voucher's value is a string, while limitPrice is a double, so comparing them needs
	 * parsing first.
	 */
	private String value;
	private String causeDate;
	private String expiryDate;
	/**
	 * Kept as one string; how it names routes is not defined here.
	 */
	private String limitLine;
	private double limitPrice;
	/**
	 * It reads 0 when unset, which matches the class comment's "unused" state.
	 */
	private int usedFlag;

	public String getVoucherId() {
		return voucherId;
	}

	public void setVoucherId(String voucherId) {
		this.voucherId = voucherId;
	}

	public String getVoucherName() {
		return voucherName;
	}

	public void setVoucherName(String voucherName) {
		this.voucherName = voucherName;
	}

	public String getVoucherDesc() {
		return voucherDesc;
	}

	public void setVoucherDesc(String voucherDesc) {
		this.voucherDesc = voucherDesc;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getCauseDate() {
		return causeDate;
	}

	public void setCauseDate(String causeDate) {
		this.causeDate = causeDate;
	}

	public String getExpiryDate() {
		return expiryDate;
	}

	public void setExpiryDate(String expiryDate) {
		this.expiryDate = expiryDate;
	}

	public String getLimitLine() {
		return limitLine;
	}

	public void setLimitLine(String limitLine) {
		this.limitLine = limitLine;
	}

	public double getLimitPrice() {
		return limitPrice;
	}

	public void setLimitPrice(double limitPrice) {
		this.limitPrice = limitPrice;
	}

	public int getUsedFlag() {
		return usedFlag;
	}

	public void setUsedFlag(int usedFlag) {
		this.usedFlag = usedFlag;
	}

}
