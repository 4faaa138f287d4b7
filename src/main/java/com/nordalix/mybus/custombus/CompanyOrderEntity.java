package com.nordalix.mybus.custombus;

import java.io.Serializable;

/**
 * 可开发票的订单
 */
public class CompanyOrderEntity implements Serializable {

	private String orderId;
	private String merchantId;
	private String startStation;
	private String endStation;
	private String dealTM;
	private double ticketPrice;
	private boolean ifXuanZhong;

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getMerchantId() {
		return merchantId;
	}

	public void setMerchantId(String merchantId) {
		this.merchantId = merchantId;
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

	public String getDealTM() {
		return dealTM;
	}

	public void setDealTM(String dealTM) {
		this.dealTM = dealTM;
	}

	public double getTicketPrice() {
		return ticketPrice;
	}

	public void setTicketPrice(double ticketPrice) {
		this.ticketPrice = ticketPrice;
	}

	public boolean isIfXuanZhong() {
		return ifXuanZhong;
	}

	public void setIfXuanZhong(boolean ifXuanZhong) {
		this.ifXuanZhong = ifXuanZhong;
	}

}
