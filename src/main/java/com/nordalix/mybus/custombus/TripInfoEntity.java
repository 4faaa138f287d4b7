/*
 * Serializable bean for one trip: id, name and run time as strings, plus buyFlag and uod int
 * codes.
 */
package com.nordalix.mybus.custombus;

import java.io.Serializable;

/**
 * 一个行程（趟次）
 */
public class TripInfoEntity implements Serializable {

	private String tripId;
	private String tripName;
	private String runTime;
	/**
	 * buyFlag and uod are int codes with no mapping in this class; both read 0 when unset.
	 */
	private int buyFlag;
	private int uod;

	public String getTripId() {
		return tripId;
	}

	public void setTripId(String tripId) {
		this.tripId = tripId;
	}

	public String getTripName() {
		return tripName;
	}

	public void setTripName(String tripName) {
		this.tripName = tripName;
	}

	public String getRunTime() {
		return runTime;
	}

	public void setRunTime(String runTime) {
		this.runTime = runTime;
	}

	public int getBuyFlag() {
		return buyFlag;
	}

	public void setBuyFlag(int buyFlag) {
		this.buyFlag = buyFlag;
	}

	public int getUod() {
		return uod;
	}

	public void setUod(int uod) {
		this.uod = uod;
	}

}
