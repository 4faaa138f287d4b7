/*
 * Carries a reference to an Activity; holding it keeps that Activity reachable for as long as the
 * event object lives.
 */
package com.nordalix.valetdriving.sdk.bean;

import android.app.Activity;

public class TopActivityEvent {
    private Activity  topActivity;

    public Activity getTopActivity() {
        return topActivity;
    }

    public TopActivityEvent setTopActivity(Activity topActivity) {
        this.topActivity = topActivity;
        return this;
    }
}
