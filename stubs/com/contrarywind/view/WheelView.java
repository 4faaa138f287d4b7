// Stand-in for Android-PickerView's wheel (com.contrarywind.view.WheelView), which no registry here
// serves: Android's NumberPicker showing a WheelAdapter's items (with an optional label after
// each), turned by the user to pick one. Its look is the platform NumberPicker's.
package com.contrarywind.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.listener.OnItemSelectedListener;

public class WheelView extends NumberPicker {

    private WheelAdapter mAdapter;
    private String mLabel;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        setWrapSelectorWheel(false);
    }

    public void setAdapter(WheelAdapter adapter) {
        mAdapter = adapter;
        int count = adapter == null ? 0 : adapter.getItemsCount();
        int current = getValue();
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(Math.max(count - 1, 0));
        if (count > 0) {
            String[] values = new String[count];
            for (int i = 0; i < count; i++) {
                values[i] = String.valueOf(adapter.getItem(i)) + (mLabel == null ? "" : mLabel);
            }
            setDisplayedValues(values);
        }
        setValue(Math.min(current, Math.max(count - 1, 0)));
    }

    public final WheelAdapter getAdapter() {
        return mAdapter;
    }

    /** Text shown after every item; takes effect with the next adapter. */
    public void setLabel(String label) {
        mLabel = label;
    }

    public void setCyclic(boolean cyclic) {
        setWrapSelectorWheel(cyclic);
    }

    public void setCurrentItem(int currentItem) {
        setValue(currentItem);
    }

    public final int getCurrentItem() {
        return getValue();
    }

    public final void setOnItemSelectedListener(final OnItemSelectedListener listener) {
        setOnValueChangedListener(listener == null ? null : (picker, oldVal, newVal) -> listener.onItemSelected(newVal));
    }
}
