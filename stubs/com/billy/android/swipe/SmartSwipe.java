// Stand-in for SmartSwipe (com.billy.android.swipe.SmartSwipe), which no registry here serves:
// wraps an activity's content in a SmartSwipeWrapper that swipe consumers are added to.
package com.billy.android.swipe;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public final class SmartSwipe {

    private SmartSwipe() {
    }

    /** The wrapper around the activity's content view, made on the first call. */
    public static SmartSwipeWrapper wrap(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        View child = content.getChildAt(0);
        if (child instanceof SmartSwipeWrapper) {
            return (SmartSwipeWrapper) child;
        }
        SmartSwipeWrapper wrapper = new SmartSwipeWrapper(activity);
        if (child != null) {
            ViewGroup.LayoutParams params = child.getLayoutParams();
            content.removeView(child);
            wrapper.addView(child, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            content.addView(wrapper, params != null ? params : new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            content.addView(wrapper, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return wrapper;
    }
}
