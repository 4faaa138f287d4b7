/*
 * Points record that adds two integer point counts, two doubles and two strings to the shared
 * reply fields, stored without checks.
 */
package com.nordalix.mybus.custombus;

/**
 * 积分
 */
public class IntegralInfo extends GeneralParam_Custombus {

	private int integral;
	private int userIntegral;
	/**
	 * Held as double, so a value such as 0.1 is not exact; round it before showing or multiplying.
	 */
	private double ratio;
	private double value;
	private String co;
	private String idesc;

	public int getIntegral() {
		return integral;
	}

	public void setIntegral(int integral) {
		this.integral = integral;
	}

	public int getUserIntegral() {
		return userIntegral;
	}

	public void setUserIntegral(int userIntegral) {
		this.userIntegral = userIntegral;
	}

	public double getRatio() {
		return ratio;
	}

	public void setRatio(double ratio) {
		this.ratio = ratio;
	}

	public double getValue() {
		return value;
	}

	public void setValue(double value) {
		this.value = value;
	}

	public String getCo() {
		return co;
	}

	public void setCo(String co) {
		this.co = co;
	}

	public String getIdesc() {
		return idesc;
	}

	public void setIdesc(String idesc) {
		this.idesc = idesc;
	}

}
