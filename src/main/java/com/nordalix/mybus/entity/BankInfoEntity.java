/*
 * Plain holder for a bound bank card, with a getter and setter per field.
 */
package com.nordalix.mybus.entity;

/**
 * 绑定的银行卡：银行名、图标、卡号、卡类型代码和行号
 */
public class BankInfoEntity {
	/**
	 * The strings start empty rather than null; bankLogo is an int and starts at 0.
	 */
	private String bankName = "";
	private int bankLogo;
	private String bankNo = "";
	private String rsrv_TpCd = "";
	private String tnAc_BnkCD = "";

	public String getBankName() {
		return bankName;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public int getBankLogo() {
		return bankLogo;
	}

	public void setBankLogo(int bankLogo) {
		this.bankLogo = bankLogo;
	}

	public String getBankNo() {
		return bankNo;
	}

	public void setBankNo(String bankNo) {
		this.bankNo = bankNo;
	}

	public String getRsrv_TpCd() {
		return rsrv_TpCd;
	}

	public void setRsrv_TpCd(String rsrv_TpCd) {
		this.rsrv_TpCd = rsrv_TpCd;
	}

	public String getTnAc_BnkCD() {
		return tnAc_BnkCD;
	}

	public void setTnAc_BnkCD(String tnAc_BnkCD) {
		this.tnAc_BnkCD = tnAc_BnkCD;
	}
}
