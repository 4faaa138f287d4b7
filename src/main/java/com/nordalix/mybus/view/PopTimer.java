/*
 * Shows a full-screen popup at the bottom of the screen with three wheels (today or tomorrow,
 * hour, and minute in five-minute steps) and reports the chosen slot through OnTimerClickListener.
 * The wheels start at the current time plus a delay. The constructor fills in defaults for the
 * static service hours and delay, writes the hours into the title, builds the wheels in initDay,
 * and sets up the PopupWindow. Because startTime, endTime and delayTime are static, all instances
 * share them, and they must be assigned before construction to affect the title and the starting
 * selection. Confirm closes the popup and then calls the listener; cancel only closes it.
 */
package com.nordalix.mybus.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nordalix.mybus.R;
import com.nordalix.mybus.utils.StringUtils;
import com.wx.wheelview.adapter.ArrayWheelAdapter;
import com.wx.wheelview.widget.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class PopTimer implements View.OnClickListener, PopupWindow.OnDismissListener {
    private WheelView wl_day, wl_hour, wl_minute;
    private TextView tv_time_sure, tv_time_cancel, tv_pop_title;
    /**
     * These are shared by every instance and read only while an instance is constructed;
     * defaultData replaces an empty value with a default.
     */
    public static String startTime, endTime;
    /**
     * Minutes added to the current time, after it is rounded up to a five-minute mark, to pick the
     * slot selected at start; zero or negative values are reset to 35.
     */
    public static int delayTime = 35;
    private OnTimerClickListener listener;
    private PopupWindow popupWindow;
    private Context context;

    public PopTimer(Context context) {
        this.context = context;
        View popView = LayoutInflater.from(context).inflate(R.layout.select_timer_layout, null);
        wl_day = (WheelView) popView.findViewById(R.id.wl_day);
        wl_hour = (WheelView) popView.findViewById(R.id.wl_hour);
        wl_minute = (WheelView) popView.findViewById(R.id.wl_minute);
        tv_time_sure = (TextView) popView.findViewById(R.id.tv_time_sure);
        tv_time_cancel = (TextView) popView.findViewById(R.id.tv_time_cancel);
        tv_pop_title = (TextView) popView.findViewById(R.id.tv_pop_title);


        defaultData(); //默认数据

        // Built after defaultData has run, so both times are filled in; with the defaults, the
        // second line reads "06:00-19:00".
        tv_pop_title.setText("服务时间" + "\n" + startTime + "-" + endTime);
        initDay();
        tv_time_sure.setOnClickListener(this);
        tv_time_cancel.setOnClickListener(this);
        popupWindow = new PopupWindow(popView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        popupWindow.setAnimationStyle(R.style.popWindow_anim_style);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.setOnDismissListener(this);
        popupWindow.setHeight(LayoutParams.MATCH_PARENT);
        popupWindow.setWidth(LayoutParams.MATCH_PARENT);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setContentView(popView);
    }

    /**
     * Fills in only missing values: a startTime or endTime that StringUtils.isEmpty rejects, and a
     * delayTime that is not above zero. Values that are already set are kept.
     */
    private void defaultData() {
        if (StringUtils.isEmpty(startTime)) {
            startTime = "06:00";
        }
        if (StringUtils.isEmpty(endTime)) {
            endTime = "19:00";
        }
        if (delayTime <= 0) {
            delayTime = 35;
        }
    }

    private void initDay() {
        //获取当前时间
        long currenttime = System.currentTimeMillis();
        //将毫秒值转化为calendar
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.setTimeInMillis(currenttime);
        int hour = mCalendar.get(Calendar.HOUR_OF_DAY);
        int minute = mCalendar.get(Calendar.MINUTE);
        //5分钟间隔
        int a = 5 - minute % 5;
        if (a == 5) a = 0;
        int minute2 = minute + a;
        wl_day.setWheelAdapter(new ArrayWheelAdapter(context)); // 文本数据源
        wl_day.setSkin(WheelView.Skin.Holo); // Holo皮肤
        List<String> list1 = new ArrayList<>();
        list1.add("今天");
        list1.add("明天");
        wl_day.setWheelData(list1);  // 数据集合
        wl_day.setWheelSize(5);

        wl_hour.setWheelAdapter(new ArrayWheelAdapter(context)); // 文本数据源
        wl_hour.setSkin(WheelView.Skin.Holo); // Holo皮肤
        // The hour wheel holds "00" to "23" (24 entries) and the minute wheel holds "00", "05" …
        // "55" (12 entries), so a minute value m sits at index m / 5.
        wl_hour.setWheelData(initNum(24, 1));  // 数据集合
        wl_hour.setWheelSize(5);
        wl_minute.setWheelAdapter(new ArrayWheelAdapter(context)); // 文本数据源
        wl_minute.setSkin(WheelView.Skin.Holo); // Holo皮肤
        wl_minute.setWheelData(initNum(60, 5));  // 数据集合
        wl_minute.setWheelSize(5);
        // At 14:52 with a delay of 35, minute2 + delay = 90, which gives day 0, hour index 15 and
        // minute index 30 / 5 = 6 ("30"). At 23:40 the sum is 75, which pushes the hour to 24, so
        // the day wheel moves to tomorrow with hour index 0 and minute "15". At 10:07 the sum is
        // 45, which takes the else branch: hour 10 and minute index 9 ("45").
        if ((minute2 + delayTime) >= 60) {
            if ((hour + (minute2 + delayTime) / 60) >= 24) {
                wl_day.setSelection(1);
                wl_hour.setSelection(hour + (minute2 + delayTime) / 60 - 24);
            } else {
                wl_day.setSelection(0);
                wl_hour.setSelection(hour + (minute2 + delayTime) / 60);
            }
            wl_minute.setSelection(((minute2 + delayTime) % 60) / 5);
        } else {
            wl_day.setSelection(0);
            wl_hour.setSelection(hour);
            wl_minute.setSelection((minute2 + delayTime) / 5);
        }
    }

    /**
     * @param length   上限(不含)
     * @param interval 间隔
     */
    private List<String> initNum(int length, int interval) {
        // Values below 10 get a leading "0", so every entry has two digits; with length 60 and
        // interval 5, this yields "00" through "55".
        List<String> list = new ArrayList<>();
        for (int i = 0; i < length; i += interval) {
            if (i < 10) {
                list.add("0" + i);
            } else {
                list.add("" + i);
            }
        }
        return list;
    }

    public TextView getTv_pop_title() {
        return tv_pop_title;
    }

    public void setTv_pop_title(TextView tv_pop_title) {
        this.tv_pop_title = tv_pop_title;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_time_cancel:
                dissmiss();
                break;
            case R.id.tv_time_sure:
                dissmiss();
                // day is the wheel index, 0 for today and 1 for tomorrow, and hour and minute are
                // the selected strings, such as "15" and "30". The popup closes before the
                // listener runs, and the listener must already be set because it is called without
                // a null check.
                listener.onClickTimer(wl_day.getCurrentPosition(), wl_hour.getSelectionItem() + "", wl_minute.getSelectionItem() + "");
                break;
        }
    }

    @Override
    public void onDismiss() {
        dissmiss();
    }

    /**
     * Places the popup at the bottom of the anchor's window. update() applies the focus and
     * outside-touch flags, which are set after the window is already visible.
     */
    public void showAsDropDown(View anchor) {
        popupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
    }


    public void setOnItemClickListener(OnTimerClickListener listener) {
        this.listener = listener;
    }

    public void dissmiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }


    public interface OnTimerClickListener {
        void onClickTimer(int day, String hour, String minute);
    }

}
