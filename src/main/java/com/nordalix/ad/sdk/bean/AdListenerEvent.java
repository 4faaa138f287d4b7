/*
 * Message object carrying an AdListener; the setter returns this, so creating and setting chain in
 * one expression.
 */
package com.nordalix.ad.sdk.bean;

import com.nordalix.ad.sdk.impl.AdListener;

public class AdListenerEvent {

    private AdListener adListener;

    public AdListener getAdListener() {
        return adListener;
    }

    public AdListenerEvent setAdListener(AdListener adListener) {
        this.adListener = adListener;
        return this;
    }
}
