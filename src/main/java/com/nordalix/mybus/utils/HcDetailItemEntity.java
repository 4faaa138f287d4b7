/*
 * A serializable bean that carries one row of a route detail list: station fields, route header
 * fields, walking start and end coordinates, and display flags such as the icon position and
 * whether bus info is expanded. It holds no logic; every member is a field or a plain getter or
 * setter. Callers fill an instance through setters, and the getters hand back exactly what was set
 * or the field's default.
 */
package com.nordalix.mybus.utils;

import com.nordalix.mybus.defines.RouteUpDownSimple;
import com.nordalix.mybus.defines.StationInfo;

import java.io.Serializable;

/**
 * Because the class is Serializable, the stationInfo and routeUpDownSimple fields must also hold
 * serializable objects when set; otherwise serializing an instance fails at runtime.
 */
public class HcDetailItemEntity implements Serializable{
	/**
	 * Starts as an empty string rather than null, so a caller reading the colour before any setter
	 * runs gets "".
	 */
	private String upColor = "";
	private StationInfo stationInfo;
	private RouteUpDownSimple routeUpDownSimple;
	private String routeType;
    private int walkDistance;//步行距离
    private int itemType;
    /**
     * Defaults to 0, as does hcSegmentInex below, so an unset item reads as the first value of
     * each.
     */
    private int upStationOrDownStation = 0;
    private int hcSegmentInex = 0;
    /**
     * Starts at -1, a value no zero-based position can equal, so by default it matches no item.
     */
    private int displayLocationIconPos = -1;
    
    public int getDisplayLocationIconPos() {
		return displayLocationIconPos;
	}
	public void setDisplayLocationIconPos(int displayLocationIconPos) {
		this.displayLocationIconPos = displayLocationIconPos;
	}
	public int getUpStationOrDownStation() {
		return upStationOrDownStation;
	}
	public void setUpStationOrDownStation(int upStationOrDownStation) {
		this.upStationOrDownStation = upStationOrDownStation;
	}
	public int getHcSegmentInex() {
		return hcSegmentInex;
	}
	public void setHcSegmentInex(int hcSegmentInex) {
		this.hcSegmentInex = hcSegmentInex;
	}
	public StationInfo getStationInfo() {
		return stationInfo;
	}
	public void setStationInfo(StationInfo stationInfo) {
		this.stationInfo = stationInfo;
	}
	public RouteUpDownSimple getRouteUpDownSimple() {
		return routeUpDownSimple;
	}
	public void setRouteUpDownSimple(RouteUpDownSimple routeUpDownSimple) {
		this.routeUpDownSimple = routeUpDownSimple;
	}
	/**
	 * The tip text and the four walking coordinates start as empty strings, and the coordinates
	 * are kept as text rather than numbers.
	 */
	private String busRaoXingTips = "";
    private String startWalkLat = "";
    private String startWalkLng = "";
    private String endWalkLat = "";
    private String endWalkLng = "";
	public String getBusRaoXingTips() {
		return busRaoXingTips;
	}
	public void setBusRaoXingTips(String busRaoXingTips) {
		this.busRaoXingTips = busRaoXingTips;
	}
	public String getStartWalkLat() {
		return startWalkLat;
	}
	public void setStartWalkLat(String startWalkLat) {
		this.startWalkLat = startWalkLat;
	}
	public String getStartWalkLng() {
		return startWalkLng;
	}
	public void setStartWalkLng(String startWalkLng) {
		this.startWalkLng = startWalkLng;
	}
	public String getEndWalkLat() {
		return endWalkLat;
	}
	public void setEndWalkLat(String endWalkLat) {
		this.endWalkLat = endWalkLat;
	}
	public String getEndWalkLng() {
		return endWalkLng;
	}
	public void setEndWalkLng(String endWalkLng) {
		this.endWalkLng = endWalkLng;
	}
	/**
	 * Defaults to the text "1", not a boolean, so readers must compare strings.
	 */
	private String hasReal = "1";
    public String getHasReal() {
		return hasReal;
	}
	public void setHasReal(String hasReal) {
		this.hasReal = hasReal;
	}
	public String getShowRouteName() {
		return showRouteName;
	}
	public void setShowRouteName(String showRouteName) {
		this.showRouteName = showRouteName;
	}

