/*
 * Holds the card file fields that getCardCode_ZJB parses from a 76-char reply, plus the raw
 * balance from getBalance_ZJB; all values stay as hex substrings.
 */
package com.nordalix.mybus.xianningecard;

public class XNEcardInfoEntity_ZJB {

	private String physicsCardNO;// 卡物理编号
	/**
	 * Chars 0-60, covering every field through salesCardValid and the first 4 chars of
	 * issueInformation, but not applyNumnber.
	 */
	private String publicData;
	/**
	 * Raw 8 hex chars written by getBalance_ZJB, not the decimal value it returns.
	 */
	private String balance;// 卡内余额

	/**
	 * cardHolderCode, cityCode and industryCode are 2 bytes each, from chars 0-4, 4-8 and 8-12.
	 */
	private String cardHolderCode;
	private String cityCode;
	private String industryCode;
	/**
	 * Taken from chars 16-32, which drops the first 2 bytes of the 10-byte field at chars 12-32.
	 */
	private String cardCode;//用户卡号全16位
	/**
	 * enableFlag, depositSign, cardMasterType and cardType are one byte (2 hex chars) each,
	 * covering chars 32-40.
	 */
	private String enableFlag;
	private String depositSign;
	private String cardMasterType;
	private String cardType;
	/**
	 * cardValid and salesCardValid are 4 bytes each, from chars 40-48 and 48-56.
	 */
	private String cardValid;
	private String salesCardValid;
	/**
	 * 6 bytes from chars 56-68.
	 */
	private String issueInformation;
	/**
	 * 2 bytes from chars 68-72, the last data bytes before the status bytes.
	 */
	private String applyNumnber;

	public String getPhysicsCardNO() {
		return physicsCardNO;
	}

	public void setPhysicsCardNO(String physicsCardNO) {
		this.physicsCardNO = physicsCardNO;
	}

	public String getPublicData() {
		return publicData;
	}

	public void setPublicData(String publicData) {
		this.publicData = publicData;
	}

	public String getBalance() {
		return balance;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public String getCardHolderCode() {
		return cardHolderCode;
	}

	public void setCardHolderCode(String cardHolderCode) {
		this.cardHolderCode = cardHolderCode;
	}

	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public String getIndustryCode() {
		return industryCode;
	}

	public void setIndustryCode(String industryCode) {
		this.industryCode = industryCode;
	}

	public String getCardCode() {
		return cardCode;
	}

	public void setCardCode(String cardCode) {
		this.cardCode = cardCode;
	}

	public String getEnableFlag() {
		return enableFlag;
	}

	public void setEnableFlag(String enableFlag) {
		this.enableFlag = enableFlag;
	}

	public String getDepositSign() {
		return depositSign;
	}

	public void setDepositSign(String depositSign) {
		this.depositSign = depositSign;
	}

	public String getCardMasterType() {
		return cardMasterType;
	}

	public void setCardMasterType(String cardMasterType) {
		this.cardMasterType = cardMasterType;
	}

	public String getCardType() {
		return cardType;
	}

	public void setCardType(String cardType) {
		this.cardType = cardType;
	}

	public String getCardValid() {
		return cardValid;
	}

	public void setCardValid(String cardValid) {
		this.cardValid = cardValid;
	}

	public String getSalesCardValid() {
		return salesCardValid;
	}

	public void setSalesCardValid(String salesCardValid) {
		this.salesCardValid = salesCardValid;
	}

	public String getIssueInformation() {
		return issueInformation;
	}

	public void setIssueInformation(String issueInformation) {
		this.issueInformation = issueInformation;
	}

	public String getApplyNumnber() {
		return applyNumnber;
	}

	public void setApplyNumnber(String applyNumnber) {
		this.applyNumnber = applyNumnber;
	}

}
