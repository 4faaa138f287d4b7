/*
 * Mutable holder that gathers one route's live state, query parameters, station list and fitted
 * point geometry into a single object. Each field has a plain getter and setter with no checks or
 * copying. Readers therefore share the same Vector instances as the writer and see any later
 * changes. Strings start empty and the vectors start null, so readers must handle a null list
 * until the sender sets it.
 */
package com.nordalix.mybus.event;

import com.nordalix.mybus.defines.BusLineQueryParam;
import com.nordalix.mybus.defines.BusLineStationVer2;
import com.nordalix.mybus.defines.RouteRTimeInfo;
import com.nordalix.mybus.utils.PointDouble;

import java.util.Vector;

/**
 * 实时页把当前线路的实时信息以粘性事件交给详情、锁屏、评价等页面
 */
public class RouteRTimeInfoStickyObject {
	private RouteRTimeInfo routeRTimeInfo = null;
	private BusLineQueryParam blqp = null;
	/**
	 * Text fields default to empty strings rather than null, so they can be shown or compared
	 * without a null check.
	 */
	private String busNumber = "";
	private String busNumberArray = "";
	private String hideBusNumber = "";
	private String endStationName = "";
	/**
	 * Unlike the other strings, this one starts with a fixed label instead of empty;
	 * setWaitingOrOff swaps in another.
	 */
	private String waitingOrOff = "等车站：";
	private boolean bXiaCheTiXing = false;
	/**
	 * Vector synchronizes each single call, but a reader iterating one still has to lock it if
	 * another thread may change it meanwhile.
	 */
	private Vector<BusLineStationVer2> routeBLSV2StationsVector = null;
	private Vector<PointDouble> routeNiHePoints = null;
	private Vector<String> stationNameVector = null;

	public RouteRTimeInfo getRouteRTimeInfo() {
		return routeRTimeInfo;
	}

	public void setRouteRTimeInfo(RouteRTimeInfo routeRTimeInfo) {
		this.routeRTimeInfo = routeRTimeInfo;
	}

	public BusLineQueryParam getBlqp() {
		return blqp;
	}

	public void setBlqp(BusLineQueryParam blqp) {
		this.blqp = blqp;
	}

	public String getBusNumber() {
		return busNumber;
	}

	public void setBusNumber(String busNumber) {
		this.busNumber = busNumber;
	}

	public String getBusNumberArray() {
		return busNumberArray;
	}

	public void setBusNumberArray(String busNumberArray) {
		this.busNumberArray = busNumberArray;
	}

	public String getHideBusNumber() {
		return hideBusNumber;
	}

	public void setHideBusNumber(String hideBusNumber) {
		this.hideBusNumber = hideBusNumber;
	}

	public String getEndStationName() {
		return endStationName;
	}

	public void setEndStationName(String endStationName) {
		this.endStationName = endStationName;
	}

	public String getWaitingOrOff() {
		return waitingOrOff;
	}

	public void setWaitingOrOff(String waitingOrOff) {
		this.waitingOrOff = waitingOrOff;
	}

	public boolean isbXiaCheTiXing() {
		return bXiaCheTiXing;
	}

	public void setbXiaCheTiXing(boolean bXiaCheTiXing) {
		this.bXiaCheTiXing = bXiaCheTiXing;
	}

	public Vector<BusLineStationVer2> getRouteBLSV2StationsVector() {
		return routeBLSV2StationsVector;
	}

	public void setRouteBLSV2StationsVector(Vector<BusLineStationVer2> routeBLSV2StationsVector) {
		this.routeBLSV2StationsVector = routeBLSV2StationsVector;
	}

	public Vector<PointDouble> getRouteNiHePoints() {
		return routeNiHePoints;
	}

	public void setRouteNiHePoints(Vector<PointDouble> routeNiHePoints) {
		this.routeNiHePoints = routeNiHePoints;
	}

	public Vector<String> getStationNameVector() {
		return stationNameVector;
	}

	public void setStationNameVector(Vector<String> stationNameVector) {
		this.stationNameVector = stationNameVector;
	}
}
