/*
 * Mutable state shared by the map and search screens through public static fields, with no
 * accessors or synchronization. Coordinates are kept as strings, so readers must parse them. Empty
 * strings mark unset text values, but poi_nearby_path, detailPoiList and the single-POI fields
 * start as null, so readers must check for both.
 */
package com.nordalix.mybus.mapsearch;

import com.nordalix.mybus.defines.Merchant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 地图与周边搜索共用的静态数据：搜索到的起终点、当前查询条件和POI结果
 * LoginActivity.resetStaticVariablesOnCreate 把它们复位
 */
public class Common {
	// 搜索到的起点、终点
	public static String Searched_StartPointName = "";
	public static String Searched_StartPointLat = "";
	public static String Searched_StartPointLng = "";
	public static String Searched_StartPointAddress = "";
	public static String Searched_EndPointName = "";
	public static String Searched_EndPointLat = "";
	public static String Searched_EndPointLng = "";
	public static String Searched_EndPointAddress = "";

	// 换乘详情的起点、终点
	public static String Detail_StartPointName = "";
	public static String Detail_StartPointLat = "";
	public static String Detail_StartPointLng = "";
	public static String Detail_EndPointName = "";
	public static String Detail_EndPointLat = "";
	public static String Detail_EndPointLng = "";

	// 选点用途：1 起点，2 终点，0 其他，-1 未选
	public static int startOrEndFlag = -1;
	// 1 表示结果列表已打开
	public static int searchedListControl = 0;

	// 周边查询条件
	public static String poi_nearby_path = null;
	public static String poi_address_name = "";
	public static String query_lat = "";
	public static String query_lng = "";
	public static String query_keyword = "";
	public static String query_searchtype = "";
	public static String query_searchtypename = "";
	public static String pre_query_searchtype = "";

	// 全部结果和当前一页的结果
	public static List<HashMap<String, Object>> allResultPoiDataList = new ArrayList<HashMap<String, Object>>();
	/**
	 * Starts null, unlike allResultPoiDataList, which starts as an empty list, so check it for
	 * null before use.
	 */
	public static List<HashMap<String, Object>> detailPoiList = null;

	// 单个POI
	public static String simple_poi_lat = null;
	public static String simple_poi_lng = null;
	public static String simple_poi_name = null;
	public static String simple_poi_address = null;
	/**
	 * Starts null, like the four single-POI strings above.
	 */
	public static Merchant simple_poi_merchant = null;
}
