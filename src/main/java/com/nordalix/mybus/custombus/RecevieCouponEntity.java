/*
 * One coupon record with ids, name, description, face value, spend limit, two date strings and two
 * flag strings, all kept as text exactly as received.
 */
package com.nordalix.mybus.custombus;

import java.io.Serializable;

/**
 * 可领取的优惠券
 */
public class RecevieCouponEntity implements Serializable {

	private String id;
	private String activityId;
	private String voucherName;
	private String voucherDesc;
	/**
	 * value and limitPrice are strings; parse both before checking whether an order total reaches
	 * the limit.
	 */
	private String value;
	private String limitPrice;
	private String causeDate;
	/**
	 * Dates are text; compare them only after parsing, unless every value shares one fixed-width
	 * format.
	 */
	private String expiryDate;
	/**
	 * drawFlag and isReceive are string flags whose values are not set out here; compare them with
	 * equals and treat null as its own case.
	 */
	private String drawFlag;
	private String isReceive;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getActivityId() {
		return activityId;
	}

	public void setActivityId(String activityId) {
		this.activityId = activityId;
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

	public String getLimitPrice() {
		return limitPrice;
	}

	public void setLimitPrice(String limitPrice) {
		this.limitPrice = limitPrice;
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

	public String getDrawFlag() {
		return drawFlag;
	}

	public void setDrawFlag(String drawFlag) {
		this.drawFlag = drawFlag;
	}

	public String getIsReceive() {
		return isReceive;
	}

	public void setIsReceive(String isReceive) {
		this.isReceive = isReceive;
	}

}
