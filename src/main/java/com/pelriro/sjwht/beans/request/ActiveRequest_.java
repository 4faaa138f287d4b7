/*
 * Holds the fields of an activation request as strings, each with a getter and setter. phonenum
 * starts as a fixed default string and keeps it unless setPhonenum replaces it. Every other field
 * stays null until it is set.
 */
package com.pelriro.sjwht.beans.request;

public class ActiveRequest_ {
	private String phonenum = "13800000000";
	private String appflag;
	/**
	 * CodeType and CodeId keep capitalised field names while their accessors are getCodeType and
	 * getCodeId, so a serializer that reads fields rather than getters, such as Gson, emits the
	 * capitalised names.
	 */
	private String CodeType;
	private String CodeId;
	private String data0005;
	private String data0015;
	private String name;

	public String getPhonenum() {
		return phonenum;
	}

	public void setPhonenum(String phonenum) {
		this.phonenum = phonenum;
	}

	public String getAppflag() {
		return appflag;
	}

	public void setAppflag(String appflag) {
		this.appflag = appflag;
	}

	public String getCodeId() {
		return CodeId;
	}

	public void setCodeId(String codeId) {
		CodeId = codeId;
	}

	public String getCodeType() {
		return CodeType;
	}

	public void setCodeType(String codeType) {
		CodeType = codeType;
	}

	public String getData0005() {
		return data0005;
	}

	public void setData0005(String data0005) {
		this.data0005 = data0005;
	}

	public String getData0015() {
		return data0015;
	}

	public void setData0015(String data0015) {
		this.data0015 = data0015;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
