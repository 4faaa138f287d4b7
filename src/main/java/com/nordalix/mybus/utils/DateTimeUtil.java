/*
 * Static helpers that convert between date-string layouts, millisecond or second timestamps, Date
 * objects and day or month offsets, plus a wrapper that builds a date picker dialog. Each
 * conversion creates a fresh SimpleDateFormat per call, so the result follows the device's default
 * time zone and locale, and no formatter is shared between calls. Parsing is lenient by default,
 * so out-of-range fields roll over instead of failing. Failure handling differs per method: some
 * return null, some an empty string, some -1 or false, and the stamp methods let
 * NumberFormatException escape. The picker overloads all funnel into the theme-taking one, which
 * converts between 1-based and 0-based months.
 */
package com.nordalix.mybus.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.DatePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期帮助类
 */
public class DateTimeUtil {
    /**
     * Six capture groups over exactly 14 consecutive digits: a 4-digit year, then 2 digits each
     * for month, day, hour, minute and second. getDateStr refers to them as $1 to $6.
     */
    private static final String reg = "(\\d{4})(\\d{2})(\\d{2})(\\d{2})(\\d{2})(\\d{2})";


    /**
     * 日期转换yyyymmdd to yyyy-mm-dd
     *
     * @param stringTime
     * @return
     */
    public static String dateConvertion(String stringTime) {
        Date d = null;
        String fin = null;
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
        try {
            // The lenient parser rolls overflow forward, so "20130230" parses as 2013-03-02. A
            // ParseException leaves fin null, so this method returns null rather than an empty
            // string.
            d = formatter.parse(stringTime);
            SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy-MM-dd");
            fin = formatter1.format(d);
        } catch (ParseException e) {
        }

        return fin;
    }

    // 20130923100759转换（2013-09-23 10:07:59）
    public static String getDateStr(String date) {
        // Each run of 14 digits is rewritten, so "20130923100759" becomes "2013-09-23 10:07:59".
        // Text without such a run comes back unchanged, and a null argument throws
        // NullPointerException.
        return date.replaceAll(reg, "$1-$2-$3 $4:$5:$6");
    }

    /**
     * 日期转换yyyy-mm-dd to yyyymmdd
     *
     * @param stringTime
     * @return
     */
    private static String StringToDate(String stringTime) {
        Date d = null;
        String fin = null;
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        try {
            // Reverse of dateConvertion: "2013-09-23" gives "20130923", and unparseable input
            // returns null.
            d = formatter.parse(stringTime);
            SimpleDateFormat formatter1 = new SimpleDateFormat("yyyyMMdd");
            fin = formatter1.format(d);
        } catch (ParseException e) {
        }

        return fin;
    }

    /**
     * 时间戳转换成日期 参数string类型 单位毫秒
     *
     * @param timestamp
     * @return
     */
    public static String stampToDate(String timestamp) {
        String res = "";

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        // new Long parses decimal text and throws NumberFormatException, which is not caught, for
        // empty or non-numeric input. The value is read as milliseconds, so a seconds timestamp
        // must be multiplied by 1000 first, as secondToDate does.
        long lt = new Long(timestamp);//传过来一定要是long类型.
        Date date = new Date(lt);
        res = simpleDateFormat.format(date);
        return res;
    }


    /**
     * 时间戳转换成日期 参数string类型 单位毫秒
     *
     * @param timestamp
     * @return
     */
    public static String stampToMonth(String timestamp) {
        String res = "";

        // Same conversion as stampToDate but without the year, giving ten digits in MMddHHmmss
        // order.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMddHHmmss");
        long lt = new Long(timestamp);//传过来一定要是long类型.
        Date date = new Date(lt);
        res = simpleDateFormat.format(date);
        return res;
    }


    /**
     * 时间戳转换成时间 参数string类型 单位毫秒
     *
     * @param timestamp
     * @return
     */
    public static String stampToTime(String timestamp) {
        String res = "";

        // Keeps only the time of day, so instants on different days can give the same six digits.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HHmmss");
        long lt = new Long(timestamp);//传过来一定要是long类型.
        Date date = new Date(lt);
        res = simpleDateFormat.format(date);
        return res;
    }

    /**
     * 时间戳转换成时间 参数string类型 单位毫秒
     *
     * @param timestamp
     * @return
     */
    public static String stampToDay(String timestamp) {
        String res = "";

        // The calendar day is taken in the default time zone, so one instant can give different
        // days on devices in different zones.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
        long lt = new Long(timestamp);//传过来一定要是long类型.
        Date date = new Date(lt);
        res = simpleDateFormat.format(date);
        return res;

    }

