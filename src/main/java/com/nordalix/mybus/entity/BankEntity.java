package com.nordalix.mybus.entity;

/**
 * 支持的银行：名称和图标
 */
public class BankEntity {
	private String bankName;
	private int bankLogo;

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
}
