/*
 * A ListView that measures to the full height of all its rows, for use inside a scrolling parent.
 */
package com.nordalix.mybus.defines;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 放在滚动容器中的列表：高度按全部内容展开，不自己滚动
 */
public class MyContentListView extends ListView {

	public MyContentListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The shift keeps the size within MeasureSpec's 30-bit size field.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
