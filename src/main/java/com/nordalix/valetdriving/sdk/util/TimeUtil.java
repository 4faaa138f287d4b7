/*
 * Formats a time string as a short label measured against local midnight from getWeeOfToday: clock
 * time for today, a prefixed clock time for yesterday, month-day for earlier this year and the
 * full date otherwise.
 */
package com.nordalix.valetdriving.sdk.util;

import com.blankj.utilcode.util.TimeUtils;

import java.util.Calendar;

/**
 * Description: 时间工具类
 */
public class TimeUtil {

    public static String getFriendlyTimeSpanByNow(String time1) {
        try {
            long timespan = TimeUtils.string2Millis(time1);
            long today = getWeeOfToday();// 今天0点时间
            String year1 = TimeUtils.millis2String(timespan, "yyyy");
            String sysYear = TimeUtils.millis2String(System.currentTimeMillis(), "yyyy");
            // Any time after midnight, including a future one, takes this branch; %tR prints
            // 24-hour HH:mm, e.g. 14:05.
            if (timespan >= today) {// 今天    
                return String.format("%tR", timespan);
            } else if (timespan >= today - 1000 * 60 * 60 * 24) {// 昨天
                return String.format("昨天 %tR", timespan);
            } else {
                if (year1.equals(sysYear)){
                    return TimeUtils.millis2String(timespan, "MM-dd");
                }else {
                    return TimeUtils.millis2String(timespan, "yyyy-MM-dd");
                }
            }
        } catch (Exception e) {
            // After any exception during parsing or formatting, the stack trace is printed and the
            // method falls through to return "".
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 获取今天0点0分0秒的毫秒数
     */
    private static long getWeeOfToday() {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }

}
