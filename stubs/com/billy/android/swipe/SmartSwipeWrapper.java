// Stand-in for SmartSwipe (com.billy.android.swipe.SmartSwipeWrapper), which no registry here
// serves: Android's DrawerLayout holding the wrapped content, to which consumers add drawers.
package com.billy.android.swipe;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;

public class SmartSwipeWrapper extends DrawerLayout {

    public SmartSwipeWrapper(Context context) {
        super(context);
    }

    public <T extends SwipeConsumer> T addConsumer(T consumer) {
        consumer.onAttachToWrapper(this);
        return consumer;
    }
}
