/*
 * Runs one Android CountDownTimer at a time and reports each tick to a single listener as
 * zero-padded day, hour, minute, second and tenth-of-second strings. startCountdown builds a fresh
 * timer and starts it. start and cancel act on whichever timer was built last, and they do nothing
 * before the first build. The inner timer splits the remaining milliseconds using the unit
 * constants and pads each part through one shared StringBuilder. When it finishes, it sends an
 * all-"00" tick before onFinish. The two parsing helpers turn "yyyy-MM-dd HH:mm:ss" strings into
 * epoch milliseconds and into a difference between two of them.
 */
package com.nordalix.mybus.custombus.crowdfund;

import android.os.CountDownTimer;

import com.blankj.utilcode.util.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * @decs: 倒计时工具类
 */
public class CountDownUtil {

    /**
     * 毫秒 —— 秒
     */
    public static final int SECOND_MILLISECOND = 1000;

    /**
     * 毫秒 —— 分钟
     */
    public static final int MINUTE_MILLISECOND = 60 * SECOND_MILLISECOND;

    /**
     * 毫秒 —— 小时
     */
    public static final int HOUR_MILLISECOND = 60 * MINUTE_MILLISECOND;

    /**
     * 毫秒 —— 天
     */
    public static final int DAY_MILLISECOND = 24 * HOUR_MILLISECOND;

    /**
     * startCountdown overwrites this without cancelling the previous timer, so cancel must be
     * called first to stop an older countdown.
     */
    private CountDownTimer countDownTimer;

    /**
     * Reused by every addZeroIfNeeded call; each call returns a new String from toString, so later
     * calls do not change earlier results.
     */
    private StringBuilder stringBuilder = new StringBuilder();

    private CountDownUtil.CountdownListener listener = null;

    /**
     * 开始倒计时
     *
     * @param millisInFuture    以毫秒为单位，从调用start()到倒计时结束的时间长度
     * @param countDownInterval 倒计时的间隔
     */
    public void startCountdown(long millisInFuture, long countDownInterval, int minute) {

        countDownTimer = new CountDownUtil.MyCountDownTimer(millisInFuture, countDownInterval);

        start();
    }

    /**
     * 开启倒计时
     */
    public void start() {
        if (null != countDownTimer) {
            countDownTimer.start();
        }
    }

    /**
     * 取消倒计时
     */
    public void cancel() {
        if (null != countDownTimer) {
            countDownTimer.cancel();
        }
    }

    /**
     * 试单位前是否需要加‘0’
     *
     * @param time 时间值
     * @return time
     */
    private String addZeroIfNeeded(long time) {
        if (stringBuilder.length() > 0) {
            stringBuilder.delete(0, stringBuilder.length());
        }
        // Values under 10 get one leading zero: 7 gives "07", 12 gives "12", and 123 stays "123".
        if (time < 10) {
            stringBuilder.append("0").append(time);
        } else {
            stringBuilder.append(time);
        }

        return stringBuilder.toString();
    }


    private class MyCountDownTimer extends CountDownTimer {

        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * 倒计时过程中调用
         *
         * @param millisUntilFinished 离结束还有多久，以毫秒为单位
         */
        @Override
        public void onTick(long millisUntilFinished) {
            // Worked example: 90061500 ms gives day 1, hour 1, minute 1 and second 1, plus 500 ms
            // / 100 = 5, reported as "05". The last field is tenths of a second, not milliseconds.
            long day = millisUntilFinished / DAY_MILLISECOND;
            long hour = millisUntilFinished % DAY_MILLISECOND / HOUR_MILLISECOND;
            long minute = millisUntilFinished % HOUR_MILLISECOND / MINUTE_MILLISECOND;
            long second = millisUntilFinished % MINUTE_MILLISECOND / SECOND_MILLISECOND;
            long millisecond = millisUntilFinished % SECOND_MILLISECOND / (SECOND_MILLISECOND / 10);
            if (null != listener) {
                listener.onTick(addZeroIfNeeded(day),addZeroIfNeeded(hour), addZeroIfNeeded(minute), addZeroIfNeeded(second), addZeroIfNeeded(millisecond));
            }
        }

        @Override
        public void onFinish() {
            // Sends an all-"00" tick so the display ends at zero before the listener's onFinish
            // runs.
            onTick(0);
            if (null != listener) {
                listener.onFinish();
            }
        }
    }

    public interface CountdownListener {
        /**
         * 倒计时过程中调用，各个时间值
         *
         * @param day         天
         * @param hour        时
         * @param minute      分
         * @param second      秒
         * @param milliSecond 毫秒
         */
        void onTick(String day,String hour, String minute, String second, String milliSecond);

        /**
         * 倒计时结束时调用
         */
        void onFinish();
    }

    public void setCountdownListener(CountDownUtil.CountdownListener listener) {
        this.listener = listener;
    }

    //根据始末时间获取倒计时时间
    public long getCountDownTime(String nowTimeStr,String endTimeStr){
        // Negative when the end time is before the now time; both strings must match the format
        // parsed below.
        return timeStamp2MilliSeconds(endTimeStr) - timeStamp2MilliSeconds(nowTimeStr);
    }

    //将时间转化为时间戳(毫秒)
    public long timeStamp2MilliSeconds(String date){
        // Empty input and unparseable text both surface as IllegalArgumentException, so callers
        // handle one exception type.
        if (StringUtils.isEmpty(date)) {
            throw new IllegalArgumentException("时间戳不能为空");
        }
        // Parses with the device's default locale and time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Date d;
        try {
            d = sdf.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
            throw new IllegalArgumentException("时间格式不正确");
        }
        return d.getTime();
    }
}
