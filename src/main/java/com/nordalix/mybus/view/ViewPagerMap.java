/*
 * A ViewPager that reports an AMap MapView as able to scroll, so horizontal drags over the map go
 * to the map instead of switching pages.
 */
package com.nordalix.mybus.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * 单独控制ViewPager, 实现防止地图拖动被卡主
 */
public class ViewPagerMap extends ViewPager {
	public ViewPagerMap(Context context) {
		super(context);
	}

	public ViewPagerMap(Context contexst, AttributeSet attributeSet) {
		super(contexst, attributeSet);
	}

	@Override
	protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
		// The check compares the exact class name, so a subclass of MapView falls through to the
		// default scroll test.
		if (v.getClass().getName().equals("com.amap.api.maps.MapView")) {
			return true;
		}
		return super.canScroll(v, checkV, dx, x, y);
	}
}
