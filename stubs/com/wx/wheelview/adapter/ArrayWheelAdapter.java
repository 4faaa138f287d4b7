// Stand-in for WheelView (com.wx.wheelview.adapter.ArrayWheelAdapter), which no registry here
// serves: a WheelView shows its data as text (String.valueOf of each item).
package com.wx.wheelview.adapter;

import android.content.Context;

public class ArrayWheelAdapter<T> {

    public ArrayWheelAdapter(Context context) {
    }
}
