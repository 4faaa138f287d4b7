/*
 * Reply wrapping a list of points records; the list stays null, not empty, until it is set.
 */
package com.nordalix.mybus.custombus;

import java.util.List;

public class IntegralListEntity extends GeneralParam_Custombus {

	private List<IntegralInfo> integrals;

	public List<IntegralInfo> getIntegrals() {
		return integrals;
	}

	public void setIntegrals(List<IntegralInfo> integrals) {
		this.integrals = integrals;
	}

}
