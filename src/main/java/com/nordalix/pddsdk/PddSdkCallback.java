/*
 * Receives one request's outcome: success when nbr is zero, otherwise no-ad or failure.
 */
package com.nordalix.pddsdk;

public interface PddSdkCallback {
    void noAd(BidResponse response);
    void loadFail(Throwable throwable);
    void loadSuccess(BidResponse response);
}
