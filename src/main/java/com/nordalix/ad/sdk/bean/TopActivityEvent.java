package com.nordalix.ad.sdk.bean;

import android.app.Activity;

/**
 * Carries the Activity that BasePresenter.checkLogin found on top, posted through EventBus; the
 * value may be null.
 */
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
