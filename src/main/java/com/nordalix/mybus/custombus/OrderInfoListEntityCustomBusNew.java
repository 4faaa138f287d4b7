/*
 * Data holder for order-related server responses. It adds order, trip, payment, route and
 * crowd-funding fields to the status and description that the history screen reads through
 * getStatus and getDesc, which are not declared here. The history screen builds it with parseJson
 * and reads only the data list. The other fields are plain getter and setter pairs with no logic,
 * checks or defaults, so each one reads back exactly what was last set, or null or zero if nothing
 * was.
 */
package com.nordalix.mybus.custombus;

import java.util.List;

public class OrderInfoListEntityCustomBusNew extends GeneralParam_Custombus {
	
	/**
	 * Crowd-funding details. The related flags below are stored as strings rather than booleans,
	 * so callers compare their text values.
	 */
	private CrowdFundingInfoEntity crowdFundingInfo;
	private String codeDate;
	private String startDate;
	private String refundPhone;//退款电话
	private String contacts;
	public String getCodeDate() {
		return codeDate;
	}

	public void setCodeDate(String codeDate) {
		this.codeDate = codeDate;
	}

	private String contactsname;
	private int chargingType;
	private int ifAll;
	private int payType;
	private String sellEnd;
	/**
	 * A single order, kept apart from the data list that holds several orders.
	 */
	private OrderInfoEntityCustomBusNew order;
	private List<TripInfoEntity> trips;
	private List<PaymentTypeEntity> payments;
	/**
	 * Stored as strings, not booleans. Whatever text the response carries is kept as it is.
	 */
	private String isCrowdFunding;
	private String partakeDatesUn;
	private String partakeDates;
	private String crowdFundingStatus;
	private ClassUserInfoEntityCustombus classesUserInfo;
	private CarNumberAllEntityCustomBusNew routeInfo;
	public CrowdFundingInfoEntity getCrowdFundingInfo() {
		return crowdFundingInfo;
	}

	public void setCrowdFundingInfo(CrowdFundingInfoEntity crowdFundingInfo) {
		this.crowdFundingInfo = crowdFundingInfo;
	}

	private String isCrowdFundingEnd;

	public String getIsCrowdFunding() {
		return isCrowdFunding;
	}

	public void setIsCrowdFunding(String isCrowdFunding) {
		this.isCrowdFunding = isCrowdFunding;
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

	public String getSellEnd() {
		return sellEnd;
	}

	public void setSellEnd(String sellEnd) {
		this.sellEnd = sellEnd;
	}

	/**
	 * The order list the history screen iterates after status 1. The screen calls size() on it
	 * without a null check.
	 */
	private List<OrderInfoEntityCustomBusNew> data;

	public OrderInfoEntityCustomBusNew getOrder() {
		return order;
	}

	public void setOrder(OrderInfoEntityCustomBusNew order) {
		this.order = order;
	}
	
	public List<TripInfoEntity> getTrips() {
		return trips;
	}


	public void setTrips(List<TripInfoEntity> trips) {
		this.trips = trips;
	}
	

	public List<PaymentTypeEntity> getPayments() {
		return payments;
	}

	public void setPayments(List<PaymentTypeEntity> payments) {
		this.payments = payments;
	}

	public int getPayType() {
		return payType;
	}

	public void setPayType(int payType) {
		this.payType = payType;
	}

	public ClassUserInfoEntityCustombus getClassesUserInfo() {
		return classesUserInfo;
	}

	public void setClassesUserInfo(ClassUserInfoEntityCustombus classesUserInfo) {
		this.classesUserInfo = classesUserInfo;
	}

	public String getPartakeDates() {
		return partakeDates;
	}

	public void setPartakeDates(String partakeDates) {
		this.partakeDates = partakeDates;
	}

	public String getPartakeDatesUn() {
		return partakeDatesUn;
	}

	public void setPartakeDatesUn(String partakeDatesUn) {
		this.partakeDatesUn = partakeDatesUn;
	}

	/**
	 * Returns the stored list itself, so changes made through it show up in this object.
	 */
	public List<OrderInfoEntityCustomBusNew> getData() {
		return data;
	}
	
	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public void setData(List<OrderInfoEntityCustomBusNew> data) {
		this.data = data;
	}

	public String getContacts() {
		return contacts;
	}

	public void setContacts(String contacts) {
		this.contacts = contacts;
	}

	public String getContactsname() {
		return contactsname;
	}

	public void setContactsname(String contactsname) {
		this.contactsname = contactsname;
	}

	public int getChargingType() {
		return chargingType;
	}

	public void setChargingType(int chargingType) {
		this.chargingType = chargingType;
	}

	public int getIfAll() {
		return ifAll;
	}

	public void setIfAll(int ifAll) {
		this.ifAll = ifAll;
	}

	public CarNumberAllEntityCustomBusNew getRouteInfo() {
		return routeInfo;
	}

	public void setRouteInfo(CarNumberAllEntityCustomBusNew routeInfo) {
		this.routeInfo = routeInfo;
	}

	public String getRefundPhone() {
		return refundPhone;
	}

	public void setRefundPhone(String refundPhone) {
		this.refundPhone = refundPhone;
	}

	
}
