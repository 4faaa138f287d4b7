/*
 * Mutable wrapper for the station list reply; status is an int compared numerically, and data
 * stays null until it is set.
 */
package com.nordalix.mybus.huzhou;

import java.util.List;

/**
 * 公共自行车站点列表：status 1 成功，desc 失败说明
 */
public class BikeStationListEntity {

	private int status;
	private String desc;
	private List<BikeStationEntity> data;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public List<BikeStationEntity> getData() {
		return data;
	}

	public void setData(List<BikeStationEntity> data) {
		this.data = data;
	}
}
