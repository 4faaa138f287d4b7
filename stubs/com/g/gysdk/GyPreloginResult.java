/*
 * Stand-in for com.g.gysdk.GyPreloginResult, Getui's one-tap login SDK (not served): what the pre-login found
 * out about the carrier's login. No pre-login succeeds here, so there is no carrier privacy page.
 */
package com.g.gysdk;

public class GyPreloginResult {

    private final String privacyName;
    private final String privacyUrl;

    GyPreloginResult(String privacyName, String privacyUrl) {
        this.privacyName = privacyName;
        this.privacyUrl = privacyUrl;
    }

    public String getPrivacyName() {
        return privacyName;
    }

    public String getPrivacyUrl() {
        return privacyUrl;
    }
}
