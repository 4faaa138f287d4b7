/*
 * Holds the public information file of a Taizhou card split into named fields, each a hexadecimal
 * substring exactly as read. Nothing here parses or checks the values. Every field is a plain
 * String with a getter and setter, so codes, amounts and dates must be converted by whoever reads
 * them. A field that is never set stays null.
 */
package com.nordalix.mybus.taizhouecard;

/**
 * 台州卡 0015 公共信息文件按字段切出的十六进制串
 */
public class TZCardInfoEntity {

	/**
	 * The four code fields that open the list stay hex text, so compare them as strings of
	 * matching case and length.
	 */
	private String issuerCode;
	private String cityCode;
	private String industryCode;
	private String merchantCode;
	/**
	 * cardCode and abbreviatedCardNumber are separate fields of the file and are kept apart;
	 * neither is derived from the other here.
	 */
	private String cardCode;
	private String mainCardType;
	private String daughterCardType;
	private String abbreviatedCardNumber;
	/**
	 * The two bike fields are held apart from the card type fields and, like them, are not
	 * interpreted here.
	 */
	private String bikeType;
	private String bikeMoney;
	private String areaCode;
	private String type;
	private String applicationVersionNumber;
	private String ticketSystem;
	/**
	 * Sales date and time are separate strings, so a full sale timestamp needs both joined.
	 */
	private String salesDate;
	private String salesTime;
	private String salesCardNumber;
	private String salesCardPoint;
	/**
	 * Amount fields are hex text, so reading one as a number needs base 16: "0A" is 10 and "64" is
	 * 100.
	 */
	private String cardDeposit;
	/**
	 * As raw text, string order matches date order only for fixed-width, year-first values, so
	 * parse before comparing otherwise.
	 */
	private String effectiveDate;

	public String getIssuerCode() {
		return issuerCode;
	}

	public void setIssuerCode(String issuerCode) {
		this.issuerCode = issuerCode;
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

	public String getMerchantCode() {
		return merchantCode;
	}

	public void setMerchantCode(String merchantCode) {
		this.merchantCode = merchantCode;
	}

	public String getCardCode() {
		return cardCode;
	}

	public void setCardCode(String cardCode) {
		this.cardCode = cardCode;
	}

	public String getMainCardType() {
		return mainCardType;
	}

	public void setMainCardType(String mainCardType) {
		this.mainCardType = mainCardType;
	}

	public String getDaughterCardType() {
		return daughterCardType;
	}

	public void setDaughterCardType(String daughterCardType) {
		this.daughterCardType = daughterCardType;
	}

	public String getAbbreviatedCardNumber() {
		return abbreviatedCardNumber;
	}

	public void setAbbreviatedCardNumber(String abbreviatedCardNumber) {
		this.abbreviatedCardNumber = abbreviatedCardNumber;
	}

	public String getBikeType() {
		return bikeType;
	}

	public void setBikeType(String bikeType) {
		this.bikeType = bikeType;
	}

	public String getBikeMoney() {
		return bikeMoney;
	}

	public void setBikeMoney(String bikeMoney) {
		this.bikeMoney = bikeMoney;
	}

	public String getAreaCode() {
		return areaCode;
	}

	public void setAreaCode(String areaCode) {
		this.areaCode = areaCode;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getApplicationVersionNumber() {
		return applicationVersionNumber;
	}

	public void setApplicationVersionNumber(String applicationVersionNumber) {
		this.applicationVersionNumber = applicationVersionNumber;
	}

	public String getTicketSystem() {
		return ticketSystem;
	}

	public void setTicketSystem(String ticketSystem) {
		this.ticketSystem = ticketSystem;
	}

	public String getSalesDate() {
		return salesDate;
	}

	public void setSalesDate(String salesDate) {
		this.salesDate = salesDate;
	}

	public String getSalesTime() {
		return salesTime;
	}

	public void setSalesTime(String salesTime) {
		this.salesTime = salesTime;
	}

	public String getSalesCardNumber() {
		return salesCardNumber;
	}

	public void setSalesCardNumber(String salesCardNumber) {
		this.salesCardNumber = salesCardNumber;
	}

	public String getSalesCardPoint() {
		return salesCardPoint;
	}

	public void setSalesCardPoint(String salesCardPoint) {
		this.salesCardPoint = salesCardPoint;
	}

	public String getCardDeposit() {
		return cardDeposit;
	}

	public void setCardDeposit(String cardDeposit) {
		this.cardDeposit = cardDeposit;
	}

	public String getEffectiveDate() {
		return effectiveDate;
	}

	public void setEffectiveDate(String effectiveDate) {
		this.effectiveDate = effectiveDate;
	}
}
