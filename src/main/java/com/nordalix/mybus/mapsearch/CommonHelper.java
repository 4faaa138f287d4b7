/*
 * Returns the static userAgent held by CommonFunctions, reading it on each call rather than
 * keeping its own copy.
 */
package com.nordalix.mybus.mapsearch;

import com.nordalix.mybus.defines.CommonFunctions;

/**
 * 地图搜索的网络请求共用的设置
 */
public class CommonHelper {
	/**
	 * 请求带的User-Agent，与公交服务器的请求相同
	 */
	public static String getUserAgent() {
		return CommonFunctions.userAgent;
	}
}
