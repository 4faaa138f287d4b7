/*
 * SimpleAdapter that keeps the data, from and to it was given, so getView can rebind styled text
 * after the base class has filled each row.
 */
package com.nordalix.mybus.defines;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

/**
 * 列表的 SimpleAdapter：from 的各项按 to 的视图绑定；文字项可以是带样式的 CharSequence(如高亮的匹配文字)，按原样显示
 */
public class MySimpleAdapter extends SimpleAdapter {
	private final List<? extends Map<String, ?>> data;
	private final String[] from;
	private final int[] to;

	public MySimpleAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
		super(context, data, resource, from, to);
		this.data = data;
		this.from = from;
		this.to = to;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// SimpleAdapter sets text through the value's String form, which drops spans. Plain
		// Strings are left as already bound, and the loop stops at the shorter of from and to.
		View view = super.getView(position, convertView, parent);
		Map<String, ?> item = data.get(position);
		for (int i = 0; i < from.length && i < to.length; i++) {
			Object value = item.get(from[i]);
			View v = view.findViewById(to[i]);
			if (v instanceof TextView && value instanceof CharSequence && !(value instanceof String)) {
				((TextView) v).setText((CharSequence) value);
			}
		}
		return view;
	}
}
