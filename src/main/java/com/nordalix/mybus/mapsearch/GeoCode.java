package com.nordalix.mybus.mapsearch;

/**
 * 地址解析的一条结果(站站查询页保存的地理编码列表的元素)
 */
public class GeoCode {
}
