/*
 * Event carrying one Activity as its top activity. The setter returns this, so an event can be
 * built and posted in one chained expression.
 */
package com.nordalix.qdt.ridecode.bean.event;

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
