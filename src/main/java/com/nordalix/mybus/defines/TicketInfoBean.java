/*
 * Holds a station's name, direction, order and ticket strings as plain get/set properties, with no
 * serialization or checks of its own.
 */
package com.nordalix.mybus.defines;

public class TicketInfoBean {
	private String stationName;
	private String dir;
	private String stationOrder;
	
	/**
	 * The getter and setter pass this array reference through as is, so a caller that changes the
	 * returned array changes this bean's contents.
	 */
	private String []ticket;

	public String getStationName() {
		return stationName;
	}

	public void setStationName(String stationName) {
		this.stationName = stationName;
	}

	public String getDir() {
		return dir;
	}

	public void setDir(String dir) {
		this.dir = dir;
	}

	public String getStationOrder() {
		return stationOrder;
	}

	public void setStationOrder(String stationOrder) {
		this.stationOrder = stationOrder;
	}

	public String[] getTicket() {
		return ticket;
	}

	public void setTicket(String[] ticket) {
		this.ticket = ticket;
	}
	
	
}
