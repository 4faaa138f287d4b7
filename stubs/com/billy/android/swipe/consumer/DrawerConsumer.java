// Stand-in for SmartSwipe (com.billy.android.swipe.consumer.DrawerConsumer), which no registry here
// serves: a drawer view at the right edge of the wrapped content, swiped in from the edge or opened
// by smoothRightOpen(), over a scrim that closes it when tapped, with a shadow at its edge.
package com.billy.android.swipe.consumer;

import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;

import com.billy.android.swipe.SmartSwipeWrapper;
import com.billy.android.swipe.SwipeConsumer;

/**
 * Puts one drawer view at the right edge of the wrapper's DrawerLayout and forwards scrim, shadow,
 * open and close to it; unlike SmartSwipe's DrawerConsumer, which also offers left, top and bottom
 * drawers, only the right one exists here.
 */
public class DrawerConsumer extends SwipeConsumer {

    private View mRightDrawerView;
    private int mScrimColor = 0x99000000;
    private int mShadowColor = 0x80000000;
    private int mShadowSize;

    @Override
    protected void onAttachToWrapper(SmartSwipeWrapper wrapper) {
        super.onAttachToWrapper(wrapper);
        wrapper.setScrimColor(mScrimColor);
        if (mRightDrawerView != null) {
            addDrawer();
        }
        applyShadow();
    }

    public DrawerConsumer setRightDrawerView(View drawerView) {
        if (mWrapper != null && mRightDrawerView != null) {
            mWrapper.removeView(mRightDrawerView);
        }
        mRightDrawerView = drawerView;
        if (mWrapper != null) {
            addDrawer();
        }
        return this;
    }

    public DrawerConsumer setScrimColor(int color) {
        mScrimColor = color;
        if (mWrapper != null) {
            mWrapper.setScrimColor(color);
        }
        return this;
    }

    public DrawerConsumer setShadowColor(int shadowColor) {
        mShadowColor = shadowColor;
        applyShadow();
        return this;
    }

    /** Width of the shadow in pixels. */
    public DrawerConsumer setShadowSize(int size) {
        mShadowSize = size;
        applyShadow();
        return this;
    }

    public void smoothRightOpen() {
        if (mWrapper != null && mRightDrawerView != null) {
            mWrapper.openDrawer(GravityCompat.END);
        }
    }

    public void close() {
        if (mWrapper != null) {
            mWrapper.closeDrawers();
        }
    }

    private void addDrawer() {
        if (mRightDrawerView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mRightDrawerView.getParent()).removeView(mRightDrawerView);
        }
        ViewGroup.LayoutParams given = mRightDrawerView.getLayoutParams();
        DrawerLayout.LayoutParams params = new DrawerLayout.LayoutParams(
                given != null ? given.width : ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT, GravityCompat.END);
        mWrapper.addView(mRightDrawerView, params);
    }

    private void applyShadow() {
        if (mWrapper == null || mShadowSize <= 0) {
            return;
        }
        GradientDrawable shadow = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT,
                new int[]{mShadowColor, 0});
        shadow.setSize(mShadowSize, 1);
        mWrapper.setDrawerShadow(shadow, GravityCompat.END);
    }
}
