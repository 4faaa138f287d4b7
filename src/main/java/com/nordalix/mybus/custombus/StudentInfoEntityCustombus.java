/*
 * Serializable bean for one student's ride: the passenger name, station, bus number and time as
 * strings, plus sex and boarding flags stored as int codes.
 */
package com.nordalix.mybus.custombus;

import java.io.Serializable;

/**
 * 学生乘车信息
 */
public class StudentInfoEntityCustombus implements Serializable {

	private String passenger;
	private String station;
	private String busNo;
	private String time;
	/**
	 * sex and upFlag are int codes with no mapping in this class; both read 0 when never set.
	 */
	private int sex;
	private int upFlag;

	public String getPassenger() {
		return passenger;
	}

	public void setPassenger(String passenger) {
		this.passenger = passenger;
	}

	public String getStation() {
		return station;
	}

	public void setStation(String station) {
		this.station = station;
	}

	public String getBusNo() {
		return busNo;
	}

	public void setBusNo(String busNo) {
		this.busNo = busNo;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public int getUpFlag() {
		return upFlag;
	}

	public void setUpFlag(int upFlag) {
		this.upFlag = upFlag;
	}

}
