/*
 * Shows a two-wheel picker for an hour and minute of the day and reports each choice as a Date.
 * The constructor builds the hour wheel first, then the minute wheel, so hour sits on the left.
 * Each wheel's item index equals its value and is written straight into one shared Calendar. Wheel
 * stops and setDate both end in notifyTimeSelect, which passes that Calendar's current time to the
 * listener.
 */
package com.nordalix.remind.sdk.ui.view.TimePicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 时分选择控件：左侧小时、右侧分钟两个滚轮，任一滚轮停止时回调所选时间
 */
public class TimePickerView extends LinearLayout {

    private final CustomWheelView wvHour;
    private final CustomWheelView wvMinute;
    /**
     * Holds the chosen time. Its date part stays the day the view was made, and the constructor's
     * setDate call zeroes the seconds.
     */
    private final Calendar calendar = Calendar.getInstance();
    private OnTimeSelectListener onTimeSelectListener;

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    public TimePickerView(Context context) {
        this(context, null);
    }

    public TimePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        wvHour = createWheel(context, 24, "时");
        wvMinute = createWheel(context, 60, "分");
        wvHour.setDividerType(CustomWheelView.DividerType.LEFT_ROUND);
        wvMinute.setDividerType(CustomWheelView.DividerType.RIGHT_ROUND);
        // Item i shows the text for i, so index 7 ("07") sets hour 7; the minute wheel works the
        // same way.
        wvHour.setOnItemSelectedListener(index -> {
            calendar.set(Calendar.HOUR_OF_DAY, index);
            notifyTimeSelect();
        });
        wvMinute.setOnItemSelectedListener(index -> {
            calendar.set(Calendar.MINUTE, index);
            notifyTimeSelect();
        });
        // Starts on the current time; no listener exists yet, so this first notify reaches nobody.
        setDate(Calendar.getInstance());
    }

    /**
     * Adds the wheel to this layout itself, so call order fixes left-to-right position. Width 0
     * with weight 1 gives each wheel an equal share.
     */
    private CustomWheelView createWheel(Context context, int count, String label) {
        List<String> items = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            items.add(String.format(Locale.CHINA, "%02d", i));
        }
        CustomWheelView wheelView = new CustomWheelView(context);
        // Cyclic, so scrolling past 23 or 59 wraps back to 00.
        wheelView.setCyclic(true);
        wheelView.setAlphaGradient(true);
        wheelView.setItemsVisibleCount(3);
        wheelView.setLineSpacingMultiplier(2.0f);
        wheelView.setRightLabel(label);
        wheelView.setAdapter(new ArrayWheelAdapter<>(items));
        addView(wheelView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        return wheelView;
    }

    public void setOnTimeSelectListener(OnTimeSelectListener onTimeSelectListener) {
        this.onTimeSelectListener = onTimeSelectListener;
    }

    /**
     * 设置显示的时间（只取时、分）
     */
    public void setDate(Calendar date) {
        if (date == null) {
            return;
        }
        calendar.set(Calendar.HOUR_OF_DAY, date.get(Calendar.HOUR_OF_DAY));
        calendar.set(Calendar.MINUTE, date.get(Calendar.MINUTE));
        calendar.set(Calendar.SECOND, 0);
        wvHour.setCurrentItem(calendar.get(Calendar.HOUR_OF_DAY));
        wvMinute.setCurrentItem(calendar.get(Calendar.MINUTE));
        notifyTimeSelect();
    }

    private void notifyTimeSelect() {
        if (onTimeSelectListener != null) {
            onTimeSelectListener.onTimeSelect(calendar.getTime(), this);
        }
    }
}
