/*
 * Reply holding the passenger list as ConstantsEntity items under info, which stays null until
 * set.
 */
package com.nordalix.mybus.custombus;

import java.util.List;

public class PassagenerListEntityCustombus extends GeneralParam_Custombus {

	private List<ConstantsEntity> info;

	public List<ConstantsEntity> getInfo() {
		return info;
	}

	public void setInfo(List<ConstantsEntity> info) {
		this.info = info;
	}

}
