/*
 * Holds a reference to one Activity, which is null until set; the setter returns the event so it
 * can be built inline.
 */
package com.nordalix.buscode.sdk.bean.event;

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
