/*
 * Response bean that adds a card type and card number, both strings, to the common
 * GeneralParam_Custombus fields.
 */
package com.nordalix.mybus.custombus;

public class UserCardEntityCustomBusNew extends GeneralParam_Custombus {

	private String cardType;
	private String cardNum;

	public String getCardType() {
		return cardType;
	}

	public void setCardType(String cardType) {
		this.cardType = cardType;
	}

	public String getCardNum() {
		return cardNum;
	}

	public void setCardNum(String cardNum) {
		this.cardNum = cardNum;
	}

}
