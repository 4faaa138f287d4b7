/*
 * WheelTime subclass that lets the parent apply a date range and also keeps the start and end
 * calendars in its own fields; its hour, minute and second bounds default to a whole day.
 */
package com.nordalix.bustravel.sdk.ui.view;

import android.view.View;

import com.bigkoo.pickerview.view.WheelTime;

import java.util.Calendar;

public class CustomWheelTime extends WheelTime {

    private int startHour = 0;
    private int endHour = 23;
    private int startMinute = 0;
    private int endMinute = 59;
    private int startSecond = 0;
    private int endSecond = 59;
    private Calendar mStartDate;
    private Calendar mEndDate;

    public CustomWheelTime(View view, boolean[] type, int gravity, int textSize) {
        super(view, type, gravity, textSize);
    }

    @Override
    public void setRangDate(Calendar startDate, Calendar endDate) {
        super.setRangDate(startDate, endDate);
        mStartDate = startDate;
        mEndDate = endDate;
    }


}
