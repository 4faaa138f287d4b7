/*
 * Displays a day/hour/minute/second countdown from a "now" string to an end string, both in
 * "yyyy-MM-dd HH:mm:ss". setTimeData cancels any running countdown and installs a listener that
 * writes each tick into the four text views. It then starts CountDownUtil with the parsed
 * difference. On finish the view hides itself and forwards to its own OnCountDownFinishListener,
 * while cancel discards the CountDownUtil.
 */
package com.nordalix.mybus.custombus.crowdfund;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.nordalix.mybus.R;
import com.nordalix.mybus.utils.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * @decs: 众筹计时器View
 */
public class CrowdfundTimeCountView extends FrameLayout {
    private TextView tvDay;
    private TextView tvHour;
    private TextView tvMinute;
    private TextView tvSecond;
    /**
     * Created once; cancel() clears it for good, after which setTimeData makes the view visible
     * but starts no countdown. A countdown that finishes keeps it, so setTimeData starts another.
     */
    private CountDownUtil countDownUtil = new CountDownUtil();
    private OnCountDownFinishListener onCountDownFinishListener;

    public CrowdfundTimeCountView(Context context) {
        this(context, null);
    }

    public CrowdfundTimeCountView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CrowdfundTimeCountView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.layout_crowdfund_time_count, this);
        tvDay = findViewById(R.id.tv_day);
        tvHour = findViewById(R.id.tv_hour);
        tvMinute = findViewById(R.id.tv_minute);
        tvSecond = findViewById(R.id.tv_second);
    }

    /**
     * 设置时间数据
     *
     * @param nowTime   当前时间
     * @param cfAllTime 结束时间
     */
    public void setTimeData(String nowTime, String cfAllTime) {
        // Without an end time, the view keeps its current visibility and any running countdown.
        if (StringUtils.isEmpty(cfAllTime)) {
            return;
        }
        setVisibility(VISIBLE);
        // Must come before startCountdown, which replaces the timer without stopping the old one.
        if (null != countDownUtil) {
            countDownUtil.cancel();
        }
        if (null != countDownUtil) {
            countDownUtil.setCountdownListener(new CountDownUtil.CountdownListener() {
                @Override
                public void onTick(String day, String hour, String minute, String second, String milliSecond) {
                    // Tenths of a second are ignored; only four fields are shown.
                    tvDay.setText(day);
                    tvHour.setText(hour);
                    tvMinute.setText(minute);
                    tvSecond.setText(second);
                }

                @Override
                public void onFinish() {
                    // Hides the view and notifies, then stops the timer; countDownUtil is kept,
                    // so a later setTimeData call counts down again.
                    setVisibility(GONE);
                    if (null != onCountDownFinishListener) {
                        onCountDownFinishListener.onFinish();
                    }
                    if (null != countDownUtil) {
                        countDownUtil.cancel();
                    }
                }
            });

            try {
                // Uses the default locale and time zone. A string that fails to parse is logged
                // and no new countdown starts, and the previous one has already been cancelled
                // above.
                SimpleDateFormat simpleDateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date endDate = simpleDateformat.parse(cfAllTime);
                Date startDate = simpleDateformat.parse(nowTime);
                if (endDate != null && startDate != null) {
                    long countDownTime = endDate.getTime() - startDate.getTime();
                    // Asks CountDownTimer for a tick every millisecond. A zero or negative
                    // difference makes it call onFinish straight away on start.
                    countDownUtil.startCountdown(countDownTime, 1, 1);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    //取消计时器
    public void cancel() {
        if (null != countDownUtil) {
            countDownUtil.cancel();
            countDownUtil = null;
        }
    }

    public void setOnCountDownFinishListener(OnCountDownFinishListener onCountDownFinishListener) {
        this.onCountDownFinishListener = onCountDownFinishListener;
    }

    public interface OnCountDownFinishListener {
        void onFinish();
    }
}
