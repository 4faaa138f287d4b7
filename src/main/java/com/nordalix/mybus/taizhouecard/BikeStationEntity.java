/*
 * Holds one bike station from the station list. Every value, coordinates included, is kept as
 * text, so numeric use needs parsing first.
 */
package com.nordalix.mybus.taizhouecard;

/**
 * 一个公共自行车站点：站名、可借车数、总车位数、纬度、经度
 */
public class BikeStationEntity {

	private String netname;
	private String kejie;
	private String bikecount;
	/**
	 * Latitude and longitude stay strings and are null when unset, so parse and check both before
	 * placing a map marker.
	 */
	private String lat;
	private String lng;

	public String getNetname() {
		return netname;
	}

	public void setNetname(String netname) {
		this.netname = netname;
	}

	public String getKejie() {
		return kejie;
	}

	public void setKejie(String kejie) {
		this.kejie = kejie;
	}

	public String getBikecount() {
		return bikecount;
	}

	public void setBikecount(String bikecount) {
		this.bikecount = bikecount;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLng() {
		return lng;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}
}
