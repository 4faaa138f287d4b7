package com.nordalix.mybus.custombus;

import java.util.List;

public class DiscountListEntityCustomBusNew extends GeneralParam_Custombus {

	private int discountType;
	private List<DiscountEntityCustomBusNew> data;

	public int getDiscountType() {
		return discountType;
	}

	public void setDiscountType(int discountType) {
		this.discountType = discountType;
	}

	public List<DiscountEntityCustomBusNew> getData() {
		return data;
	}

	public void setData(List<DiscountEntityCustomBusNew> data) {
		this.data = data;
	}

}
