/*
 * Reply listing the destination cities; status is a String, so success is tested as text, and each
 * item's cityType letter decides which group a city belongs to.
 */
package com.nordalix.mybus.huzhou;

import java.util.List;

/**
 * 长途客运的全部终点城市：status "1" 成功
 */
public class HuZhouSortCityBeans {

	private String status;
	private List<sortCityBeans_item> data;

	public String getStatus() {
		return status;
	}

	public List<sortCityBeans_item> getData() {
		return data;
	}

	/** 一个城市：名称和分类（g 安吉方向、k 湖州客运中心、p 练市、t 其他、z 吴兴） */
	public static class sortCityBeans_item {
		private String cityName;
		private String cityType;

		public String getCityName() {
			return cityName;
		}

		public String getCityType() {
			return cityType;
		}
	}
}
