/*
 * Horizontal list for route options that adds only a static helper reporting a view's natural
 * width or height.
 */
package com.nordalix.mybus.defines;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 换乘方案中一段可选线路的横向列表
 */
public class HorizontalRouteListView extends HorizontalListView {

	public HorizontalRouteListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 一项的宽度（isHeight 不为 0 时为高度）：未测量的先按内容测量
	 */
	public static int getSize(View view, int isHeight) {
		// Both specs are UNSPECIFIED on every call, so the result is the content's own size
		// regardless of any earlier measurement.
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		return isHeight == 0 ? view.getMeasuredWidth() : view.getMeasuredHeight();
	}
}
