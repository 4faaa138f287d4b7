/*
 * Schedule list reply: the common status fields from GeneralParam_Custombus plus a list of
 * schedule items, which is null when the reply carries none.
 */
package com.nordalix.mybus.custombus;

import java.util.List;

/**
 * 班次列表
 */
public class CarNumberListEntityCustomBusNew extends GeneralParam_Custombus {

	private List<CarNumberEntityCustomBusNew> data;

	public List<CarNumberEntityCustomBusNew> getData() {
		return data;
	}

	public void setData(List<CarNumberEntityCustomBusNew> data) {
		this.data = data;
	}

}
