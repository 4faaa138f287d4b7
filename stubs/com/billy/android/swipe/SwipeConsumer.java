// Stand-in for SmartSwipe (com.billy.android.swipe.SwipeConsumer), which no registry here serves:
// what a swipe does in a SmartSwipeWrapper. Nested scrolling never flings a drawer here, so the
// nested-fly switches are taken and not needed.
package com.billy.android.swipe;

public abstract class SwipeConsumer {

    protected SmartSwipeWrapper mWrapper;

    protected void onAttachToWrapper(SmartSwipeWrapper wrapper) {
        mWrapper = wrapper;
    }

    public SwipeConsumer enableNestedFlyLeft(boolean enable) {
        return this;
    }

    public SwipeConsumer enableNestedFlyRight(boolean enable) {
        return this;
    }

    public SwipeConsumer enableNestedFlyHorizontal(boolean enable) {
        return this;
    }
}
