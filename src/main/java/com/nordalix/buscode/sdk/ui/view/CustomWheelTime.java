/*
 * WheelTime subclass that, after the superclass applies a date range, also keeps the start and end
 * Calendar objects of that range in its own fields.
 */
package com.nordalix.buscode.sdk.ui.view;

import android.view.View;

import com.bigkoo.pickerview.view.WheelTime;

import java.util.Calendar;

public class CustomWheelTime extends WheelTime {
    private int startHour = 0;  // 允许的最小小时数
    private int endHour = 23;   // 允许的最大小时数
    private int startMinute = 0;  // 允许的最小分钟数
    private int endMinute = 59;   // 允许的最大分钟数
    private int startSecond = 0;  // 允许的最小秒数
    private int endSecond = 59;   // 允许的最大秒数

    private Calendar mStartDate;
    private Calendar mEndDate;

    public CustomWheelTime(View view, boolean[] type, int gravity, int textSize) {
        super(view, type, gravity, textSize);
    }

    @Override
    public void setRangDate(Calendar startDate, Calendar endDate) {
        super.setRangDate(startDate, endDate);
        // The references themselves are stored, so later changes the caller makes to these
        // Calendars show through mStartDate and mEndDate.
        mStartDate = startDate;
        mEndDate = endDate;
    }



}
