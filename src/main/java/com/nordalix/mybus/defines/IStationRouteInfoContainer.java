/*
 * Pages implementing this serve as the host for station route lists: real-time reads, expanded
 * station tracking, favourites and item clicks.
 */
package com.nordalix.mybus.defines;

import android.app.Activity;

import java.util.Vector;

/**
 * 显示站台及其线路实时信息的容器(站台结果页、首页站台)
 */
public interface IStationRouteInfoContainer {
	public void readSingleStationRouteSimpleRTInfo(StationRouteInfoBean bean);

	/**
	 * Together with delCloseStationName, keeps the set of expanded stations whose routes
	 * readRouteSimpleRTInfos reloads.
	 */
	public void addOpenStationName(String stationName);

	public void delCloseStationName(String stationName);

	public int getFirstStationDisplayRouteCount();

	public void setbEnterOneStation(boolean bEnterOneStation);

	public Vector<ZhanPaiFav> getZhanPaiFavVector();

	public Activity getContainerActivity();

	public void stationItemClick(RouteOnStationRTimeInfo item);

	/** 重新读取所有展开站点的线路实时信息 */
	public void readRouteSimpleRTInfos();
}
