/*
 * Holds one past order as the server returns it. It combines the inherited status fields with
 * order, station, price and refund text, the full route record and a list of per-day child orders.
 * Every value is stored exactly as set, and prices and times stay strings, so any parsing,
 * formatting or arithmetic is left to the caller. The nested ChildOrders type carries each ride
 * day's time strings and an integer status.
 */
package com.nordalix.mybus.custombus;

import java.io.Serializable;
import java.util.List;

/**
 * 历史订单详情
 */
public class HistoryInfoEntity extends GeneralParam_Custombus {

	private String orderId;
	private String classesName;
	private String startStation;
	private String endStation;
	private String rideDate;
	/**
	 * Kept as the server's text, not a number, so parse it before comparing or summing, and expect
	 * null when the field is missing.
	 */
	private String tickPrice;
	private String refundPhone;
	private String applyRefundTime;
	private String refundTime;
	private String refundRealAmount;
	/**
	 * Nested route record of type CarNumberAllEntityCustomBusNew; it stays null when the reply
	 * leaves it out, so check it before reading route details.
	 */
	private CarNumberAllEntityCustomBusNew routeInfo;
	/**
	 * One entry per ride day, but the list stays null rather than empty until set, so guard before
	 * iterating or sizing it.
	 */
	private List<ChildOrders> childOrders;

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getClassesName() {
		return classesName;
	}

	public void setClassesName(String classesName) {
		this.classesName = classesName;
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

	public String getRideDate() {
		return rideDate;
	}

	public void setRideDate(String rideDate) {
		this.rideDate = rideDate;
	}

	public String getTickPrice() {
		return tickPrice;
	}

	public void setTickPrice(String tickPrice) {
		this.tickPrice = tickPrice;
	}

	public String getRefundPhone() {
		return refundPhone;
	}

	public void setRefundPhone(String refundPhone) {
		this.refundPhone = refundPhone;
	}

	public String getApplyRefundTime() {
		return applyRefundTime;
	}

	public void setApplyRefundTime(String applyRefundTime) {
		this.applyRefundTime = applyRefundTime;
	}

	public String getRefundTime() {
		return refundTime;
	}

	public void setRefundTime(String refundTime) {
		this.refundTime = refundTime;
	}

	public String getRefundRealAmount() {
		return refundRealAmount;
	}

	public void setRefundRealAmount(String refundRealAmount) {
		this.refundRealAmount = refundRealAmount;
	}

	public CarNumberAllEntityCustomBusNew getRouteInfo() {
		return routeInfo;
	}

	public void setRouteInfo(CarNumberAllEntityCustomBusNew routeInfo) {
		this.routeInfo = routeInfo;
	}

	public List<ChildOrders> getChildOrders() {
		return childOrders;
	}

	public void setChildOrders(List<ChildOrders> childOrders) {
		this.childOrders = childOrders;
	}

	/**
	 * 每天的子订单
	 */
	public static class ChildOrders implements Serializable {

		/**
		 * Static and Serializable, so child orders serialize together with the outer entity; every
		 * field here is a plain string except the integer status.
		 */
		private String rideDate;
		private String travelTime;
		private String getOffTime;
		private String refundTime;
		private String expireTime;
		/**
		 * Integer code whose values this class does not interpret; it reads 0 when the reply omits
		 * it, which callers cannot tell apart from a sent 0.
		 */
		private int orderStatus;

		public String getRideDate() {
			return rideDate;
		}

		public void setRideDate(String rideDate) {
			this.rideDate = rideDate;
		}

		public String getTravelTime() {
			return travelTime;
		}

		public void setTravelTime(String travelTime) {
			this.travelTime = travelTime;
		}

		public String getGetOffTime() {
			return getOffTime;
		}

		public void setGetOffTime(String getOffTime) {
			this.getOffTime = getOffTime;
		}

		public String getRefundTime() {
			return refundTime;
		}

		public void setRefundTime(String refundTime) {
			this.refundTime = refundTime;
		}

		public String getExpireTime() {
			return expireTime;
		}

		public void setExpireTime(String expireTime) {
			this.expireTime = expireTime;
		}

		public int getOrderStatus() {
			return orderStatus;
		}

		public void setOrderStatus(int orderStatus) {
			this.orderStatus = orderStatus;
		}

	}

}
