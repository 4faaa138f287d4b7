/*
 * Implemented by map pages.
 */
package com.nordalix.mybus.defines;

import com.amap.api.maps.model.LatLng;

/**
 * 显示地图的页面：离开时保存地图的中心与缩放，在地图上选定一个点（名称与坐标）
 */
public interface IMyMapActivity {
	public void saveMapParam();

	public void selectPointOnMap(String name, LatLng latLng);

	/**
	 * 定位的附加信息：[0] 精度与定位方式，[1] 位置描述；没有时为 ""
	 */
	public default String[] getMyLocationExtraInfo() {
		// The default gives two empty strings, so callers get a two-element array even when a page
		// does not override it.
		return new String[]{"", ""};
	}
}
