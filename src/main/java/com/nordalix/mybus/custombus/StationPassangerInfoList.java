/*
 * Response bean that adds a total passenger count and a list of DatePassangerInfo entries to the
 * common GeneralParam_Custombus fields.
 */
package com.nordalix.mybus.custombus;

import java.util.List;

public class StationPassangerInfoList extends GeneralParam_Custombus {

	/**
	 * Stored as given; it is not computed from list, so the two can differ.
	 */
	private int allNum;
	private List<DatePassangerInfo> list;

	public int getAllNum() {
		return allNum;
	}

	public void setAllNum(int allNum) {
		this.allNum = allNum;
	}

	public List<DatePassangerInfo> getList() {
		return list;
	}

	public void setList(List<DatePassangerInfo> list) {
		this.list = list;
	}

}
