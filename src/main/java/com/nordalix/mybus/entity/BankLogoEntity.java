/*
 * Immutable triple set once in the constructor; bankType is kept as a string code.
 */
package com.nordalix.mybus.entity;

/**
 * 银行名称对应的图标，bankType 为支持的卡种：1 借记卡，2 信用卡，3 都支持
 */
public class BankLogoEntity {
	private final String bankName;
	private final int bankLogo;
	private final String bankType;

	public BankLogoEntity(String bankName, int bankLogo, String bankType) {
		this.bankName = bankName;
		this.bankLogo = bankLogo;
		this.bankType = bankType;
	}

	public String getBankName() {
		return bankName;
	}

	public int getBankLogo() {
		return bankLogo;
	}

	public String getBankType() {
		return bankType;
	}
}
