/*
 * Serializable bean for one passenger getting on or off: order id, name, phone and an int status
 * code.
 */
package com.nordalix.mybus.custombus;

import java.io.Serializable;

/**
 * 一位上/下车的乘客
 */
public class UpDownData implements Serializable {

	private String orderId;
	private String passenger;
	private String phone;
	/**
	 * An int code with no mapping in this class; it reads 0 when unset.
	 */
	private int status;

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getPassenger() {
		return passenger;
	}

	public void setPassenger(String passenger) {
		this.passenger = passenger;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

}
