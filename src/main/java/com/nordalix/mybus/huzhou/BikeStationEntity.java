/*
 * Holds one station as received. Every value, counts and coordinates included, is a String, so a
 * caller parses it before comparing or plotting, and a value that was never set reads as null
 * rather than 0.
 */
package com.nordalix.mybus.huzhou;

/**
 * 一个公共自行车站点：编号、站名、总车位、可还数、可借数、纬度、经度
 */
public class BikeStationEntity {

	private String BIKE_ID;
	private String SITE_NAME;
	private String TOTAL_COUNT;
	private String RENT_COUNT;
	private String LEND_COUNT;
	private String LAT;
	private String LNG;

	public String getBIKE_ID() {
		return BIKE_ID;
	}

	public void setBIKE_ID(String BIKE_ID) {
		this.BIKE_ID = BIKE_ID;
	}

	public String getSITE_NAME() {
		return SITE_NAME;
	}

	public void setSITE_NAME(String SITE_NAME) {
		this.SITE_NAME = SITE_NAME;
	}

	public String getTOTAL_COUNT() {
		return TOTAL_COUNT;
	}

	public void setTOTAL_COUNT(String TOTAL_COUNT) {
		this.TOTAL_COUNT = TOTAL_COUNT;
	}

	public String getRENT_COUNT() {
		return RENT_COUNT;
	}

	public void setRENT_COUNT(String RENT_COUNT) {
		this.RENT_COUNT = RENT_COUNT;
	}

	public String getLEND_COUNT() {
		return LEND_COUNT;
	}

	public void setLEND_COUNT(String LEND_COUNT) {
		this.LEND_COUNT = LEND_COUNT;
	}

	public String getLAT() {
		return LAT;
	}

	public void setLAT(String LAT) {
		this.LAT = LAT;
	}

	public String getLNG() {
		return LNG;
	}

	public void setLNG(String LNG) {
		this.LNG = LNG;
	}
}
