/*
 * Response bean for a route's trips and selling terms. It adds to the common
 * GeneralParam_Custombus fields two trip lists, per-trip costs, crowd-funding info, monthly-card
 * terms, and several flags and date strings. It only stores values, and none of its fields are
 * cross-checked.
 */
package com.nordalix.mybus.custombus;

import java.io.Serializable;
import java.util.List;

public class TripEntity extends GeneralParam_Custombus {

	/**
	 * tripInfo and trips share an element type and are set separately; either can be null on its
	 * own.
	 */
	private List<TripInfoEntity> tripInfo;
	private List<TripInfoEntity> trips;
	private List<TripCostEntity> tripCost;
	private CrowdFundingInfoEntity crowdFundingInfo;
	private RailcardInfoBean railcardInfo;
	private int ifAll;
	/**
	 * A string flag, unlike ifAll, which is an int; compare it as text.
	 */
	private String isCrowdFunding;
	/**
	 * Dates are kept as one string each, not lists, so any splitting is up to the reader.
	 */
	private String partakeDates;
	private String partakeDatesUn;
	private String sellEnd;
	/**
	 * A cost held as a string; it must be parsed before any arithmetic.
	 */
	private String fixedDateCost;

	public List<TripInfoEntity> getTripInfo() {
		return tripInfo;
	}

	public void setTripInfo(List<TripInfoEntity> tripInfo) {
		this.tripInfo = tripInfo;
	}

	public List<TripInfoEntity> getTrips() {
		return trips;
	}

	public void setTrips(List<TripInfoEntity> trips) {
		this.trips = trips;
	}

	public List<TripCostEntity> getTripCost() {
		return tripCost;
	}

	public void setTripCost(List<TripCostEntity> tripCost) {
		this.tripCost = tripCost;
	}

	public CrowdFundingInfoEntity getCrowdFundingInfo() {
		return crowdFundingInfo;
	}

	public void setCrowdFundingInfo(CrowdFundingInfoEntity crowdFundingInfo) {
		this.crowdFundingInfo = crowdFundingInfo;
	}

	public RailcardInfoBean getRailcardInfo() {
		return railcardInfo;
	}

	public void setRailcardInfo(RailcardInfoBean railcardInfo) {
		this.railcardInfo = railcardInfo;
	}

	public int getIfAll() {
		return ifAll;
	}

	public void setIfAll(int ifAll) {
		this.ifAll = ifAll;
	}

	public String getIsCrowdFunding() {
		return isCrowdFunding;
	}

	public void setIsCrowdFunding(String isCrowdFunding) {
		this.isCrowdFunding = isCrowdFunding;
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

	public String getSellEnd() {
		return sellEnd;
	}

	public void setSellEnd(String sellEnd) {
		this.sellEnd = sellEnd;
	}

	public String getFixedDateCost() {
		return fixedDateCost;
	}

	public void setFixedDateCost(String fixedDateCost) {
		this.fixedDateCost = fixedDateCost;
	}

	/**
	 * 月卡
	 */
	public static class RailcardInfoBean implements Serializable {

		/**
		 * Both the card's cost and its day count are strings, so they need parsing before use as
		 * numbers.
		 */
		private String railcardCost;
		private String railcardDays;

		public String getRailcardCost() {
			return railcardCost;
		}

		public void setRailcardCost(String railcardCost) {
			this.railcardCost = railcardCost;
		}

		public String getRailcardDays() {
			return railcardDays;
		}

		public void setRailcardDays(String railcardDays) {
			this.railcardDays = railcardDays;
		}

	}

}
