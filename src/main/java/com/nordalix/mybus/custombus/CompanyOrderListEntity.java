package com.nordalix.mybus.custombus;

import java.util.List;

public class CompanyOrderListEntity extends GeneralParam_Custombus {

	private List<CompanyOrderEntity> data;

	public List<CompanyOrderEntity> getData() {
		return data;
	}

	public void setData(List<CompanyOrderEntity> data) {
		this.data = data;
	}

}
