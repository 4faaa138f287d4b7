/*
 * One order record as received from the server, with no logic beyond storing and returning each
 * value. It groups route and timing text, ticket and passenger details, monthly bounds, QR data,
 * discount and crowd-funding flags, voucher data, a set of payment-request strings, three money
 * amounts as doubles and four integer codes. Flags stay strings, while the integer codes default
 * to 0, so a sent 0 cannot be told apart from a missing value. Being Serializable, the whole
 * record can be put into an Intent or Bundle.
 */
package com.nordalix.mybus.custombus;

import java.io.Serializable;

/**
 * 一个订单
 */
public class OrderInfoEntityCustomBusNew implements Serializable {

	/**
	 * Kept as text, so leading zeros or letters in the id survive unchanged.
	 */
	private String orderId;
	private String classesId;
	private String classesName;
	private String routeName;
	private String startStation;
	private String endStation;
	/**
	 * Times are raw strings; string order matches time order only when every value has the same
	 * fixed format, so parse before comparing.
	 */
	private String startTM;
	private String endTM;
	private String rideDate;
	private String validDate;
	/**
	 * Ticket count as text, not an int; parse it before arithmetic and expect null if it is
	 * absent.
	 */
	private String ticketNum;
	private String ticketBuyer;
	private String passengerId;
	private String remarks;
	private String seatNum;
	private String merchantId;
	private String devid;
	private String classesStartDate;
	/**
	 * Month bounds are strings, while the related monthType below is an int that reads 0 when
	 * missing.
	 */
	private String monthStart;
	private String monthEnd;
	private String payoutTM;
	private String orderStr;
	private String randomNum;
	/**
	 * QR link and message are plain text that stay null when the order has none, so check before
	 * rendering.
	 */
	private String qrcodeUrl;
	private String qrcodeMsg;
	/**
	 * This and the crowd-funding fields below are string flags, not booleans; test them with
	 * equals, and note that null and unexpected values both fail such a check.
	 */
	private String isDiscount;
	private String crowdFunding;
	private String crowdFundingStatus;
	private String isCrowdFundingEnd;
	/**
	 * The voucher value is text while ticketPrice is a double, so convert it before subtracting it
	 * from a price.
	 */
	private String voucherId;
	private String voucherValue;
	/**
	 * From appId to sign, seven strings are stored exactly as set and none is derived from the
	 * others, so sign is not recomputed if any other one changes.
	 */
	private String appId;
	private String partnerid;
	private String prepayId;
	private String noncestr;
	private String timestamp;
	/**
	 * Named packageValue because package is a reserved word in Java and cannot be a field name.
	 */
	private String packageValue;
	private String sign;
	/**
	 * Money amounts are doubles, so 0.1 + 0.2 gives 0.30000000000000004; format them, for instance
	 * with DecimalFormat("0.00") as the refund screen does, before display.
	 */
	private double ticketPrice;
	private double refundPrice;
	/**
	 * Defaults to 0.0 when absent, which is indistinguishable from a real zero fee.
	 */
	private double counterFee;
	/**
	 * Integer codes whose meanings this class does not define; each reads 0 both when sent as 0
	 * and when missing.
	 */
	private int orderStatus;
	private int orderType;
	private int monthType;
	/**
	 * Device type code; KcFaceUtil's own note ties value 2 to face-recognition devices.
	 */
	private int machineType;

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getClassesId() {
		return classesId;
	}

	public void setClassesId(String classesId) {
		this.classesId = classesId;
	}

	public String getClassesName() {
		return classesName;
	}

	public void setClassesName(String classesName) {
		this.classesName = classesName;
	}

	public String getRouteName() {
		return routeName;
	}

	public void setRouteName(String routeName) {
		this.routeName = routeName;
	}

	public String getStartStation() {
		return startStation;
	}

	public void setStartStation(String startStation) {
		this.startStation = startStation;
	}

	public String getEndStation() {
		return endStation;
	}

	public void setEndStation(String endStation) {
		this.endStation = endStation;
	}

	public String getStartTM() {
		return startTM;
	}

	public void setStartTM(String startTM) {
		this.startTM = startTM;
	}

	public String getEndTM() {
		return endTM;
	}

	public void setEndTM(String endTM) {
		this.endTM = endTM;
	}

	public String getRideDate() {
		return rideDate;
	}

	public void setRideDate(String rideDate) {
		this.rideDate = rideDate;
	}

	public String getValidDate() {
		return validDate;
	}

	public void setValidDate(String validDate) {
		this.validDate = validDate;
	}

	public String getTicketNum() {
		return ticketNum;
	}

	public void setTicketNum(String ticketNum) {
		this.ticketNum = ticketNum;
	}

