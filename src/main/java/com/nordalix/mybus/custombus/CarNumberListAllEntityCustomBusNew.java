/*
 * Route list reply: the common status fields from GeneralParam_Custombus, plus the route items and
 * all labels as one string. Splitting that string on commas is left to the caller.
 */
package com.nordalix.mybus.custombus;

import java.util.List;

/**
 * 线路列表，labelList 为逗号分隔的标签
 */
public class CarNumberListAllEntityCustomBusNew extends GeneralParam_Custombus {

	private List<CarNumberAllEntityCustomBusNew> data;
	private String labelList;

	public List<CarNumberAllEntityCustomBusNew> getData() {
		return data;
	}

	public void setData(List<CarNumberAllEntityCustomBusNew> data) {
		this.data = data;
	}

	public String getLabelList() {
		return labelList;
	}

	public void setLabelList(String labelList) {
		this.labelList = labelList;
	}

}
