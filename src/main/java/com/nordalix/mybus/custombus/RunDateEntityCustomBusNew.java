/*
 * Serializable bean for one day of a schedule: the date string, a flag with the three values the
 * class comment lists, and the number of tickets left that day.
 */
package com.nordalix.mybus.custombus;

import java.io.Serializable;

/**
 * 一天的运行情况：flag 0 有车，1 有票，2 不开
 */
public class RunDateEntityCustomBusNew implements Serializable {

	private String date;
	private int flag;
	private int leftTicket;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public int getLeftTicket() {
		return leftTicket;
	}

	public void setLeftTicket(int leftTicket) {
		this.leftTicket = leftTicket;
	}

}
