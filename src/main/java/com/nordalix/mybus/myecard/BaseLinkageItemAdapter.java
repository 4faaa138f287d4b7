/*
 * List adapter that shows each item's linkage name as a centered TextView and colors one position
 * differently. The selection is an index into the current data held in mSelectPosition, with -1
 * meaning none. setData resets it, and both setters call notifyDataSetChanged so the list redraws.
 */
package com.nordalix.mybus.myecard;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.github.iron.library.linkage.LinkageItem;

import java.util.ArrayList;
import java.util.List;

/**
 * LinkageDialog 中一级地区的列表，选中的一项高亮
 */
public class BaseLinkageItemAdapter extends BaseAdapter {

    private final Context context;
    private List<LinkageItem> data = new ArrayList<>();
    private int mSelectPosition = -1;

    public BaseLinkageItemAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<LinkageItem> data) {
        // A null list becomes an empty one, so getCount never sees null; a non-null list is kept
        // as given, not copied.
        this.data = data == null ? new ArrayList<LinkageItem>() : data;
        // Reset because an old index could point at a different item in the new list.
        mSelectPosition = -1;
        notifyDataSetChanged();
    }

    public void setmSelectPosition(int position) {
        // No range check is made; an index outside the list simply matches no row.
        mSelectPosition = position;
        notifyDataSetChanged();
    }

    public int getmSelectPosition() {
        return mSelectPosition;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public LinkageItem getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled views are the TextViews created below, so the cast holds.
        TextView textView = (TextView) convertView;
        if (textView == null) {
            textView = new TextView(context);
            textView.setGravity(Gravity.CENTER);
            // Converts 10 dp to pixels, for example 30 px at density 3.0; the int cast drops any
            // fraction.
            int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
            textView.setPadding(padding, padding, padding, padding);
        }
        textView.setText(data.get(position).getLinkageName());
        // The color is set on every call, because a recycled view may still carry the other color.
        textView.setTextColor(position == mSelectPosition ? Color.parseColor("#FF6347") : Color.parseColor("#333333"));
        return textView;
    }
}
