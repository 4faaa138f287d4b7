/*
 * Holds three strings: an order timestamp, a mobile number and order signature data. Being
 * Serializable, it can be put into an Intent or Bundle.
 */
package com.nordalix.mybus.ecard;

import java.io.Serializable;

public class JXHePayEntity implements Serializable{
	
	private String orderTimestamp;
	
	private String mobileNo;
	
	private String orderSignData;

	/**
	 * There is no no-argument constructor, so all three values are given at creation; the setters
	 * can change them later.
	 */
	public JXHePayEntity(String orderTimestamp, String mobileNo,
			String orderSignData) {
		super();
		this.orderTimestamp = orderTimestamp;
		this.mobileNo = mobileNo;
		this.orderSignData = orderSignData;
	}

	public String getOrderTimestamp() {
		return orderTimestamp;
	}

	public void setOrderTimestamp(String orderTimestamp) {
		this.orderTimestamp = orderTimestamp;
	}

	public String getMobileNo() {
		return mobileNo;
	}

	public void setMobileNo(String mobileNo) {
		this.mobileNo = mobileNo;
	}

	public String getOrderSignData() {
		return orderSignData;
	}

	public void setOrderSignData(String orderSignData) {
		this.orderSignData = orderSignData;
	}
	

}
