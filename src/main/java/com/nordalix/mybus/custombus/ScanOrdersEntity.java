/*
 * Response bean for a vehicle QR-code scan. It adds to the common GeneralParam_Custombus fields
 * the orders that were found and, when none is found, a notype code and route details that pick
 * which list screen to open.
 */
package com.nordalix.mybus.custombus;

import java.util.List;

/**
 * 扫车辆二维码查到的订单：status 1 有票（data），2 无票（notype 1/2 去班次列表，3 去线路列表）
 */
public class ScanOrdersEntity extends GeneralParam_Custombus {

	/**
	 * Holds the found orders when the class comment's status is 1.
	 */
	private java.util.ArrayList<OrderInfoEntityCustomBusNew> data;
	/**
	 * Read only in the no-ticket case: 1 or 2 lead to the schedule list and 3 to the route list.
	 */
	private int notype;
	/**
	 * realDir, routeName, payStyle and realName carry the route context that a list screen needs
	 * when no ticket was found.
	 */
	private int realDir;
	private String routeName;
	private String payStyle;
	private String realName;

	public java.util.ArrayList<OrderInfoEntityCustomBusNew> getData() {
		return data;
	}

	public void setData(java.util.ArrayList<OrderInfoEntityCustomBusNew> data) {
		this.data = data;
	}

	public int getNotype() {
		return notype;
	}

	public void setNotype(int notype) {
		this.notype = notype;
	}

	public int getRealDir() {
		return realDir;
	}

	public void setRealDir(int realDir) {
		this.realDir = realDir;
	}

	public String getRouteName() {
		return routeName;
	}

	public void setRouteName(String routeName) {
		this.routeName = routeName;
	}

	public String getPayStyle() {
		return payStyle;
	}

	public void setPayStyle(String payStyle) {
		this.payStyle = payStyle;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

}
