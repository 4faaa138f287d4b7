/*
 * Stand-in for com.huawei.hms.ads.BiddingInfo (Huawei's HMS ads SDK, Huawei repository only, not served): the
 * price of a loaded ad. No ad loads here, so none is made.
 */
package com.huawei.hms.ads;

public class BiddingInfo {

    private final float price;

    BiddingInfo(float price) {
        this.price = price;
    }

    public float getPrice() {
        return price;
    }
}
