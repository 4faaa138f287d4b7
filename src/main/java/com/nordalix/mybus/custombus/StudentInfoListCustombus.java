/*
 * Response bean that adds a list of StudentInfoEntityCustombus rows to the common
 * GeneralParam_Custombus fields.
 */
package com.nordalix.mybus.custombus;

import java.util.List;

public class StudentInfoListCustombus extends GeneralParam_Custombus {

	private List<StudentInfoEntityCustombus> data;

	public List<StudentInfoEntityCustombus> getData() {
		return data;
	}

	public void setData(List<StudentInfoEntityCustombus> data) {
		this.data = data;
	}

}
