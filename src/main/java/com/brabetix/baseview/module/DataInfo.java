/*
 * Holds the card city from an issuing request, without validation.
 */
package com.brabetix.baseview.module;

/**
 * 发卡报文的业务数据
 */
public class DataInfo {
	private String cardCity;

	public String getCardCity() {
		return cardCity;
	}

	public void setCardCity(String cardCity) {
		this.cardCity = cardCity;
	}
}
