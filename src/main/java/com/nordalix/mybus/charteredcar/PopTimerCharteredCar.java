/*
 * Shows a bottom popup with three wheels for choosing a chartered-car service date, hour and
 * minute, and reports the confirmed choice through OnTimerClickListener. The static startTime and
 * endTime (HH:mm) and delayDay should be set before construction. The constructor reads them to
 * fill the title, build the day list and bound the hour wheel, and empty times fall back to
 * defaults. The caller sets the listener and then calls showAsDropDown; cancel, confirm and
 * dismissal all close the popup.
 */
package com.nordalix.mybus.charteredcar;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nordalix.mybus.R;
import com.nordalix.mybus.utils.StringUtils;
import com.wx.wheelview.adapter.ArrayWheelAdapter;
import com.wx.wheelview.widget.WheelView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 包车时间设置
 */
public class PopTimerCharteredCar implements View.OnClickListener, PopupWindow.OnDismissListener {

    private Context context;
    private WheelView wl_day;
    private WheelView wl_hour;
    private WheelView wl_minute;
    private TextView tv_time_cancel, tv_time_sure, tv_pop_title;//取消、确定
    private PopupWindow popupWindow;

    /**
     * Service window as HH:mm strings, shared by all instances and read only when an instance is
     * constructed.
     */
    public static String endTime;
    public static String startTime;

    /**
     * Number of selectable days starting with today; zero leaves the day wheel empty.
     */
    public static int delayDay;

    public static int delayTime;

    public PopTimerCharteredCar(Context context) {
        //初始化对象
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.select_timer_layout, null);

        this.wl_day = (WheelView) view.findViewById(R.id.wl_day);
        this.wl_hour = (WheelView) view.findViewById(R.id.wl_hour);
        this.wl_minute = (WheelView) view.findViewById(R.id.wl_minute);
        this.tv_time_sure = (TextView) view.findViewById(R.id.tv_time_sure);
        this.tv_time_cancel = (TextView) view.findViewById(R.id.tv_time_cancel);
        this.tv_pop_title = (TextView) view.findViewById(R.id.tv_pop_title);

        // Defaults must be applied before the title and initDay read startTime and endTime,
        // because split on a null string would throw.
        defaultData();
        tv_pop_title.setText("服务时间\n"+startTime+"-"+endTime);

        initDay();

