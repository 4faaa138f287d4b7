/*
 * Plain holder for one car type's quote, with a getter and setter per field.
 */
package com.nordalix.mybus.entity;

/**
 * 叫车的车型报价：车型、预估金额(分)、接驾与行程时间(秒)、车型图标
 */
public class CarEntity {
	private String carType = "";
	/**
	 * Stored as a long in fen: 2350 means 23.50.
	 */
	private long totalMoney;
	/**
	 * Both times are whole seconds, so 600 is ten minutes.
	 */
	private int driverTime;
	private int totalTime;
	private int carIcon;

	public String getCarType() {
		return carType;
	}

	public void setCarType(String carType) {
		this.carType = carType;
	}

	public long getTotalMoney() {
		return totalMoney;
	}

	public void setTotalMoney(long totalMoney) {
		this.totalMoney = totalMoney;
	}

	public int getDriverTime() {
		return driverTime;
	}

	public void setDriverTime(int driverTime) {
		this.driverTime = driverTime;
	}

	public int getTotalTime() {
		return totalTime;
	}

	public void setTotalTime(int totalTime) {
		this.totalTime = totalTime;
	}

	public int getCarIcon() {
		return carIcon;
	}

	public void setCarIcon(int carIcon) {
		this.carIcon = carIcon;
	}
}