    /**
     * 时间戳转换成时间 参数string类型 单位毫秒
     *
     * @param timestamp
     * @return
     */
    public static String stampToDayTime(String timestamp) {
        String res = "";

        // Same layout as secondToDate produces, but this method expects milliseconds and
        // secondToDate expects seconds.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long lt = new Long(timestamp);//传过来一定要是long类型.
        Date date = new Date(lt);
        res = simpleDateFormat.format(date);
        return res;

    }


    /**
     * yyyymmddhhmmss变为yyyy-mm-dd hh:mm:ss
     *
     * @param stringTime
     * @return
     */
    public static String formatDate(String stringTime) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
        SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String fin = "";
        try {
            // Unlike dateConvertion, a failed parse returns an empty string after printing the
            // stack trace.
            Date d = formatter.parse(stringTime);

            fin = formatter1.format(d);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return fin;
    }

    /**
     * @param stringTime
     * @return
     */
    public static String formatDateNoSecond(String stringTime) {
        // Input that StringUtils.isNotEmpty rejects returns "" without parsing. The input must
        // carry seconds, so "2020-10-15 08:30:00" becomes "2020-10-15 08:30".
        if (StringUtils.isNotEmpty(stringTime)) {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            String fin = "";
            try {
                Date d = formatter.parse(stringTime);

                fin = formatter1.format(d);

            } catch (ParseException e) {
                e.printStackTrace();
            }

            return fin;
        } else {
            return "";
        }

    }

    public static String formatDateStr(String dateStr, String oldFormat,
                                       String newFormat) {
        // The if has no braces and governs only the try, so empty input and a ParseException both
        // fall through to the final return of "". An invalid pattern makes the SimpleDateFormat
        // constructor throw IllegalArgumentException, which this catch does not handle.
        if (StringUtils.isNotEmpty(dateStr))
            try {
                SimpleDateFormat formatter = new SimpleDateFormat(oldFormat);
                SimpleDateFormat formatter1 = new SimpleDateFormat(newFormat);
                String fin = "";
                Date d = formatter.parse(dateStr);

                fin = formatter1.format(d);

                return fin;
            } catch (ParseException e) {
                e.printStackTrace();
            }


        return "";

    }

