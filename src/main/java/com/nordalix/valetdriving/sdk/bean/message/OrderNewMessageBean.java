/*
 * Pairs a count, held as a String rather than a number, with one OrderMessageBean; the setters
 * return void.
 */
package com.nordalix.valetdriving.sdk.bean.message;

public class OrderNewMessageBean {

    /**
     * Being text, it has to be parsed before any arithmetic; it is null until set.
     */
    private String count;
    private OrderMessageBean message;

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public OrderMessageBean getMessage() {
        return message;
    }

    public void setMessage(OrderMessageBean message) {
        this.message = message;
    }
}
