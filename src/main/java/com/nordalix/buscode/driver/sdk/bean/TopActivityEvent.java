/*
 * Wraps one Activity reference, null until set; the setter returns this, so building and filling
 * chain.
 */
package com.nordalix.buscode.driver.sdk.bean;

import android.app.Activity;

public class TopActivityEvent {

    private Activity topActivity;

    public Activity getTopActivity() {
        return topActivity;
    }

    public TopActivityEvent setTopActivity(Activity topActivity) {
        this.topActivity = topActivity;
        return this;
    }
}
