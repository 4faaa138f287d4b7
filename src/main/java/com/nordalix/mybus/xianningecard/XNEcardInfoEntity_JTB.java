/*
 * Holds what getCardCode_JTB parses from one card read, plus the raw balance from getBalance_JTB;
 * every value is a hex substring of the card's reply, not converted.
 */
package com.nordalix.mybus.xianningecard;

public class XNEcardInfoEntity_JTB {

	/**
	 * First 30 bytes (60 hex chars) of the card file reply; it overlaps all the split-out fields
	 * below.
	 */
	private String publicData;
	private String physicsCardNO;// 卡物理编号
	/**
	 * Raw 8 hex chars; getBalance_JTB returns the decimal form separately.
	 */
	private String balance;// 余额
	private String cardIssuer;
	private String appTypes;
	private String cardIssuerVersion;
	/**
	 * 16 hex chars, the last 8 bytes of the 10-byte field at chars 20-40.
	 */
	private String cardNum;
	/**
	 * startData and endData are 4 bytes (8 hex chars) each, taken from chars 40-48 and 48-56.
	 */
	private String startData;
	private String endData;
	/**
	 * 2 bytes from chars 56-60, the end of publicData.
	 */
	private String fci;

	public String getPublicData() {
		return publicData;
	}

	public void setPublicData(String publicData) {
		this.publicData = publicData;
	}

	public String getPhysicsCardNO() {
		return physicsCardNO;
	}

	public void setPhysicsCardNO(String physicsCardNO) {
		this.physicsCardNO = physicsCardNO;
	}

	public String getBalance() {
		return balance;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public String getCardIssuer() {
		return cardIssuer;
	}

	public void setCardIssuer(String cardIssuer) {
		this.cardIssuer = cardIssuer;
	}

	public String getAppTypes() {
		return appTypes;
	}

	public void setAppTypes(String appTypes) {
		this.appTypes = appTypes;
	}

	public String getCardIssuerVersion() {
		return cardIssuerVersion;
	}

	public void setCardIssuerVersion(String cardIssuerVersion) {
		this.cardIssuerVersion = cardIssuerVersion;
	}

	public String getCardNum() {
		return cardNum;
	}

	public void setCardNum(String cardNum) {
		this.cardNum = cardNum;
	}

	public String getStartData() {
		return startData;
	}

	public void setStartData(String startData) {
		this.startData = startData;
	}

	public String getEndData() {
		return endData;
	}

	public void setEndData(String endData) {
		this.endData = endData;
	}

	public String getFci() {
		return fci;
	}

	public void setFci(String fci) {
		this.fci = fci;
	}

}
