package com.nordalix.mybus.utils;

/**
 * 高德搜索坐标转换：与 AMapUtil 相同
 */
public class AMapServicesUtil extends AMapUtil {
}
