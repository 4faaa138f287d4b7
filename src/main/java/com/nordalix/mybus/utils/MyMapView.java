/*
 * Map view that keeps touch gestures for itself while they are in progress inside a scrolling or
 * swiping parent.
 */
package com.nordalix.mybus.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.amap.api.maps.MapView;

import java.lang.ref.WeakReference;

public class MyMapView extends MapView {
    public MyMapView(Context context) {
        super(new WeakReference<Context>(context).get());
    }

    public MyMapView(Context context, AttributeSet attrs) {
        super(new WeakReference<Context>(context).get(),attrs);
    }

    public MyMapView(Context context, AttributeSet attrs, int defStyle) {
        super(new WeakReference<Context>(context).get(),attrs,defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Every event except ACTION_UP tells the parent not to intercept, and the final lift
        // releases it again. Returning false leaves child views to receive events as usual.
        int action = ev.getAction();
        if (action == MotionEvent.ACTION_UP) {
            getParent().requestDisallowInterceptTouchEvent(false);
        } else {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return false;
    }
}
