/*
 * A serializable holder for one pager page: a numeric time, the associated RouteUpDownSimple, and
 * whether the page is selected, which starts as false.
 */
package com.nordalix.mybus.utils;

import com.nordalix.mybus.defines.RouteUpDownSimple;

import java.io.Serializable;

public class HcDetailViewPageEntity implements Serializable{
	private double time;
	private RouteUpDownSimple routeUpDownSimple;
	/**
	 * No initializer is needed for false, but the explicit default keeps a new page unselected
	 * until setSelect(true).
	 */
	private boolean select = false;
	public double getTime() {
		return time;
	}
	public void setTime(double time) {
		this.time = time;
	}
	public boolean isSelect() {
		return select;
	}
	public RouteUpDownSimple getRouteUpDownSimple() {
		return routeUpDownSimple;
	}
	public void setRouteUpDownSimple(RouteUpDownSimple routeUpDownSimple) {
		this.routeUpDownSimple = routeUpDownSimple;
	}
	public void setSelect(boolean select) {
		this.select = select;
	}
}
