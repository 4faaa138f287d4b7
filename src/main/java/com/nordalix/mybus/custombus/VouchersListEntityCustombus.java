/*
 * Response carrying a list of VouchersEntityCustombus under data, next to the fields inherited
 * from GeneralParam_Custombus.
 */
package com.nordalix.mybus.custombus;

import java.util.List;

public class VouchersListEntityCustombus extends GeneralParam_Custombus {

	private List<VouchersEntityCustombus> data;

	public List<VouchersEntityCustombus> getData() {
		return data;
	}

	public void setData(List<VouchersEntityCustombus> data) {
		this.data = data;
	}

}