    /**
     * 时间戳转换成日期 参数string类型 单位秒
     *
     * @param timestamp
     * @return
     */
    public static String secondToDate(String timestamp) {
        Long t = 0L;
        String date = "";
        try {
            // Catches every exception, so non-numeric text returns "" instead of throwing, unlike
            // the stamp methods.
            t = Long.parseLong(timestamp);

            // The input is in seconds and is scaled to milliseconds, so "1602720000" becomes
            // 1602720000000.
            Date d = new Date(t * 1000);
            SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            date = sf.format(d);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }

    public static String formatDay(String stringTime) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
        SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy-MM-dd");
        String fin = "";
        try {
            // Same conversion as dateConvertion, but a failure returns "" instead of null.
            Date d = formatter.parse(stringTime);

            fin = formatter1.format(d);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return fin;
    }

    public static String date2TimeStamp(String date_str, String format) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            // The result is whole seconds as text, because integer division drops the
            // milliseconds. Any failure, including a null string or pattern, returns "".
            return String.valueOf(sdf.parse(date_str).getTime() / 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";

    }

    /**
     * 获取时间差
     *
     * @param start
     * @param end
     * @param format
     * @return
     */
    public static long dateDiff(String start, String end, String format) {

        SimpleDateFormat sd = new SimpleDateFormat(format);//设置时间格式
        long nd = 1000 * 24 * 60 * 60;   //一天的毫秒数
        long nh = 1000 * 60 * 60;    //一小时的毫秒数
        long nm = 1000 * 60;  //一分钟的毫秒数
        long ns = 1000;   //一秒钟的毫秒数
        long diff;
        try {
            // The difference is negative when end is before start, and the divisions below
            // truncate toward zero.
            diff = sd.parse(end).getTime() - sd.parse(start).getTime();
            // A 47-hour gap gives day 1 and hour 23, and a 47-hour backward gap gives -1. Only day
            // is returned; hours, minutes and seconds are only printed.
            long day = diff / nd; //计算多少天
            long hour = diff % nd / nh;//计算多少小时
            long min = diff % nd % nh / nm;//计算多少分钟
            long sec = diff % nd % nh % nm / ns;//计算多少秒

            System.out.println("时间相差：" + day + "天" + hour + "小时" + min + "分钟" + sec + "秒。");
            return day;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Returned only when either string fails to parse.
        return -1;
    }

    /**
     * 获取时间差是否有效
     *
     * @param start
     * @param end
     * @param format
     * @return
     */
    public static Boolean dateDiffBool(String start, String end, String format) {

        SimpleDateFormat sd = new SimpleDateFormat(format);//设置时间格式


        try {
            Long ks = sd.parse(start).getTime();
            Long es = sd.parse(end).getTime();

            // Equal instants count as valid, and both Long values are unboxed for the comparison.
            return ks <= es;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 获取时间差
     *
     * @param start
     * @param end
     * @param format
     * @return
     */
    public static long minuteDiff(String start, String end, String format) {
        SimpleDateFormat sd = new SimpleDateFormat(format);//设置时间格式
        long diff;
        long minutes = 0;
        try {
            diff = sd.parse(end).getTime() - sd.parse(start).getTime();


            // Truncates toward zero, so any gap within one minute in either direction gives 0.
            long min = diff / (1000 * 60);//计算多少分钟
            System.out.println("时间相差：" + min + "分钟");

            // A 90 s gap gives 1, and 30 s or -30 s gives 0, which is reported as 1. A -90 s gap
            // gives -1, which is reported as 0. So the result is at least 1 for any end later than
            // one minute before start.
            if (min >= 1) {
                minutes = min;
            } else if (min == 0) {
                minutes = 1;
            } else {
                minutes = 0;
            }


        } catch (ParseException e) {
            e.printStackTrace();
            // Marks a parse failure, separate from the 0 and positive results above.
            return -1;
        }

        return minutes;

    }


    /**
     * @param nowTime  当前时间，格式yyyyMMdd
     * @param oldnTime 已过时间(为正整数)
     * @return返回过去时间
     */
    public static String getOldDate(String nowTime, int oldnTime) {

        SimpleDateFormat dft = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        // nowTime must be in yyyyMMdd form and the result is in yyyy-MM-dd form. A parse failure
        // returns "" instead of throwing.
        Date date = parseDate(nowTime, "yyyyMMdd");
        if (date == null) {
            return "";
        }
        c.setTime(date);
        //取当前已经过去time_back天后的日期
        int time_back = oldnTime;     //以后的则time_back为负数
        // The offset is added to the day of month and the lenient calendar normalises overflow, so
        // "20200130" with 5 gives "2020-02-04". A positive value moves forward and a negative one
        // moves back.
        c.set(Calendar.DATE, c.get(Calendar.DATE) + time_back);
        Date ddd = null;
        try
        {
            // Formatting and then reparsing drops the time of day before the final format.
            ddd = dft.parse(dft.format(c.getTime()));
        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }
        return dft.format(ddd);
    }


    /**
     * 转化时间
     *
     * @param date
     * @param formatStyle
     * @return
     */
    public static Date parseDate(String date, String formatStyle) {
        SimpleDateFormat sdf = new SimpleDateFormat(formatStyle);
        Date dateObject = null;
        try {
            // Returns null when the text does not match the pattern. An unknown pattern letter
            // throws IllegalArgumentException from the constructor, which is not caught.
            dateObject = sdf.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateObject;
    }

    /**
     * 按格式把日期字符串转为 Date（同 parseDate），格式不符时为 null
     */
    public static Date strToDate(String date, String format) {
        return parseDate(date, format);
    }

    /**
     * 获取当前时间,格式yyyy-MM-dd HH:mm:ss
     *
     * @return 当前时间
     */
    public static String getNowDate() {
        Date date = new Date();
        // Uses the device clock with the default time zone and locale, as do the other getNow
        // methods.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(date);
    }

    /**
     * 获取当前日期,格式yyyy-MM-dd
     *
     * @return 当前日期
     */
    public static String getNowDay() {
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(date);
    }

    /**
     * 获取当前月份,格式为yyyy-MM
     *
     * @return 当前月
     */
    public static String getNowMonth() {
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
        return sdf.format(date);
    }

    /**
     * 获取当前时间
     *
     * @return 当前时间
     */
    public static String getNowTime() {
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        return sdf.format(date);
    }

    /**
     * 将yyyy-mm-dd hh:mm:ss转换成hh:mm
     *
     * @param stringTime
     * @return
     */
    public static String dateToTime(String stringTime) {
        Date d = null;
        String fin = null;
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            // Only hour and minute survive, so "2020-10-15 08:30:45" gives "08:30". Input that
            // does not match returns null.
            d = formatter.parse(stringTime);
            SimpleDateFormat formatter1 = new SimpleDateFormat("HH:mm");
            fin = formatter1.format(d);
        } catch (ParseException e) {
        }

        return fin;
    }

    /**
     * 将yyyy-mm-dd hh:mm:ss转换成MM-dd
     *
     * @param stringTime
     * @return
     */
    public static String dateToMonthDay(String stringTime) {
        Date d = null;
        String fin = null;
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            // Year and time are dropped, giving for example "10-15". A failure returns null.
            d = formatter.parse(stringTime);
            SimpleDateFormat formatter1 = new SimpleDateFormat("MM-dd");
            fin = formatter1.format(d);
        } catch (ParseException e) {
        }

        return fin;
    }

    /**
     * 将yyyy-mm-dd hh:mm:ss转换成yyyy-MM-dd
     *
     * @param stringTime
     * @return
     */
    public static String dateToDay(String stringTime) {
        Date d = null;
        String fin = null;
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            // A failure returns null, unlike formatDay, which returns "".
            d = formatter.parse(stringTime);
            SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy-MM-dd");
            fin = formatter1.format(d);
        } catch (ParseException e) {
        }

        return fin;
    }


    /**
     * 时间选择器接口
     */
    public interface OnDatePickerListener {
        /**
         * 确认
         */
        void onConfirm(int year, int month, int dayOfMonth);

        /**
         * 取消
         */
        void onCancel();
    }

    /**
     * @param context  上下文
     * @param showDay  显示天
     * @param title    标题
     * @param year     设置默认年
     * @param month    设置默认月
     * @param day      设置默认日
     * @param listener 回调函数
     * @return 时间选择弹窗
     */
    public static DatePickerDialog showDatePickerDialog(Context context,
                                                        boolean showDay, String title, int year, int month, int day,
                                                        OnDatePickerListener listener) {
        int theme;
        // showDay only picks the theme here: false gives the dark holo theme and true the light
        // one. This code does not hide the day field.
        if (!showDay) {
            theme = AlertDialog.THEME_HOLO_DARK;
        } else {
            theme = AlertDialog.THEME_HOLO_LIGHT;
        }
        return showDatePickerDialog(context, theme, title, year, month, day,
                listener);
    }

    /**
     * @param context  上下文
     * @param title    标题
     * @param year     设置默认年
     * @param month    设置默认月
     * @param day      设置默认日
     * @param listener 回调函数
     * @return 时间选择弹窗
     */
    public static DatePickerDialog showDatePickerDialog(Context context,
                                                        String title, int year, int month, int day,
                                                        OnDatePickerListener listener) {

        // This overload always uses the light holo theme.
        int theme = AlertDialog.THEME_HOLO_LIGHT;

        return showDatePickerDialog(context, theme, title, year, month, day,
                listener);
    }

    /**
     * @param context  上下文
     * @param theme    弹窗主题
     * @param title    标题
     * @param year     设置默认年
     * @param month    设置默认月
     * @param day      设置默认日
     * @param listener 回调函数
     * @return 时间选择弹窗
     */
    public static DatePickerDialog showDatePickerDialog(Context context,
                                                        int theme, String title, int year, int month, int day,
                                                        final OnDatePickerListener listener) {

        // month arrives 1-based and is reduced by 1 for the dialog, so month 9 opens on September.
        // A null listener is allowed, and both callbacks then do nothing.
        DatePickerDialog datePickerDialog = new DatePickerDialog(context, theme,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker datePicker, int year,
                                          int monthOfYear, int dayOfMonth) {
                        // DatePicker reports months 0-based, so adding 1 hands the listener the
                        // same 1 to 12 range the caller passed in.
                        monthOfYear += 1;
                        if (listener != null) {
                            listener.onConfirm(year, monthOfYear, dayOfMonth);
                        }
                    }
                }, year, month - 1, day);

        datePickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        //set title
        if (!TextUtils.isEmpty(title)) {
            datePickerDialog.setTitle(title);
        }
        // The dialog is shown only for an Activity that is neither destroyed nor finishing.
        // Otherwise it is returned unshown and the caller must show it.
        if (context != null && context instanceof Activity) {
            Activity activity = (Activity) context;
            if (!activity.isDestroyed() && !activity.isFinishing())
                datePickerDialog.show();
        }
        return datePickerDialog;
    }


