package com.nordalix.mybus.huzhou;

/**
 * 长途客运站点信息
 */
public class HuZhouStationInfoBeans {

	/** 一个站点 */
	public static class stationInfoBeans_item {
	}
}
