/*
 * Serializable bean for one stop of a schedule: id, order number, name, arrival time, remarks,
 * image URL, a selection flag, coordinates, distance, price, a charging-station code and a section
 * price. It only holds values and does no calculation.
 */
package com.nordalix.mybus.custombus;

import java.io.Serializable;

/**
 * 班次的一个站点
 */
public class StationInfoEntityCustomBusNew implements Serializable {

	private String stationId;
	/**
	 * The stop's order number is stored as a string, so sorting it as text puts "10" before "2".
	 */
	private String stationNum;
	private String stationName;
	private String arriveTm;
	private String stationRemarks;
	private String stationUrl;
	/**
	 * A string flag rather than a boolean; this class gives no mapping for its values.
	 */
	private String selFlag;
	/**
	 * Latitude, longitude, distance and price are primitives, so they read as 0.0 when never set
	 * and cannot tell "absent" from zero.
	 */
	private double latitude;
	private double longitude;
	private double distance;
	private double price;
	/**
	 * An int code with no mapping defined in this class; it stays 0 unless set.
	 */
	private int chargingStation;
	/**
	 * Declared as Object, so any reader must check its runtime type before casting.
	 */
	private Object sectionPrice;

	public String getStationId() {
		return stationId;
	}

	public void setStationId(String stationId) {
		this.stationId = stationId;
	}

	public String getStationNum() {
		return stationNum;
	}

	public void setStationNum(String stationNum) {
		this.stationNum = stationNum;
	}

	public String getStationName() {
		return stationName;
	}

	public void setStationName(String stationName) {
		this.stationName = stationName;
	}

	public String getArriveTm() {
		return arriveTm;
	}

	public void setArriveTm(String arriveTm) {
		this.arriveTm = arriveTm;
	}

	public String getStationRemarks() {
		return stationRemarks;
	}

	public void setStationRemarks(String stationRemarks) {
		this.stationRemarks = stationRemarks;
	}

	public String getStationUrl() {
		return stationUrl;
	}

	public void setStationUrl(String stationUrl) {
		this.stationUrl = stationUrl;
	}

	public String getSelFlag() {
		return selFlag;
	}

	public void setSelFlag(String selFlag) {
		this.selFlag = selFlag;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public int getChargingStation() {
		return chargingStation;
	}

	public void setChargingStation(int chargingStation) {
		this.chargingStation = chargingStation;
	}

	public Object getSectionPrice() {
		return sectionPrice;
	}

	public void setSectionPrice(Object sectionPrice) {
		this.sectionPrice = sectionPrice;
	}

}
