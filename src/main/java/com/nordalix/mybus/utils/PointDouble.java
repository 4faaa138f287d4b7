/*
 * Serializable longitude and latitude pair; the two-argument constructor takes longitude first.
 */
package com.nordalix.mybus.utils;

import java.io.Serializable;

/**
 * 经纬度点：构造与序列化的顺序都是经度在前、纬度在后
 */
public class PointDouble implements Serializable {
	public double lng;
	public double lat;

	public PointDouble() {
	}

	public PointDouble(double lng, double lat) {
		this.lng = lng;
		this.lat = lat;
	}
}
