/*
 * A merchant's order ids live in one string rather than a list, so splitting and joining them is
 * up to the caller.
 */
package com.nordalix.mybus.custombus;

import java.io.Serializable;

/**
 * 开票：一个商家的订单
 */
public class MerchantEntity implements Serializable {

	private String merchantId;
	private String orderIds;

	public String getMerchantId() {
		return merchantId;
	}

	public void setMerchantId(String merchantId) {
		this.merchantId = merchantId;
	}

	public String getOrderIds() {
		return orderIds;
	}

	public void setOrderIds(String orderIds) {
		this.orderIds = orderIds;
	}

}
