/*
 * Map marker data: position and title are fixed at construction, while comments can be replaced
 * later through setComments.
 */
package com.nordalix.mybus.mapsearch;

import com.amap.api.maps.model.LatLng;

/**
 * 地图上的一个标注点：位置、标题和说明
 */
public class OverlayItem {
	private LatLng point;
	private String title;
	private String comments;

	public OverlayItem(LatLng point, String title, String comments) {
		this.point = point;
		this.title = title;
		this.comments = comments;
	}

	public LatLng getPoint() {
		return point;
	}

	public String getTitle() {
		return title;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}
}
