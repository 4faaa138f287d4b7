/*
 * Wraps ScrollLayout with a public progress field, a listener whose child-scroll callback may be
 * left out, and scrollToPosition, which snaps the panel back to the place its current status calls
 * for.
 */
package com.nordalix.mybus.defines;

import android.content.Context;
import android.util.AttributeSet;

import com.yinglan.scrolllayout.ScrollLayout;

/**
 * 可上下拖动的底部面板（ScrollLayout）：记下拖动进度，偏移量改变后按当前状态重新定位
 */
public class MyScrollLayout extends ScrollLayout {
	// 最近一次的拖动进度：-1 退出，0 收起，1 展开
	public float currentProgress = 1;

	/**
	 * 面板的拖动回调：只关心进度与结束状态的页面不必实现 onChildScroll
	 */
	public interface OnScrollChangedListener extends ScrollLayout.OnScrollChangedListener {
		@Override
		default void onChildScroll(int top) {
		}
	}

	public MyScrollLayout(Context context) {
		super(context);
	}

	public MyScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 回到当前状态对应的位置（如退出时的偏移改变后）
	 */
	public void scrollToPosition() {
		switch (getCurrentStatus()) {
			case EXIT:
				setToExit();
				break;
			case CLOSED:
				setToClosed();
				break;
			// Any status other than EXIT or CLOSED opens the panel.
			default:
				setToOpen();
				break;
		}
	}
}
