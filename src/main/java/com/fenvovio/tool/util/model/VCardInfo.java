/*
 * Plain holder of one local virtual card's data, with getters and setters. No setter validates, so
 * string fields stay null and balance and state stay 0 until they are set.
 */
package com.fenvovio.tool.util.model;

/**
 * 本地虚拟卡信息（由 CardCosHelper.queryCard 从卡片接口取得）
 */
public class VCardInfo {
	private String cardId;
	private String logic;
	private String city;
	private int balance;
	private int state;
	private String token;
	private String imprint;
	/**
	 * Both dates are kept as strings in whatever form the card interface supplies them, with no
	 * parsing or range checks here.
	 */
	private String cardStartDate;
	private String cardAvailDate;

	public String getCardId() {
		return cardId;
	}

	public void setCardId(String cardId) {
		this.cardId = cardId;
	}

	public String getLogic() {
		return logic;
	}

	public void setLogic(String logic) {
		this.logic = logic;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public int getBalance() {
		return balance;
	}

	public void setBalance(int balance) {
		this.balance = balance;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getImprint() {
		return imprint;
	}

	public void setImprint(String imprint) {
		this.imprint = imprint;
	}

	public String getCardStartDate() {
		return cardStartDate;
	}

	public void setCardStartDate(String cardStartDate) {
		this.cardStartDate = cardStartDate;
	}

	public String getCardAvailDate() {
		return cardAvailDate;
	}

	public void setCardAvailDate(String cardAvailDate) {
		this.cardAvailDate = cardAvailDate;
	}
}
