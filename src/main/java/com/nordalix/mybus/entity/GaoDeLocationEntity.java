/*
 * A write-only holder: four setters fill it and there are no getters. Its private values can only
 * be read reflectively, for example when the whole object is serialized to JSON.
 */
package com.nordalix.mybus.entity;

/**
 * 打车 H5 的 getCurrentLocation：高德坐标系下的经纬度、城市名和城市码
 */
public class GaoDeLocationEntity {
	private double latitude;
	private double longitude;
	private String city;
	private String cityAdcode;

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setCityAdcode(String cityAdcode) {
		this.cityAdcode = cityAdcode;
	}
}
