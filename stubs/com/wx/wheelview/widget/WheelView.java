// Stand-in for WheelView (com.wx.wheelview.widget.WheelView), which no registry here serves:
// Android's NumberPicker showing the wheel data as text, turned by the user to pick one item. Its
// look is the platform NumberPicker's, so the skin and the number of rows shown are not applied.
package com.wx.wheelview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import com.wx.wheelview.adapter.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.List;

public class WheelView<T> extends NumberPicker {

    public enum Skin {
        Common, Holo, None
    }

    private final List<T> mList = new ArrayList<>();

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        setWrapSelectorWheel(false);
    }

    public void setWheelAdapter(ArrayWheelAdapter<T> adapter) {
    }

    public void setSkin(Skin skin) {
    }

    public void setWheelSize(int wheelSize) {
    }

    public void setWheelData(List<T> list) {
        mList.clear();
        mList.addAll(list);
        int count = mList.size();
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(Math.max(count - 1, 0));
        if (count > 0) {
            String[] values = new String[count];
            for (int i = 0; i < count; i++) {
                values[i] = String.valueOf(mList.get(i));
            }
            setDisplayedValues(values);
        }
    }

    public int getWheelCount() {
        return mList.size();
    }

    public void setSelection(int selection) {
        setValue(selection);
    }

    public int getCurrentPosition() {
        return getValue();
    }

    /** The item picked, or null with no data. */
    public T getSelectionItem() {
        int position = getValue();
        return position >= 0 && position < mList.size() ? mList.get(position) : null;
    }
}
