/*
 * Holds one bid seat, whose only data is its list of bids.
 */
package com.nordalix.pddsdk;

import java.util.List;

/**
 * Description: 竞标席位
 */
public class Seatbid {
    private List<Bid> bid;  //中标的广告

    public List<Bid> getBid() {
        return bid;
    }
}
