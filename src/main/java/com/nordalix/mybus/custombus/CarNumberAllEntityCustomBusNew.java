/*
 * Holds one route returned by the route search: its name, start and end points, station text, pay
 * style and real name and direction. It also carries two client-side fields, lineCount and
 * openStation, which the search adapter writes to remember each row's measured station line count
 * and whether it is expanded. Both survive the row being scrolled off and rebound.
 */
package com.nordalix.mybus.custombus;

import java.io.Serializable;

/**
 * 车次查询实体
 */
public class CarNumberAllEntityCustomBusNew implements Serializable {

	private String labels;
	private String label;
	/**
	 * Stays 0 until the search adapter measures the station text. The adapter keeps any stored
	 * value above 2 and re-measures only while the value is below 3.
	 */
	private int lineCount;
	private String routeName;
	private String sPoint;
	private String ePoint;
	private String cityCode;
	private int routeId;
	private int routeStatus;
	private String stations;
	/**
	 * payStyle and realName start as "" rather than null. The other String fields here start as
	 * null, and their getters return them as they are.
	 */
	private String payStyle="";//支付方式
	private String realName="";//与routeName对应真实线路号
	private int realDir;//与routeName对应真实线路号方向

	/**
	 * false by default, so every route first appears with its station list collapsed to two lines.
	 */
	private boolean openStation = false;

	public int getLineCount() {
		return lineCount;
	}

	public void setLineCount(int lineCount) {
		this.lineCount = lineCount;
	}

	public boolean isOpenStation() {
		return openStation;
	}

	public void setOpenStation(boolean openStation) {
		this.openStation = openStation;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public int getRealDir() {
		return realDir;
	}

	public void setRealDir(int realDir) {
		this.realDir = realDir;
	}

	public String getPayStyle() {
		return payStyle;
	}

	public void setPayStyle(String payStyle) {
		this.payStyle = payStyle;
	}

	public String getStations() {
		return stations;
	}

	public void setStations(String stations) {
		this.stations = stations;
	}

	public String getLabels() {
		return labels;
	}

	public void setLabels(String labels) {
		this.labels = labels;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getRouteName() {
		return routeName;
	}

	public void setRouteName(String routeName) {
		this.routeName = routeName;
	}

	public String getsPoint() {
		return sPoint;
	}

	public void setsPoint(String sPoint) {
		this.sPoint = sPoint;
	}

	public String getePoint() {
		return ePoint;
	}

	public void setePoint(String ePoint) {
		this.ePoint = ePoint;
	}

	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public int getRouteId() {
	    return routeId;
	}

	public void setRouteId(int routeId) {
	    this.routeId = routeId;
	}

	public int getRouteStatus() {
	    return routeStatus;
	}

	public void setRouteStatus(int routeStatus) {
	    this.routeStatus = routeStatus;
	}
}
