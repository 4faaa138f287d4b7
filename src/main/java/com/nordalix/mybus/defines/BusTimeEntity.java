/*
 * A plain holder for a departure's direction, departure time, route id and notes, all strings that
 * start as null. It implements Serializable instead of the hand-written byte format that the other
 * classes use.
 */
package com.nordalix.mybus.defines;

import java.io.Serializable;

public class BusTimeEntity implements Serializable {

	private String direction;
	private String departTime;
	private String routeId;
	private String notes;

	public String getDirection() {
		return direction;
	}

	public void setDirection(String direction) {
		this.direction = direction;
	}

	public String getDepartTime() {
		return departTime;
	}

	public void setDepartTime(String departTime) {
		this.departTime = departTime;
	}

	public String getRouteId() {
		return routeId;
	}

	public void setRouteId(String routeId) {
		this.routeId = routeId;
	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

}
