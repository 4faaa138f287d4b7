/*
 * Holds one order as a plain serializable record: pick-up and destination addresses with
 * coordinates, contact people, car and bus details, time strings, status codes and the price.
 * Every field is a String or a primitive, so the whole object can go through Java serialization,
 * for example as an Intent extra or inside a Bundle. Accessors do no checking or conversion:
 * setters store what they receive and getters return it. Nulls, empty strings and out-of-range
 * codes therefore pass through unchanged.
 */
package com.nordalix.mybus.dbbc;

import java.io.Serializable;

public class OrderInfoEntity implements Serializable {
	private String arriveAddress;// 目的地
	private String cancelTime;// 取消时间
	private String carId;// 车辆信息
	private String contactPerson;
	private String contactPhone;
	private int costTime;// 使用时长
	private String cityCode;// 城市编码
	/**
	 * Destination latitude and longitude form a pair; both default to 0.0 when never set, which
	 * cannot be told apart from a real 0.0 coordinate.
	 */
	private double arriveLat;
	private double arriveLng;
	private String driver;
	private String finishTime;// 完成时间
	private String getupAddress;// 上车地点
	/**
	 * Pick-up coordinates follow the same rules as the destination pair.
	 */
	private double getupLat;
	private double getupLng;
	/**
	 * Integer codes whose meanings are not defined in this class; any that are never set read as
	 * 0.
	 */
	private int isReturn;
	private int needType;
	private String orderId;// 订单号
	private String remarkContent;
	private int rideNumber;
	/**
	 * Time and date fields are plain strings that this class never parses, so their format is
	 * whatever the sender supplies.
	 */
	private String startTime;
	private int orderStatus;
	private String remarks;// 备注
	private String releaseDate;// 发布时间
	private String returnDate;
	private int payStatus;// 付款状态
	private int payStyle;// 支付方式
	private String userPhone;
	private String driverName;// 司机姓名
	private String carNum;// 车牌号码
	/**
	 * Held as a double with no currency, rounding or sign check applied here.
	 */
	private double totalPrice;// 订单金额
	/**
	 * All bus details are strings, including the seat count, so nothing numeric is checked.
	 */
	private String busUrl;
	private String busDesc;
	private String busType;
	private String busSeatnum;
	private String goDate;
	private String effectDate;

	/**
	 * Returns the stored code as is; this class does not map codes to names.
	 */
	public int getPayStatus() {
		return payStatus;
	}

	public void setPayStatus(int payStatus) {
		this.payStatus = payStatus;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getFinishTime() {
		return finishTime;
	}

	public void setFinishTime(String finishTime) {
		this.finishTime = finishTime;
	}

	public String getDriver() {
		return driver;
	}

	public void setDriver(String driver) {
		this.driver = driver;
	}

	public String getDriverName() {
		return driverName;
	}

	public void setDriverName(String driverName) {
		this.driverName = driverName;
	}

	public String getCarNum() {
		return carNum;
	}

	public void setCarNum(String carNum) {
		this.carNum = carNum;
	}

	public int getCostTime() {
		return costTime;
	}

	/**
	 * Accepts any int, including negative values, and applies no unit.
	 */
	public void setCostTime(int costTime) {
		this.costTime = costTime;
	}

	public String getCancelTime() {
		return cancelTime;
	}

	public void setCancelTime(String cancelTime) {
		this.cancelTime = cancelTime;
	}

	public String getRemarks() {
		return remarks;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	public String getCarId() {
		return carId;
	}

	public void setCarId(String carId) {
		this.carId = carId;
	}

	public String getBusType() {
		return busType;
	}

	public void setBusType(String busType) {
		this.busType = busType;
	}

	public String getBusUrl() {
		return busUrl;
	}

	public void setBusUrl(String busUrl) {
		this.busUrl = busUrl;
	}

	public String getBusSeatnum() {
		return busSeatnum;
	}

	public void setBusSeatnum(String busSeatnum) {
		this.busSeatnum = busSeatnum;
	}

	public String getBusDesc() {
		return busDesc;
	}

	public void setBusDesc(String busDesc) {
		this.busDesc = busDesc;
	}

	public String getReturnDate() {
		return returnDate;
	}

	public void setReturnDate(String returnDate) {
		this.returnDate = returnDate;
	}

	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public String getUserPhone() {
		return userPhone;
	}

	public void setUserPhone(String userPhone) {
		this.userPhone = userPhone;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getGetupAddress() {
		return getupAddress;
	}

	public void setGetupAddress(String getupAddress) {
		this.getupAddress = getupAddress;
	}

	public String getArriveAddress() {
		return arriveAddress;
	}

	public void setArriveAddress(String arriveAddress) {
		this.arriveAddress = arriveAddress;
	}

	/**
	 * Accessors for each coordinate pair come lng first, the reverse of the field order. The two
	 * halves are independent, so setting one leaves the other as it was.
	 */
	public double getGetupLng() {
		return getupLng;
	}

	public void setGetupLng(double getupLng) {
		this.getupLng = getupLng;
	}

	public double getGetupLat() {
		return getupLat;
	}

	public void setGetupLat(double getupLat) {
		this.getupLat = getupLat;
	}

	public double getArriveLng() {
		return arriveLng;
	}

	public void setArriveLng(double arriveLng) {
		this.arriveLng = arriveLng;
	}

	public double getArriveLat() {
		return arriveLat;
	}

	public void setArriveLat(double arriveLat) {
		this.arriveLat = arriveLat;
	}

	public int getRideNumber() {
		return rideNumber;
	}

	public void setRideNumber(int rideNumber) {
		this.rideNumber = rideNumber;
	}

	public String getContactPerson() {
		return contactPerson;
	}

	public void setContactPerson(String contactPerson) {
		this.contactPerson = contactPerson;
	}

	public String getContactPhone() {
		return contactPhone;
	}

	public void setContactPhone(String contactPhone) {
		this.contactPhone = contactPhone;
	}

	public String getRemarkContent() {
		return remarkContent;
	}

	public void setRemarkContent(String remarkContent) {
		this.remarkContent = remarkContent;
	}

	public int getIsReturn() {
		return isReturn;
	}

	/**
	 * Accepts any int; nothing here limits it to a fixed set of values.
	 */
	public void setIsReturn(int isReturn) {
		this.isReturn = isReturn;
	}

	public int getNeedType() {
		return needType;
	}

	public void setNeedType(int needType) {
		this.needType = needType;
	}

	public String getGoDate() {
		return goDate;
	}

	public void setGoDate(String goDate) {
		this.goDate = goDate;
	}

	public String getReleaseDate() {
		return releaseDate;
	}

	public void setReleaseDate(String releaseDate) {
		this.releaseDate = releaseDate;
	}

	public int getPayStyle() {
		return payStyle;
	}

	public void setPayStyle(int payStyle) {
		this.payStyle = payStyle;
	}

	public double getTotalPrice() {
		return totalPrice;
	}

	/**
	 * Stores the amount exactly as given, with no rounding and no check for negative values.
	 */
	public void setTotalPrice(double totalPrice) {
		this.totalPrice = totalPrice;
	}

	public int getOrderStatus() {
		return orderStatus;
	}

	/**
	 * Accepts any code; this class does not check which status may follow which.
	 */
	public void setOrderStatus(int orderStatus) {
		this.orderStatus = orderStatus;
	}

	public String getEffectDate() {
		return effectDate;
	}

	/**
	 * Stored as a string like the other dates, with no check against startTime, goDate or any
	 * other date.
	 */
	public void setEffectDate(String effectDate) {
		this.effectDate = effectDate;
	}

}
