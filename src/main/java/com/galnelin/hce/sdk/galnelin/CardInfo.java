/*
 * Card data returned by the HCE SDK's vQuery. The balance is an int in fen, which HceMainActivity
 * divides by 100 for display and WebJsBridge sends unchanged.
 */
package com.galnelin.hce.sdk.galnelin;

/**
 * 用户的虚拟卡：卡号、城市、余额（分）
 */
public class CardInfo {
    private String cardId;
    private String city;
    private int balance;

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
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
}
