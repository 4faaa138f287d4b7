/*
 * Event object holding an Activity reference, null until set; the setter returns this, so creation
 * and assignment chain.
 */
package com.nordalix.bustravel.sdk.bean.event;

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
