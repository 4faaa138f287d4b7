/*
 * Serializable bean for a trip's cost figures: a charge count, charge cost and unit cost, plus a
 * half-month cost with its start date and a flag for showing the half-month info.
 */
package com.nordalix.mybus.custombus;

import java.io.Serializable;

public class TripCostEntity implements Serializable {

	private String halfMonthStartDate;
	/**
	 * A boolean, so it reads false when never set.
	 */
	private boolean showHalfInfo;
	/**
	 * chargeNum is an int and the costs are doubles; nothing here multiplies them or checks that
	 * they agree.
	 */
	private int chargeNum;
	private double chargeCost;
	private double halfMonthCost;
	private double unitCost;

	public String getHalfMonthStartDate() {
		return halfMonthStartDate;
	}

	public void setHalfMonthStartDate(String halfMonthStartDate) {
		this.halfMonthStartDate = halfMonthStartDate;
	}

	public boolean isShowHalfInfo() {
		return showHalfInfo;
	}

	public void setShowHalfInfo(boolean showHalfInfo) {
		this.showHalfInfo = showHalfInfo;
	}

	public int getChargeNum() {
		return chargeNum;
	}

	public void setChargeNum(int chargeNum) {
		this.chargeNum = chargeNum;
	}

	public double getChargeCost() {
		return chargeCost;
	}

	public void setChargeCost(double chargeCost) {
		this.chargeCost = chargeCost;
	}

	public double getHalfMonthCost() {
		return halfMonthCost;
	}

	public void setHalfMonthCost(double halfMonthCost) {
		this.halfMonthCost = halfMonthCost;
	}

	public double getUnitCost() {
		return unitCost;
	}

	public void setUnitCost(double unitCost) {
		this.unitCost = unitCost;
	}

}
