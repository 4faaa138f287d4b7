/*
 * Carries an activity and three boolean flags, each false by default. Every setter returns the
 * same object, so calls can be chained, for example new
 * RemindCheckEvent().setActivity(a).setBackGround(true).
 */
package com.nordalix.mybus.newhomepage;

import android.app.Activity;

public class RemindCheckEvent {

    public Activity getActivity() {
        return activity;
    }

    public boolean isAppStateListener() {
        return appStateListener;
    }

    /**
     * Returns this, so the call can be chained with the other setters.
     */
    public RemindCheckEvent setAppStateListener(boolean appStateListener) {
        this.appStateListener = appStateListener;
        return this;
    }

    private boolean appStateListener;

    private boolean backGround;

    public boolean isBackGround() {
        return backGround;
    }

    public RemindCheckEvent setBackGround(boolean backGround) {
        this.backGround = backGround;
        return this;
    }

    private Activity activity;

    public boolean isHideRemind() {
        return hideRemind;
    }

    public RemindCheckEvent setHideRemind(boolean hideRemind) {
        this.hideRemind = hideRemind;
        return this;
    }

    private boolean hideRemind;


    public RemindCheckEvent setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }


}
