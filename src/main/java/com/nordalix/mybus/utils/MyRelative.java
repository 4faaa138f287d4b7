/*
 * RelativeLayout whose touch interception is switched by a flag: when the flag is set, the layout
 * takes every touch event for itself and its children receive none.
 */
package com.nordalix.mybus.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class MyRelative extends RelativeLayout
{
	/**
	 * Defaults to false, which leaves touch events flowing to children.
	 */
	private boolean bInterceptTouchEvent = false;  //是否拦截触摸事件


	public boolean isbInterceptTouchEvent() {
		return bInterceptTouchEvent;
	}

	public void setbInterceptTouchEvent(boolean bInterceptTouchEvent) {
		this.bInterceptTouchEvent = bInterceptTouchEvent;
	}

	public MyRelative(Context context)
	{
		super(context);
	}

	public MyRelative(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public MyRelative(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
	}

	public MyRelative(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// The flag is read on each event, so changing it takes effect from the next touch.
		return bInterceptTouchEvent;
	}

}
