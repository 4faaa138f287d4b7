/*
 * Event carrying two balances as unparsed strings; the constructor sets both together, and they
 * are only read afterwards.
 */
package com.nordalix.mybus.event;

/**
 * 充值、提现后账户余额变化：账面余额和可用余额
 */
public class MoneyNumEvent {
    private String book_Bal;
    private String avl_Bal;

    public MoneyNumEvent(String book_Bal, String avl_Bal) {
        this.book_Bal = book_Bal;
        this.avl_Bal = avl_Bal;
    }

    public String getBook_Bal() {
        return book_Bal;
    }

    public String getAvl_Bal() {
        return avl_Bal;
    }
}
