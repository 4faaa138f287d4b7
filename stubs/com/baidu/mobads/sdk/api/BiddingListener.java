/*
 * Stand-in for com.baidu.mobads.sdk.api.BiddingListener (Baidu's ad SDK, vendor-hosted, not served): the
 * answer to a bidding result report.
 */
package com.baidu.mobads.sdk.api;

import java.util.HashMap;

public interface BiddingListener {

    void onBiddingResult(boolean isSuccess, String code, HashMap<String, Object> exData);
}
