/*
 * Mutable holder for thirteen card attributes, each kept as a String. Every field has a plain
 * getter and setter that store and return the value unchanged, with no parsing or validation. With
 * no constructor declared, every field is null until set.
 */
package com.nordalix.mybus.ecard;

/**
 * Unlike JXHePayEntity this class is not Serializable, so it cannot be passed as a Serializable
 * Intent extra.
 */
public class JxCardInfoEntity {
	 /**
	  * Field order differs from accessor order; nothing in the class depends on either.
	  */
	 private String version;
	 
	 private String cardCode;
	 
	 private String cardFlag;
	 
	 private String cardMainType;
	 
	 private String cardSecondaryType;
	 
	 private String cardIssuers;
	 
	 private String cityCode;
	 
	 private String industryCode;
	 
	 private String rfu;
	 
	 /**
	  * Dates and times are plain strings, so their format is whatever the caller stores.
	  */
	 private String issueDate;
	 
	 private String startTime;
	 
	 private String effectiveDate;
	 
	 private String equipmentInfo;
	 

	/**
	 * Each accessor returns null for a field that has never been set.
	 */
	public String getCardFlag() {
		return cardFlag;
	}

	public void setCardFlag(String cardFlag) {
		this.cardFlag = cardFlag;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getCardIssuers() {
		return cardIssuers;
	}

	public void setCardIssuers(String cardIssuers) {
		this.cardIssuers = cardIssuers;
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

	public String getRfu() {
		return rfu;
	}

	public void setRfu(String rfu) {
		this.rfu = rfu;
	}

	public String getCardCode() {
		return cardCode;
	}

	public void setCardCode(String cardCode) {
		this.cardCode = cardCode;
	}

	public String getCardMainType() {
		return cardMainType;
	}

	public void setCardMainType(String cardMainType) {
		this.cardMainType = cardMainType;
	}

	public String getCardSecondaryType() {
		return cardSecondaryType;
	}

	public void setCardSecondaryType(String cardSecondaryType) {
		this.cardSecondaryType = cardSecondaryType;
	}

	public String getIssueDate() {
		return issueDate;
	}

	public void setIssueDate(String issueDate) {
		this.issueDate = issueDate;
	}

	public String getEquipmentInfo() {
		return equipmentInfo;
	}

	public void setEquipmentInfo(String equipmentInfo) {
		this.equipmentInfo = equipmentInfo;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getEffectiveDate() {
		return effectiveDate;
	}

	public void setEffectiveDate(String effectiveDate) {
		this.effectiveDate = effectiveDate;
	}
	
}
