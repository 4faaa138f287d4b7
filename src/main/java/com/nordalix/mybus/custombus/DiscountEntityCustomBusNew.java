package com.nordalix.mybus.custombus;

import java.io.Serializable;

/**
 * 按天数的折扣
 */
public class DiscountEntityCustomBusNew implements Serializable {

	private int discountDays;
	private double discountRate;
	private double discountPrice;

	public int getDiscountDays() {
		return discountDays;
	}

	public void setDiscountDays(int discountDays) {
		this.discountDays = discountDays;
	}

	public double getDiscountRate() {
		return discountRate;
	}

	public void setDiscountRate(double discountRate) {
		this.discountRate = discountRate;
	}

	public double getDiscountPrice() {
		return discountPrice;
	}

	public void setDiscountPrice(double discountPrice) {
		this.discountPrice = discountPrice;
	}

}