    /**
     * 7 gives "07" and 12 gives "12". Negative values are also below 10, so -5 gives "0-5".
     */
    public static String DataTimeTenInt(int date) {
        String strTime = date + "";
        return DataTimeTenStr(strTime);
    }

    public static String DataTimeTenStr(String date) {
        // Non-numeric text throws NumberFormatException, which is not caught. Parsing also strips
        // leading zeros, so "007" becomes "07".
        int hh = Integer.parseInt(date);
        if (hh < 10) {
            return "0" + hh;
        }
        return "" + hh;

    }

    public static String DataStrToTen(String date) {
        try {
            String dataParts[];
            if (StringUtils.isNotEmpty(date)) {
                // Expects year-month-day. Month and day are reparsed as integers, so "2020-1-5"
                // and "2020-01-05" both give "2020-01-05". The year part is copied as it is.
                dataParts = date.split("-");
                if (Integer.parseInt(dataParts[1]) < 10) {//判断如果月份小于10,则前面添加0
                    if (Integer.parseInt(dataParts[2]) < 10) {//判断如果日期小于10,则前面添加0
                        date = dataParts[0] + "-0" + Integer.parseInt(dataParts[1]) + "-0" + Integer.parseInt(dataParts[2]);
                    } else {
                        date = dataParts[0] + "-0" + Integer.parseInt(dataParts[1]) + "-" + Integer.parseInt(dataParts[2]);
                    }
                } else {
                    if (Integer.parseInt(dataParts[2]) < 10) {//判断如果日期小于10,则前面添加0
                        date = dataParts[0] + "-" + Integer.parseInt(dataParts[1]) + "-0" + Integer.parseInt(dataParts[2]);
                    } else {
                        date = dataParts[0] + "-" + Integer.parseInt(dataParts[1]) + "-" + Integer.parseInt(dataParts[2]);
                    }
                }
                return date;
            }
        } catch (Exception e) {
            // Fewer than three parts or a non-numeric month or day end up here, and the method
            // returns "" as it does for empty input.
            e.printStackTrace();
        }
        return "";
    }


