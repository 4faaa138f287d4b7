/*
 * Gives LazyViewPager's two standard constructors, so the pager can be built in code or inflated
 * from XML; it adds no behaviour.
 */
package com.nordalix.mybus.newhomepage;

import android.content.Context;
import android.util.AttributeSet;

import com.nordalix.mybus.utils.LazyViewPager;

/**
 * 标签页下方的分页容器，与 TabAdapter 的标签栏配合使用
 */
public class MyViewPager extends LazyViewPager {

    public MyViewPager(Context context) {
        super(context);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
