package com.nordalix.mybus.custombus;

import java.util.List;

public class ConstantsListEntityCustomBus extends GeneralParam_Custombus {

	private List<ConstantsEntity> data;

	public List<ConstantsEntity> getData() {
		return data;
	}

	public void setData(List<ConstantsEntity> data) {
		this.data = data;
	}

}
