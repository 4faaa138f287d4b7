/*
 * Gallery that turns every fling into a single left or right key press, so one swipe moves exactly
 * one item.
 */
package com.nordalix.mybus.defines;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * 广告轮播用的 Gallery：一次滑动只翻一页
 */
@SuppressWarnings("deprecation")
public class MyGallery extends Gallery {

	public MyGallery(Context context) {
		super(context);
	}

	public MyGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// Swiping rightward (end x greater than start x) goes to the previous item, and missing
		// events fall back to the next item. Returning true skips Gallery's own fling.
		int keyCode = (e2 != null && e1 != null && e2.getX() > e1.getX()) ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT;
		onKeyDown(keyCode, null);
		return true;
	}
}
