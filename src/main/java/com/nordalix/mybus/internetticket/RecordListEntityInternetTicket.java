/*
 * Wraps a list of records and inherits getStatus and getDesc from GeneralParam_InternetTicket;
 * data has no setter here.
 */
package com.nordalix.mybus.internetticket;

import java.util.List;

/**
 * 收支明细的一页
 */
public class RecordListEntityInternetTicket extends GeneralParam_InternetTicket {
	private List<RecordEntityInternetTicket> data;

	/**
	 * Returns the field as it stands, so it is null if no list was ever assigned.
	 */
	public List<RecordEntityInternetTicket> getData() {
		return data;
	}
}
