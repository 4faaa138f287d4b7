/*
 * Tells the host that the splash ad was shown, clicked, failed, or closed.
 */
package com.nordalix.pddsdk;

public interface PddSdkViewCallback {
    void onAdShow();
    void onAdClick();
    void onAdError(Exception e);
    void onAdClose();
}
