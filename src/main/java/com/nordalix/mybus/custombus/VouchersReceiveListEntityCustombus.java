/*
 * Response carrying a list of RecevieCouponEntity under info, next to the fields inherited from
 * GeneralParam_Custombus.
 */
package com.nordalix.mybus.custombus;

import java.util.List;

public class VouchersReceiveListEntityCustombus extends GeneralParam_Custombus {

	private List<RecevieCouponEntity> info;

	public List<RecevieCouponEntity> getInfo() {
		return info;
	}

	public void setInfo(List<RecevieCouponEntity> info) {
		this.info = info;
	}

}