    /**
     * 将字符串转化为日期类型
     *
     * @param date
     * @return
     */
    public static Date StrToDate(String date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date d = null;
        try {
            d = format.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        System.out.println(d);
        if (d == null) {
            return null;
        }
        // Wraps the same millisecond value in java.sql.Date, a java.util.Date subclass, whose
        // toString shows only the date. Parse failure returns null after printing.
        return new java.sql.Date(d.getTime());
    }

    /**
     * 将字符串转化为日期类型
     *
     * @param date
     * @return
     */
    public static Date StrToDateTime(String date, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        Date d = null;
        try {
            d = sdf.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        System.out.println(d);
        if (d == null) {
            return null;
        }
        // Same wrapping as StrToDate, so a time parsed through format stays in the value even
        // though toString shows only the date.
        return new java.sql.Date(d.getTime());
    }

    /**
     * 日期操作，计算上~月
     *
     * @param date
     * @return
     */
    public static String getMonthAgo(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Calendar.add rolls the year, so January 2020 gives "2019-12". Day clamping, such as 31
        // March moving to 29 February, cannot affect the yyyy-MM output.
        calendar.add(calendar.MONTH, -1);
        return sdf.format(calendar.getTime());
    }

    /**
     * 日期操作，计算下~月
     *
     * @param date
     * @return
     */
    public static String getMonthAfter(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // December 2020 gives "2021-01".
        calendar.add(calendar.MONTH, 1);
        return sdf.format(calendar.getTime());
    }

    /**
     * 日期操作，计算dayNum天后的日期
     *
     * @param date
     * @return
     */
    public static String getDayAfter(Date date, int dayNum) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // A negative dayNum moves back, and Calendar handles month and year boundaries, so
        // 2020-12-30 plus 3 gives "2021-01-02".
        calendar.add(calendar.DATE, dayNum);
        return sdf.format(calendar.getTime());
    }

    //获取指定日期的时间戳
    // date   2020-10-15
    //pattern  yyyy-MM-dd
    public static Long getTimestamp(String date, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        Long timestamp = null;
        try {
            // Returns milliseconds, not seconds as date2TimeStamp does. The result is null on
            // failure, so unboxing it into a long throws NullPointerException.
            timestamp = format.parse(date).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return timestamp;
    }


    /**
     * 判断传入的两个时间戳是否是同一天（yyyy-MM-dd）
     *
     * @param time1
     * @param time2
     * @return
     */
    public static boolean isSameDay(long time1, long time2) {
        try {
            Date date1 = getDateFromTimestamp(time1);
            Date date2 = getDateFromTimestamp(time2);

            // Both instants are formatted in the default time zone, so two times minutes apart on
            // either side of local midnight count as different days.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            String day1 = sdf.format(date1);
            String day2 = sdf.format(date2);
            return day1.equals(day2);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static Date getDateFromTimestamp(long time) {
        Calendar calendar = Calendar.getInstance();
        // Goes through Calendar, but the result holds the same instant as new Date(time).
        calendar.setTimeInMillis(time);
        return calendar.getTime();
    }
}
