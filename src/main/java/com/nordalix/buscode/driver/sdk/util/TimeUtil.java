/*
 * Formats a timestamp string relative to the current local day. A time from today gives the
 * 24-hour time, and one from yesterday gives "昨天" with the time. Earlier dates in this year give
 * month-day, and older ones give the full date.
 */
package com.nordalix.buscode.driver.sdk.util;

import com.blankj.utilcode.util.TimeUtils;

import java.util.Calendar;

/**
 * 时间工具
 */
public class TimeUtil {

    public static String getFriendlyTimeSpanByNow(String timeStamp) {
        try {
            long milliseconds = TimeUtils.string2Millis(timeStamp);
            long timeDistance = getWeeOfToday();
            String timeYear = TimeUtils.millis2String(milliseconds, "yyyy");
            String todayYear = TimeUtils.millis2String(System.currentTimeMillis(), "yyyy");
            // Today's midnight is the boundary, so any later time, including a future one, shows
            // only "HH:mm". The next check subtracts 86400000 ms, one day, so 22:40 the evening
            // before becomes "昨天 22:40".
            if (milliseconds >= timeDistance) {
                return String.format("%tR", milliseconds);
            } else if (milliseconds >= timeDistance - 86400000L) {
                return String.format("昨天 %tR", milliseconds);
            } else if (timeYear.equals(todayYear)) {
                return TimeUtils.millis2String(milliseconds, "MM-dd");
            } else {
                return TimeUtils.millis2String(milliseconds, "yyyy-MM-dd");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when parsing or formatting throws, giving an empty label.
        return "";
    }

    private static long getWeeOfToday() {
        Calendar cal = Calendar.getInstance();//获取当前日期
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }

}