	/**
	 * Declared after its accessors and has no initializer, so it stays null until setShowRouteName
	 * is called.
	 */
	private String showRouteName;
	public String getUpColor() {
		return upColor;
	}
	public void setUpColor(String upColor) {
		this.upColor = upColor;
	}

	/**
	 * The flat station fields have no defaults: stationIndex starts at 0 and the strings start as
	 * null, separate from whatever stationInfo holds.
	 */
	private int stationIndex;
	private String stationLat;
	private String stationLng;
	private String stationName;
	private String upOrDown;
	
	public int getStationIndex() {
		return stationIndex;
	}
	public void setStationIndex(int stationIndex) {
		this.stationIndex = stationIndex;
	}
	public String getStationLat() {
		return stationLat;
	}
	public void setStationLat(String stationLat) {
		this.stationLat = stationLat;
	}
	public String getStationLng() {
		return stationLng;
	}
	public void setStationLng(String stationLng) {
		this.stationLng = stationLng;
	}
	public String getStationName() {
		return stationName;
	}
	public void setStationName(String stationName) {
		this.stationName = stationName;
	}
	public String getUpOrDown() {
		return upOrDown;
	}
	public void setUpOrDown(String upOrDown) {
		this.upOrDown = upOrDown;
	}

	
	
	
	//已经整合的公交路线信息。页头显示的几路车和前后方向箭头
	private String color = "";
	/**
	 * routeName starts as "", but routeFangXiang and routeDistance start as null, so callers must
	 * handle both cases.
	 */
	private String routeName = "";
	private String routeFangXiang;
	private String routeDistance;
	
	//步行部分
	private String itemName;
	private String upItemType;
	private String downItemType;	
	/**
	 * The booleans showIcon and busInfoOpen both start false.
	 */
	private boolean showIcon;
	
	private String endStation = "";
	private boolean busInfoOpen = false;
	/**
	 * Starts with the placeholder text "查询中..." ("querying..."), which getFirtstBus returns until
	 * a setter replaces it.
	 */
	private String firtstBus = "查询中...";
	
	
	
	public String getFirtstBus() {
		return firtstBus;
	}
	public void setFirtstBus(String firtstBus) {
		this.firtstBus = firtstBus;
	}
	public String getEndStation() {
		return endStation;
	}
	public void setEndStation(String endStation) {
		this.endStation = endStation;
	}
	public boolean isBusInfoOpen() {
		return busInfoOpen;
	}
	public void setBusInfoOpen(boolean busInfoOpen) {
		this.busInfoOpen = busInfoOpen;
	}
	public String getRouteName() {
		return routeName;
	}
	public void setRouteName(String routeName) {
		this.routeName = routeName;
	}
	public String getRouteFangXiang() {
		return routeFangXiang;
	}
	public void setRouteFangXiang(String routeFangXiang) {
		this.routeFangXiang = routeFangXiang;
	}
	public String getRouteDistance() {
		return routeDistance;
	}
	public void setRouteDistance(String routeDistance) {
		this.routeDistance = routeDistance;
	}
	public boolean isShowIcon() {
		return showIcon;
	}
	public void setShowIcon(boolean showIcon) {
		this.showIcon = showIcon;
	}
	public String getColor() {
		return color;
	}
	public void setColor(String color) {
		this.color = color;
	}
	public String getRouteType() {
		return routeType;
	}
	public void setRouteType(String routeType) {
		this.routeType = routeType;
	}
	public String getUpItemType() {
		return upItemType;
	}
	public void setUpItemType(String upItemType) {
		this.upItemType = upItemType;
	}
	public String getDownItemType() {
		return downItemType;
	}
	public void setDownItemType(String downItemType) {
		this.downItemType = downItemType;
	}
	public int getWalkDistance() {
		return walkDistance;
	}
	public void setWalkDistance(int walkDistance) {
		this.walkDistance = walkDistance;
	}
	public String getItemName() {
		return itemName;
	}
	public void setItemName(String itemName) {
		this.itemName = itemName;
	}
	public int getItemType() {
		return itemType;
	}
	public void setItemType(int itemType) {
		this.itemType = itemType;
	}
	
	
}
