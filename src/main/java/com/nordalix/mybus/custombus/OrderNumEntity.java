/*
 * Reply with paid and unpaid order counts as ints, which read 0 both when zero and when missing.
 */
package com.nordalix.mybus.custombus;

public class OrderNumEntity extends GeneralParam_Custombus {

	private int payNum;
	private int unPayNum;

	public int getPayNum() {
		return payNum;
	}

	public void setPayNum(int payNum) {
		this.payNum = payNum;
	}

	public int getUnPayNum() {
		return unPayNum;
	}

	public void setUnPayNum(int unPayNum) {
		this.unPayNum = unPayNum;
	}

}