        // Both buttons route to onClick, which tells them apart by view id.
        tv_time_sure.setOnClickListener(this);
        tv_time_cancel.setOnClickListener(this);

        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setAnimationStyle(R.style.popWindow_anim_style);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x0000));
        popupWindow.setOnDismissListener(this);
        // Height and width are reset to MATCH_PARENT, overriding the WRAP_CONTENT height passed to
        // the constructor, so the popup fills its parent.
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setContentView(view);
    }

    /**
     * Fills in 06:00 and 19:00 only when the static times are empty, so values set by callers take
     * precedence.
     */
    private void defaultData(){
        if(StringUtils.isEmpty(startTime)){
            startTime = "06:00";
        }
        if(StringUtils.isEmpty(endTime)){
            endTime = "19:00";
        }
    }
    //初始化延迟天数，时分需分别设置
    private void initDay() {

        long timeMillis = System.currentTimeMillis();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);
        int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
        int leftTime = 5-calendar.get(Calendar.MINUTE)%5;
        int currentMinute = calendar.get(Calendar.MINUTE);
        //初始化天数设置
        wl_day.setWheelAdapter(new ArrayWheelAdapter(this.context));
        wl_day.setSkin(WheelView.Skin.Holo);
        List<String> dayList = new ArrayList<>();
        // Day labels are yyyy-MM-dd dates for today plus i days; for example, delayDay = 3 gives
        // today and the next two days.
        for (int i = 0; i < delayDay; i++) {
            dayList.add(getDateOther(i));
        }
        wl_day.setWheelData(dayList);
        wl_day.setWheelSize(5);

        //初始化小时设置
        String[]  startTimeParts= startTime.split(":");
        String[]  endTimeParts = endTime.split(":");
        int startHour = Integer.parseInt(startTimeParts[0]);
        int endHour = Integer.parseInt(endTimeParts[0]);
        int defaultHour = 0;
        wl_hour.setWheelAdapter(new ArrayWheelAdapter(this.context));
        wl_hour.setSkin(WheelView.Skin.Holo);
        String[] split = endTime.split(":");
        String hour = split[1];
        int minute = Integer.parseInt(hour);
        // If the end time has minutes past the hour, the end hour itself becomes selectable. With
        // a 06:00 start, 19:30 gives hours 6 through 19, while 19:00 stops at 18.
        if (minute > 0){
            wl_hour.setWheelData(initNum(startHour, endHour+1 ,1));
        }
        else {
            wl_hour.setWheelData(initNum(startHour, endHour,1 ));
        }

        wl_hour.setWheelSize(5);

        // The default selection follows the current hour. With 06:00 to 19:00 at hour 9, the loop
        // counts 6, 7, 8, 9 to get index 4, which is hour 10, the hour after now. At hour 19 or
        // later the last item is chosen, and at hour 6 or earlier index 0 stays.
        String nowData =  new SimpleDateFormat("HH").format(new Date());
        int nowHour = Integer.parseInt(nowData);
        try {
            if (nowHour > startHour) {
                if (nowHour < endHour) {
                    // 默认选中当前小时的下一项
                    for (; startHour <= endHour; startHour++) {
                        defaultHour++;
                        if (nowHour == startHour) {
                            break;
                        }
                    }
                } else {
                    defaultHour = wl_hour.getWheelCount() -1;
                }
            }
            // Clamps to the last item. For example, at hour 18 with an end of 19:00 the loop gives
            // index 13, but the list 6..18 has only 13 items, so index 12 is used.
            if (defaultHour > wl_hour.getWheelCount() - 1) {
                defaultHour = wl_hour.getWheelCount() - 1;
            }
            wl_hour.setSelection(defaultHour);
        }catch (Exception e){
            e.printStackTrace();
        }

        //初始化分设置
        wl_minute.setWheelAdapter(new ArrayWheelAdapter(this.context));
        wl_minute.setSkin(WheelView.Skin.Holo);
        // Minutes in steps of five, zero-padded: 00, 05, up to 55.
        wl_minute.setWheelData(initNum(60, 5));
        wl_minute.setWheelSize(5);
    }

    /**
     * Builds values from 0 up to but not including number, in steps of interval, and pads single
     * digits with a leading zero.
     */
    private List<String> initNum(int number, int interval) {

        List<String> numL = new ArrayList<>();
        int i = 0;
        while (i < number) {
            if (i < 10) {
                numL.add("0" + i);
            } else {
                numL.add(i + "");
            }
            i += interval;
        }
        return numL;
    }

    /**
     * Builds values from first up to but not including end, in steps of step. Unlike the other
     * overload, single digits stay unpadded, so hours read 6 and 7 rather than 06 and 07.
     */
    private List<String> initNum(int first, int end,int step) {

        List<String> numL = new ArrayList<>();
        int i = 0;
        i = first;
        while (i < end) {
            if (i < 10) {
                numL.add("" + i);
            } else {
                numL.add(i + "");
            }
            i += step;
        }
        return numL;
    }

    public TextView getTv_pop_title() {
        return tv_pop_title;
    }

    public void setTv_pop_title(TextView tv_pop_title) {
        this.tv_pop_title = tv_pop_title;
    }

    //Item项点击监听处理.
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_time_sure:
                dissmiss();
                // Reports the day as a wheel index, where 0 is today, matching the getDateOther
                // offsets. Hour and minute are passed as their displayed strings, and a listener
                // must already be set.
                listener.onClickTimer(wl_day.getCurrentPosition(),wl_hour.getSelectionItem()+"",wl_minute.getSelectionItem()+"");
                break;
            case R.id.tv_time_cancel:
                dissmiss();
                break;

        }
    }

    @Override
    public void onDismiss() {
       // Also runs when the window closes by outside touch; dissmiss checks isShowing before
       // dismissing.
       dissmiss();
    }

    public interface OnTimerClickListener {
        void onClickTimer(int day,String hour,String minute);
    }


    /**
     * This anchors the popup at the bottom of the window containing view rather than below it.
     * Focus and outside-touch settings are applied after showing, so update() is needed for them
     * to take effect.
     */
    public void showAsDropDown(View view) {
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        //使其聚焦
        popupWindow.setFocusable(true);
        //设置点击其他地方消失
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
    }

    /**
     * Receives the confirmed selection and must be set before the confirm button is tapped.
     */
    private OnTimerClickListener listener;

    public void setOnItemClickListener(OnTimerClickListener listener) {
        this.listener = listener;
    }

    /**
     * Does nothing when the popup is not shown, so repeated calls have no effect.
     */
    public void dissmiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Formats today's date shifted by the given number of days as yyyy-MM-dd. Calendar.add rolls
     * over month and year ends, so the last day of a month plus one gives the first of the next.
     */
    public static String getDateOther(int days) {
        String result;
        SimpleDateFormat myFmt = new SimpleDateFormat("yyyy-MM-dd");
        //获取当前时间
        Date date = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        //加一天，日期往后走一天,加2天就是两天之后，以此类推
        calendar.add(Calendar.DATE, days);
        //得到偏移后的时间
        date = calendar.getTime();
        result = myFmt.format(date);


        return result;

    }




}
