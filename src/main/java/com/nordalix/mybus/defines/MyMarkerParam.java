/*
 * Bundles what one map marker carries: its overlay, a bus number, real-time route info, a detail
 * map, and flags for clicking and visibility. Both constructors set the same six values, and the
 * second one also sets bIsBusStation, which otherwise stays false.
 */
package com.nordalix.mybus.defines;

import com.nordalix.mybus.mapsearch.PoiItemizedOverlay;

import java.util.HashMap;

public class MyMarkerParam {
	
	public RouteRTimeInfo routeRTimeInfo;
	public HashMap<String, Object> detailInfo;
	public boolean bCanClick = true;
	public boolean bSetWaitingStationVisible = false;
	/**
	 * Neither constructor sets these three visibility flags, so they stay true until a caller
	 * assigns them.
	 */
	public boolean bSetNearsVisible = true;
	public boolean bSetComeVisible = true;
	public boolean bSetGoVisible = true;
	public PoiItemizedOverlay poiItemizedOverlay;
	public String busNumber = "";
	/**
	 * Neither constructor sets these indexes, so they start at 0.
	 */
	public int stationIndex;
	public int smallIndex;
	public boolean bIsBusStation = false;
	public String stationInfo = "";
	
	public MyMarkerParam(PoiItemizedOverlay poiItemizedOverlay, boolean bCanClick, boolean bSetWaitingStationVisible, String busNumber, RouteRTimeInfo routeRTimeInfo, HashMap<String, Object> detailInfo) {
		this.poiItemizedOverlay = poiItemizedOverlay;
		this.bCanClick = bCanClick;
		this.bSetWaitingStationVisible = bSetWaitingStationVisible;
		this.busNumber = busNumber;
		this.routeRTimeInfo = routeRTimeInfo;
		this.detailInfo = detailInfo;		
	}
	
	public MyMarkerParam(PoiItemizedOverlay poiItemizedOverlay, boolean bCanClick, boolean bSetWaitingStationVisible, String busNumber, RouteRTimeInfo routeRTimeInfo, HashMap<String, Object> detailInfo, boolean bIsBusStation) {
		this.poiItemizedOverlay = poiItemizedOverlay;
		this.bCanClick = bCanClick;
		this.bSetWaitingStationVisible = bSetWaitingStationVisible;
		this.busNumber = busNumber;
		this.routeRTimeInfo = routeRTimeInfo;
		this.detailInfo = detailInfo;	
		this.bIsBusStation = bIsBusStation;
	}
	
}