	public String getTicketBuyer() {
		return ticketBuyer;
	}

	public void setTicketBuyer(String ticketBuyer) {
		this.ticketBuyer = ticketBuyer;
	}

	public String getPassengerId() {
		return passengerId;
	}

	public void setPassengerId(String passengerId) {
		this.passengerId = passengerId;
	}

	public String getRemarks() {
		return remarks;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	public String getSeatNum() {
		return seatNum;
	}

	public void setSeatNum(String seatNum) {
		this.seatNum = seatNum;
	}

	public String getMerchantId() {
		return merchantId;
	}

	public void setMerchantId(String merchantId) {
		this.merchantId = merchantId;
	}

	public String getDevid() {
		return devid;
	}

	public void setDevid(String devid) {
		this.devid = devid;
	}

	public String getClassesStartDate() {
		return classesStartDate;
	}

	public void setClassesStartDate(String classesStartDate) {
		this.classesStartDate = classesStartDate;
	}

	public String getMonthStart() {
		return monthStart;
	}

	public void setMonthStart(String monthStart) {
		this.monthStart = monthStart;
	}

	public String getMonthEnd() {
		return monthEnd;
	}

	public void setMonthEnd(String monthEnd) {
		this.monthEnd = monthEnd;
	}

	public String getPayoutTM() {
		return payoutTM;
	}

	public void setPayoutTM(String payoutTM) {
		this.payoutTM = payoutTM;
	}

	public String getOrderStr() {
		return orderStr;
	}

	public void setOrderStr(String orderStr) {
		this.orderStr = orderStr;
	}

	public String getRandomNum() {
		return randomNum;
	}

	public void setRandomNum(String randomNum) {
		this.randomNum = randomNum;
	}

	public String getQrcodeUrl() {
		return qrcodeUrl;
	}

	public void setQrcodeUrl(String qrcodeUrl) {
		this.qrcodeUrl = qrcodeUrl;
	}

	public String getQrcodeMsg() {
		return qrcodeMsg;
	}

	public void setQrcodeMsg(String qrcodeMsg) {
		this.qrcodeMsg = qrcodeMsg;
	}

	public String getIsDiscount() {
		return isDiscount;
	}

	public void setIsDiscount(String isDiscount) {
		this.isDiscount = isDiscount;
	}

	public String getCrowdFunding() {
		return crowdFunding;
	}

	public void setCrowdFunding(String crowdFunding) {
		this.crowdFunding = crowdFunding;
	}

	public String getCrowdFundingStatus() {
		return crowdFundingStatus;
	}

	public void setCrowdFundingStatus(String crowdFundingStatus) {
		this.crowdFundingStatus = crowdFundingStatus;
	}

	public String getIsCrowdFundingEnd() {
		return isCrowdFundingEnd;
	}

	public void setIsCrowdFundingEnd(String isCrowdFundingEnd) {
		this.isCrowdFundingEnd = isCrowdFundingEnd;
	}

	public String getVoucherId() {
		return voucherId;
	}

	public void setVoucherId(String voucherId) {
		this.voucherId = voucherId;
	}

	public String getVoucherValue() {
		return voucherValue;
	}

	public void setVoucherValue(String voucherValue) {
		this.voucherValue = voucherValue;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getPartnerid() {
		return partnerid;
	}

	public void setPartnerid(String partnerid) {
		this.partnerid = partnerid;
	}

	public String getPrepayId() {
		return prepayId;
	}

	public void setPrepayId(String prepayId) {
		this.prepayId = prepayId;
	}

	public String getNoncestr() {
		return noncestr;
	}

	public void setNoncestr(String noncestr) {
		this.noncestr = noncestr;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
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

	public double getTicketPrice() {
		return ticketPrice;
	}

	public void setTicketPrice(double ticketPrice) {
		this.ticketPrice = ticketPrice;
	}

	public double getRefundPrice() {
		return refundPrice;
	}

	public void setRefundPrice(double refundPrice) {
		this.refundPrice = refundPrice;
	}

	public double getCounterFee() {
		return counterFee;
	}

	public void setCounterFee(double counterFee) {
		this.counterFee = counterFee;
	}

	public int getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(int orderStatus) {
		this.orderStatus = orderStatus;
	}

	public int getOrderType() {
		return orderType;
	}

	public void setOrderType(int orderType) {
		this.orderType = orderType;
	}

	public int getMonthType() {
		return monthType;
	}

	public void setMonthType(int monthType) {
		this.monthType = monthType;
	}

	public int getMachineType() {
		return machineType;
	}

	public void setMachineType(int machineType) {
		this.machineType = machineType;
	}

}
