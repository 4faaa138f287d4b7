/*
 * Holds an estimated price as an integer, together with a message text. It is Serializable, so
 * instances can be written with Java serialization.
 */
package com.nordalix.mybus.charteredcar;

import java.io.Serializable;

public class EstimatedInfoEntity implements Serializable {
    private int price;

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getPriceMsg() {
        return priceMsg;
    }

    public void setPriceMsg(String priceMsg) {
        this.priceMsg = priceMsg;
    }

    private String priceMsg;
}
