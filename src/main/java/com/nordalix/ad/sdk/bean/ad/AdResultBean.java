/*
 * One seat of an ad response, which holds the list of ads for that seat.
 */
package com.nordalix.ad.sdk.bean.ad;

import java.util.List;

/**
 * 广告应答中的一个席位，带该席位的广告列表
 */
public class AdResultBean {
    private List<AdBean> ads;

    public List<AdBean> getAds() {
        return ads;
    }
}
