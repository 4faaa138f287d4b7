/*
 * Mutable pair of one APDU hex string and the list of response codes to accept for it. Both start
 * null, and the setter stores the list as given rather than copying it.
 */
package com.pelriro.sjwht.beans;

import java.util.List;

/**
 * 一条待执行的APDU指令及其正常返回码列表（如9000、6Axx）
 */
public class ApduBean {
	private String apdu;
	private List<String> normalResponseCodeList;

	public String getApdu() {
		return apdu;
	}

	public void setApdu(String apdu) {
		this.apdu = apdu;
	}

	public List<String> getNormalResponseCodeList() {
		return normalResponseCodeList;
	}

	public void setNormalResponseCodeList(List<String> normalResponseCodeList) {
		this.normalResponseCodeList = normalResponseCodeList;
	}
}
