/*
 * Holds the category tables used by the message screens and the time formatting they share.
 * TYPE_CODES and TYPE_NAMES are parallel arrays, so index i of one names index i of the other.
 * MessageCenterActivity loops over TYPE_CODES.length and reads TYPE_NAMES at the same index, so
 * TYPE_NAMES must be at least as long and in the same order.
 */
package com.nordalix.mybus.messageCenter;

import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 消息中心的公共数据：消息分类和消息时间的显示
 */
public class MessageStaticData {

    /** 消息分类（资讯条目的 newsType）及其名称 */
    public static final String[] TYPE_CODES = {"1", "2", "3", "5"};
    public static final String[] TYPE_NAMES = {"公告", "帐户通知", "我的小助手", "掌上头条"};

    /**
     * 消息时间（yyyy-MM-dd HH:mm:ss）：今天的只显示时分，今年的显示月日，更早的显示年月日；
     * 无法解析时原样显示
     */
    public static void setTime(String startTime, TextView textView) {
        textView.setText(formatTime(startTime, new Date()));
    }

    /**
     * now is a parameter, so the caller fixes the reference time; setTime passes the current time.
     */
    static String formatTime(String startTime, Date now) {
        try {
            Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(startTime);
            Calendar time = Calendar.getInstance();
            time.setTime(date);
            Calendar today = Calendar.getInstance();
            today.setTime(now);
            String pattern;
            // The year is compared first, because DAY_OF_YEAR alone would match the same calendar
            // day in another year.
            if (time.get(Calendar.YEAR) != today.get(Calendar.YEAR)) {
                pattern = "yyyy-MM-dd";
            } else if (time.get(Calendar.DAY_OF_YEAR) != today.get(Calendar.DAY_OF_YEAR)) {
                pattern = "MM-dd";
            } else {
                pattern = "HH:mm";
            }
            return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
        } catch (Exception e) {
            // Any parse failure returns the input unchanged, and a null input, whose parse throws,
            // returns null.
            return startTime;
        }
    }
}
