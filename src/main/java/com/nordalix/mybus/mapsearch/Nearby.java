/*
 * Mutable bean for one nearby place, filled through setters and read through getters. Coordinates
 * stay strings. subwayEntrys starts as an empty list, but setSubwayEntrys stores whatever it is
 * given, including null.
 */
package com.nordalix.mybus.mapsearch;

import com.nordalix.mybus.defines.SubwayEntryBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 周边的一个POI：名称、地址、坐标(x 经度，y 纬度)、电话、类型，公交站还有线路数和地铁出入口
 */
public class Nearby {
	private String name;
	private String address;
	private String x;
	private String y;
	private String tel;
	private String poi_typename;
	/**
	 * Stays 0 when it is never set.
	 */
	private int lineCount;
	private List<SubwayEntryBean> subwayEntrys = new ArrayList<SubwayEntryBean>();
	// 到查询点的距离(米)，排序时算出
	private double distance;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getX() {
		return x;
	}

	public void setX(String x) {
		this.x = x;
	}

	public String getY() {
		return y;
	}

	public void setY(String y) {
		this.y = y;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getPoi_typename() {
		return poi_typename;
	}

	public void setPoi_typename(String poi_typename) {
		this.poi_typename = poi_typename;
	}

	public int getLineCount() {
		return lineCount;
	}

	public void setLineCount(int lineCount) {
		this.lineCount = lineCount;
	}

	/**
	 * Returns the stored list itself, not a copy, so adding to it changes this object.
	 */
	public List<SubwayEntryBean> getSubwayEntrys() {
		return subwayEntrys;
	}

	/**
	 * Keeps the caller's list by reference, so later changes made by the caller show up here.
	 */
	public void setSubwayEntrys(List<SubwayEntryBean> subwayEntrys) {
		this.subwayEntrys = subwayEntrys;
	}

	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}
}
