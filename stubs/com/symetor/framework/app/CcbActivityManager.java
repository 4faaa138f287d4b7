/*
 * Stand-in for com.symetor.framework.app.CcbActivityManager, part of the bank's mobile framework SDK (not served): the stack of the SDK's screens.
 * backToTag closes every screen above the one with the tag and hands it the result.
 */
package com.symetor.framework.app;

import com.symetor.framework.security.base.SimpleTitleActivity;

import java.util.ArrayList;
import java.util.List;

public class CcbActivityManager {

    private static final CcbActivityManager instance = new CcbActivityManager();
    private final List<SimpleTitleActivity> activities = new ArrayList<>();

    public static CcbActivityManager getInstance() {
        return instance;
    }

    public void add(SimpleTitleActivity activity) {
        activities.add(activity);
    }

    public void remove(SimpleTitleActivity activity) {
        activities.remove(activity);
    }

    public SimpleTitleActivity getTop() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    /** Closes every SDK screen */
    public void finishAll() {
        for (SimpleTitleActivity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
    }

    public void backToTag(String tag, Object result) {
        for (int i = activities.size() - 1; i >= 0; i--) {
            SimpleTitleActivity activity = activities.get(i);
            if (tag != null && tag.equals(activity.getPageTag())) {
                for (int j = activities.size() - 1; j > i; j--) {
                    activities.get(j).finish();
                }
                activity.onResult(result);
                return;
            }
        }
    }
}
