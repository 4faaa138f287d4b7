/*
 * A ViewPager subclass that adds no behaviour. Both constructors pass straight to the parent, and
 * the two-argument one lets the pager be inflated from XML.
 */
package com.nordalix.mybus.utils;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 首页、实时页等的分页容器（ViewPager）
 */
public class LazyViewPager extends ViewPager {

    public LazyViewPager(Context context) {
        super(context);
    }

    public LazyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
