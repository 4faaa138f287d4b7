/*
 * A subclass with only the two-argument constructor, so it can be inflated from layouts but cannot
 * be built in code with just a context.
 */
package com.nordalix.mybus.utils;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 实时页的站点列表：与 defines 中的 MyListView 相同
 */
public class MyListView extends com.nordalix.mybus.defines.MyListView {

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
