/*
 * Supplies one TextView per route option from a shared GeneralParam list, coloured by its int1
 * flag. A click marks only the tapped item, calls notifyDataSetChanged so an observing
 * HorizontalListView rebuilds every child with the new colours, and then passes the route name to
 * the callback.
 */
package com.nordalix.mybus.defines;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 换乘方案中一段的可选线路：每项为线路名（GeneralParam 的 str1），选中的（int1 为 1）高亮；
 * 点击时回调所选线路
 */
public class HorizontalRouteListViewAdapter extends BaseAdapter {
	private final Context context;
	// 可选线路，外部据此读写选中状态
	public List<GeneralParam> route_gp_array;
	private final IHcRouteClickCallBack hcRouteClickCallBack;

	public HorizontalRouteListViewAdapter(Context context, List<GeneralParam> route_gp_array, IHcRouteClickCallBack hcRouteClickCallBack) {
		this.context = context;
		this.route_gp_array = route_gp_array;
		this.hcRouteClickCallBack = hcRouteClickCallBack;
	}

	@Override
	public int getCount() {
		// A null list shows as zero items.
		return route_gp_array == null ? 0 : route_gp_array.size();
	}

	@Override
	public Object getItem(int position) {
		return route_gp_array.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// HorizontalListView always passes null here, so a new TextView is made each time.
		TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		final GeneralParam gp = route_gp_array.get(position);
		// 8 dp left and right, 4 dp top and bottom.
		int pad = CommonFunctions.DpiToPx(context, 8);
		tv.setPadding(pad, pad / 2, pad, pad / 2);
		tv.setGravity(Gravity.CENTER);
		tv.setText(gp.getStr1());
		boolean selected = gp.getInt1() == 1;
		tv.setTextColor(selected ? Color.WHITE : Color.parseColor("#333333"));
		tv.setBackgroundColor(selected ? Color.parseColor("#537EDC") : Color.TRANSPARENT);
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Items are compared by reference, so exactly the tapped entry ends up with int1
				// 1.
				for (GeneralParam item : route_gp_array) {
					item.setInt1(item == gp ? 1 : 0);
				}
				notifyDataSetChanged();
				// Runs after the flags change, so the listener sees the new selection.
				if (hcRouteClickCallBack != null) {
					hcRouteClickCallBack.startRouteClicked(gp.getStr1());
				}
			}
		});
		return tv;
	}
}
