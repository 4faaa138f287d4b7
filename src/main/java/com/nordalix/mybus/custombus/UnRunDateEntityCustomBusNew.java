/*
 * Response bean used both for placing or paying an order and for run dates. It adds the order id
 * and an order string, a pay-out time, a set of mobile payment parameters, web payment URLs, and a
 * list of RunDateEntityCustomBusNew days to the common fields. Which fields are filled depends on
 * the request the reply answers.
 */
package com.nordalix.mybus.custombus;

import java.util.List;

/**
 * 下单/支付返回，也用于运行日期
 */
public class UnRunDateEntityCustomBusNew extends GeneralParam_Custombus {

	private String orderId;
	private String orderStr;
	private String payoutTM;
	/**
	 * appId through sign form the payment parameter set, all kept as strings just as they were
	 * set.
	 */
	private String appId;
	private String partnerId;
	private String prepayId;
	private String nonceStr;
	/**
	 * The timestamp is a string, not a number.
	 */
	private String timeStamp;
	private String packageValue;
	private String sign;
	/**
	 * mwebUrl, payDomain and ccbWebUrl are web payment addresses stored as plain strings.
	 */
	private String mwebUrl;
	private String payDomain;
	private String ccbWebUrl;
	/**
	 * Filled when the bean carries run dates rather than an order reply.
	 */
	private List<RunDateEntityCustomBusNew> data;

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getOrderStr() {
		return orderStr;
	}

	public void setOrderStr(String orderStr) {
		this.orderStr = orderStr;
	}

	public String getPayoutTM() {
		return payoutTM;
	}

	public void setPayoutTM(String payoutTM) {
		this.payoutTM = payoutTM;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getPartnerId() {
		return partnerId;
	}

	public void setPartnerId(String partnerId) {
		this.partnerId = partnerId;
	}

	public String getPrepayId() {
		return prepayId;
	}

	public void setPrepayId(String prepayId) {
		this.prepayId = prepayId;
	}

	public String getNonceStr() {
		return nonceStr;
	}

	public void setNonceStr(String nonceStr) {
		this.nonceStr = nonceStr;
	}

	public String getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(String timeStamp) {
		this.timeStamp = timeStamp;
	}

	public String getPackageValue() {
		return packageValue;
	}

	public void setPackageValue(String packageValue) {
		this.packageValue = packageValue;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getMwebUrl() {
		return mwebUrl;
	}

	public void setMwebUrl(String mwebUrl) {
		this.mwebUrl = mwebUrl;
	}

	public String getPayDomain() {
		return payDomain;
	}

	public void setPayDomain(String payDomain) {
		this.payDomain = payDomain;
	}

	public String getCcbWebUrl() {
		return ccbWebUrl;
	}

	public void setCcbWebUrl(String ccbWebUrl) {
		this.ccbWebUrl = ccbWebUrl;
	}

	public List<RunDateEntityCustomBusNew> getData() {
		return data;
	}

	public void setData(List<RunDateEntityCustomBusNew> data) {
		this.data = data;
	}

}
