/*
 * Mutable parameter object for confirming an activation or real-name binding. It carries both card
 * files as strings, two authorisation sequence values, a tag, and the holder's ID type, ID number
 * and name. Every field starts null.
 */
package com.pelriro.sjwht.beans.request;

/**
 * 激活售卡/实名制绑定结果确认请求参数（携带05、15文件）
 */
public class ActiveConfirmRequest_ {
	private String phonenum;
	/**
	 * AuthSeq, LimitedAuthSeql, CodeType and CodeId are named with a leading capital, and their
	 * getter and setter names keep the same spelling after get and set.
	 */
	private String AuthSeq;
	private String LimitedAuthSeql;
	private String tag;
	/**
	 * The file strings share names with CardInfoBean, so a card read can fill them directly.
	 */
	private String data0005;
	private String data0015;
	private String CodeType;
	private String CodeId;
	private String name;

	public String getPhonenum() {
		return phonenum;
	}

	public void setPhonenum(String phonenum) {
		this.phonenum = phonenum;
	}

	public String getAuthSeq() {
		return AuthSeq;
	}

	public void setAuthSeq(String AuthSeq) {
		this.AuthSeq = AuthSeq;
	}

	public String getLimitedAuthSeql() {
		return LimitedAuthSeql;
	}

	public void setLimitedAuthSeql(String LimitedAuthSeql) {
		this.LimitedAuthSeql = LimitedAuthSeql;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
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

	public String getCodeType() {
		return CodeType;
	}

	public void setCodeType(String CodeType) {
		this.CodeType = CodeType;
	}

	public String getCodeId() {
		return CodeId;
	}

	public void setCodeId(String CodeId) {
		this.CodeId = CodeId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
