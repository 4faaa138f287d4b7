/*
 * Shows a bottom-anchored dialog where the user picks a waiting station, today or tomorrow, a
 * start hour and minute, and a duration, then submits or cancels a reminder through
 * GuideBlindnessRemindHelper. Each wheel's selection listener writes into a field (date, selHour,
 * selMinute, interval), and the station picker writes selStationInfoBean. The save handler
 * combines those fields into a GuideBlindnessRemindInfoBean. setData supplies the station list and
 * a preselected station, and switches the buttons between create mode and update mode. Every click
 * is throttled to one per second.
 */
package com.nordalix.remind.sdk.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.jakewharton.rxbinding.view.RxView;
import com.nordalix.remind.sdk.R;
import com.nordalix.remind.sdk.base.dialog.BaseDialog;
import com.nordalix.remind.sdk.bean.remind.GuideBlindnessRemindInfoBean;
import com.nordalix.remind.sdk.bean.remind.StationInfoBean;
import com.nordalix.remind.sdk.ui.helper.GuideBlindnessRemindHelper;
import com.nordalix.remind.sdk.ui.view.TimePicker.CustomWheelView;
import com.nordalix.remind.sdk.util.PreferencesUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;

/**
 * 导盲提醒弹框
 */
public class GuideBlindnessRemindDialog extends BaseDialog {

    /**
     * 一天的毫秒数
     */
    public static final long DAY_MILLIS = (long) (24 * 3600 * 1000);

    /**
     * 24小时
     */
    public static final int HOUR_LENGTH = 24;

    /**
     * 60分钟
     */
    public static final int MINUTE_LENGTH = 60;

    /**
     * 关闭
     */
    private ImageView ivClose;

    /**
     * 候车站
     */
    private LinearLayout llStation;

    /**
     * 候车站名称
     */
    private TextView tvStationName;

    /**
     * 选择图标
     */
    private ImageView ivSelect;

    /**
     * 天数
     */
    private CustomWheelView cwvDay;

    /**
     * 起始时间
     */
    private LinearLayout llStartTime;

    /**
     * 起始时间-小时
     */
    private CustomWheelView cwvStartLeft;

    /**
     * 起始时间-分钟
     */
    private CustomWheelView cwvStartRight;

    /**
     * 结束时间
     */
    private LinearLayout llEndTime;

    /**
     * 结束时间
     */
    private CustomWheelView cwvEnd;

    /**
     * 底部
     */
    private LinearLayout llBottom;

    /**
     * 保存
     */
    private Button btnSave;

    /**
     * 取消
     */
    private Button btnCancel;

    /**
     * 选择的日期
     */
    private String date;

    /**
     * 小时列表
     */
    private List<String> hourList;

    /**
     * 分钟列表
     */
    private List<String> minuteList;

    /**
     * 选择的小时
     */
    private String selHour;

    /**
     * 选择的分钟
     */
    private String selMinute;

    /**
     * 间隔
     */
    private String interval;

    /**
     * 站点信息列表
     */
    private List<StationInfoBean> mStationInfoBeanList;

    /**
     * 选择的站点信息
     */
    private StationInfoBean selStationInfoBean;

    /**
     * 标题
     */
    private TextView tvTitle;

    /**
     * 分割线
     */
    private View viewDevideA;

    /**
     * 分割线
     */
    private View viewDevideB;

    /**
     * 提示
     */
    private TextView tvHint;

    /**
     * Passes the layout to BaseDialog first, then sizes the window.
     */
    public GuideBlindnessRemindDialog(Context context) {
        super(context, R.layout.remind_layout_guide_blindness);
        initWindow();
    }

    /**
     * Anchors the dialog to the bottom edge at full screen width, with a height that wraps its
     * content. If getWindow returns null, the default window attributes are left as they are.
     */
    private void initWindow() {
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);

            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = ScreenUtils.getScreenWidth();
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
        }
    }

    /**
     * Only delegates to BaseDialog and adds no data of its own.
     */
    @Override
    public void initData() {
        super.initData();
    }

    /**
     * Looks up every view, then creates the empty hour and minute lists before the wheels are
     * built.
     */
    @Override
    public void initView() {
        super.initView();
        ivClose = findViewById(R.id.iv_close);

        viewDevideA = findViewById(R.id.view_devide_a);

        llStation = findViewById(R.id.ll_station);
        tvStationName = findViewById(R.id.tv_station_name);
        ivSelect = findViewById(R.id.iv_select);

        viewDevideB = findViewById(R.id.view_devide_b);

        cwvDay = findViewById(R.id.cwv_day);

        llStartTime = findViewById(R.id.ll_start_time);
        cwvStartLeft = findViewById(R.id.cwv_start_left);
        cwvStartRight = findViewById(R.id.cwv_start_right);

        llEndTime = findViewById(R.id.ll_end_time);
        cwvEnd = findViewById(R.id.cwv_end);


        llBottom = findViewById(R.id.ll_bottom);

        btnSave = findViewById(R.id.btn_save);
        btnCancel = findViewById(R.id.btn_cancel);

        // These lists must exist before initCwvStartTime runs, because updateStartTime clears and
        // fills them.
        hourList = new ArrayList<>();
        minuteList = new ArrayList<>();

        // Each initializer also seeds its matching selection field, so saving works even if the
        // user never scrolls a wheel.
        initCwvDay();
        initCwvStartTime();
        initCwvEndTime();
    }

    /**
     * 初始化天数
     */
    private void initCwvDay() {
        // Defaults to today to match wheel item 0. The yyyy-MM-dd text is later used as the date
        // part of the submitted start time.
        date = TimeUtils.millis2String(System.currentTimeMillis(), "yyyy-MM-dd");
        String[] dayArr = new String[] {"今天", "明天"};
        List<String> dayList = Arrays.asList(dayArr);
        cwvDay.setCyclic(false);
        cwvDay.setAlphaGradient(true);
        cwvDay.setItemsVisibleCount(3);
        cwvDay.setLineSpacingMultiplier(2);
        cwvDay.setCurrentItem(0);
        cwvDay.setTextSize(18);
        cwvDay.setDividerType(CustomWheelView.DividerType.FILL);//分割线样色
        cwvDay.setAdapter(new ArrayWheelAdapter<>(dayList));
        // Recomputes from the current clock each time an item is selected. Index 1 adds 86,400,000
        // ms to get tomorrow's date, and any other index gives today.
        cwvDay.setOnItemSelectedListener(index -> {
            if (index == 0) {
                // 今天
                date = TimeUtils.millis2String(System.currentTimeMillis(), "yyyy-MM-dd");
            } else {
                // 明天
                date = TimeUtils.millis2String(System.currentTimeMillis() + DAY_MILLIS, "yyyy-MM-dd");
            }
        });
    }

    /**
     * Fills the hour and minute wheels before styling them and attaching listeners that track the
     * selection.
     */
    private void initCwvStartTime() {
        updateStartTime(0);
        cwvStartLeft.setCyclic(false);
        cwvStartRight.setCyclic(false);

        cwvStartLeft.setAlphaGradient(true);
        cwvStartRight.setAlphaGradient(true);
        cwvStartLeft.setItemsVisibleCount(3);
        cwvStartRight.setItemsVisibleCount(3);
        cwvStartLeft.setLineSpacingMultiplier(2);
        cwvStartRight.setLineSpacingMultiplier(2);
        cwvStartLeft.setTextSize(18);
        cwvStartRight.setTextSize(18);
        cwvStartLeft.setDividerType(CustomWheelView.DividerType.FILL);//分割线样色
        cwvStartRight.setDividerType(CustomWheelView.DividerType.FILL);//分割线样色

        cwvStartLeft.setOnItemSelectedListener(index -> {
            // Strips the 时 suffix, so selecting "08时" stores "08" in selHour.
            if (!CollectionUtils.isEmpty(hourList)) {
                selHour = hourList.get(index).replace("时", "");
            }
        });
        // Strips the 分 suffix in the same way, so "05分" stores "05" in selMinute.
        cwvStartRight.setOnItemSelectedListener(index -> {
            if (!CollectionUtils.isEmpty(minuteList)) {
                selMinute = minuteList.get(index).replace("分", "");
            }
        });
    }

    /**
     * Rebuilds both lists from scratch and preselects the device's current hour and minute.
     */
    private void updateStartTime(int position) {
        hourList.clear();
        minuteList.clear();

        // Indexes start at 0. Because the loops cover every value Calendar can return (0–23 hours,
        // 0–59 minutes), each index ends up equal to the current value.
        int hourIndex = 0;
        int minuteIndex = 0;

        // 获取当前时间
        Calendar calendar = Calendar.getInstance();
        int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
        int currentMinute = calendar.get(Calendar.MINUTE);

        for (int i = 0; i < HOUR_LENGTH; i++) {
            if (i == currentHour) {
                hourIndex = i;
            }
            // Pads single digits with a zero: i=7 gives "07时" and i=15 gives "15时".
            String hourFormat = i < 10 ? "0%s时" : "%s时";
            String hour = String.format(hourFormat, i + "");
            hourList.add(hour);
        }

        for (int i = 0; i < MINUTE_LENGTH; i++) {
            if (i == currentMinute) {
                minuteIndex = i;
            }
            // The same padding for minutes: i=3 gives "03分".
            String minuteFormat = i < 10 ? "0%s分" : "%s分";
            String minute = String.format(minuteFormat, i + "");
            minuteList.add(minute);
        }

        // Seeds the selections from the preselected items. At 14:05 this gives selHour "14" and
        // selMinute "05".
        selHour = hourList.get(hourIndex).replace("时", "");
        selMinute = minuteList.get(minuteIndex).replace("分", "");

        // Adapters are attached before setCurrentItem so the index points into the new lists.
        cwvStartLeft.setAdapter(new ArrayWheelAdapter<>(hourList));
        cwvStartRight.setAdapter(new ArrayWheelAdapter<>(minuteList));
        cwvStartLeft.setCurrentItem(hourIndex);
        cwvStartRight.setCurrentItem(minuteIndex);
    }

    /**
     * Builds durations from 5 to 60 minutes in steps of 5, giving 12 entries from "5分钟" to "60分钟".
     */
    private void initCwvEndTime() {
        List<String> intervalList = new ArrayList<>();
        for (int i = 5; i <= 60; i += 5) {
            intervalList.add(i + "分钟");
        }
        // Defaults interval to "5" to match wheel item 0.
        interval = intervalList.get(0).replace("分钟", "");

        cwvEnd.setCyclic(false);
        cwvEnd.setAlphaGradient(true);
        cwvEnd.setItemsVisibleCount(3);
        cwvEnd.setLineSpacingMultiplier(2);
        cwvEnd.setCurrentItem(0);
        cwvEnd.setTextSize(18);
        cwvEnd.setDividerType(CustomWheelView.DividerType.FILL);//分割线样色
        cwvEnd.setAdapter(new ArrayWheelAdapter<>(intervalList));
        // Strips the 分钟 suffix, so index 2 sets interval to "15".
        cwvEnd.setOnItemSelectedListener(index -> interval = intervalList.get(index).replace("分钟", ""));
    }

    /**
     * Left empty; all click handling is wired through RxView in setListener.
     */
    @Override
    public void onClick(View view) {

    }

    /**
     * throttleFirst drops repeated taps within one second of the first. observeOn keeps each
     * handler on the main thread, since the handlers touch views and show dialogs.
     */
    @Override
    public void setListener() {
        super.setListener();
        RxView.clicks(ivClose)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(v -> {
                    dismiss();
                });

        RxView.clicks(llStation)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(v -> {
                    // The picker opens only when a non-empty station list has been given through
                    // setData.
                    if (!CollectionUtils.isEmpty(mStationInfoBeanList)) {
                        StationChooseDialog dialog = new StationChooseDialog(context);
                        dialog.setData(1, mStationInfoBeanList);
                        // Stores the chosen station and shows "候车站：" in one color followed by the
                        // station name in another.
                        dialog.setOnStationSelectListener(stationInfoBean -> {
                            // The qualified this refers to the outer dialog's field, not to
                            // anything in the listener.
                            GuideBlindnessRemindDialog.this.selStationInfoBean = stationInfoBean;
                            tvStationName.setText(new SpanUtils()
                                    .append("候车站：")
                                    .setForegroundColor(context.getResources().getColor(R.color.cloudpay_333333))
                                    .append(GuideBlindnessRemindDialog.this.selStationInfoBean.getStationName())
                                    .setForegroundColor(context.getResources().getColor(R.color.cloudpay_ff682c))
                                    .create());
                        });
                        dialog.show();
                    }
                });

        // 确认
        RxView.clicks(btnSave)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(v -> {
                    // Nothing is submitted until a station has been chosen, either here or through
                    // setData.
                    if (selStationInfoBean != null) {
                        // Joins the picked values into one timestamp. For example, date
                        // "yyyy-MM-dd", hour "08" and minute "30" give "yyyy-MM-dd 08:30:00".
                        String startTime = String.format("%s %s:%s:00", date, selHour, selMinute);

                        GuideBlindnessRemindInfoBean guideBlindnessRemindInfoBean = new GuideBlindnessRemindInfoBean();
                        guideBlindnessRemindInfoBean.setCitycode(selStationInfoBean.getCityCode());
                        // The client id is read from preferences under the key "clientId".
                        guideBlindnessRemindInfoBean.setClientId(PreferencesUtils.getStringValue(context, "clientId"));
                        guideBlindnessRemindInfoBean.setCityname(selStationInfoBean.getCityName());
                        guideBlindnessRemindInfoBean.setLineName(selStationInfoBean.getLineName());
                        guideBlindnessRemindInfoBean.setDirection(selStationInfoBean.getDirection());
                        guideBlindnessRemindInfoBean.setStationOrder(selStationInfoBean.getStationOrder());
                        guideBlindnessRemindInfoBean.setStationName(selStationInfoBean.getStationName());
                        guideBlindnessRemindInfoBean.setToText(selStationInfoBean.getToText());
                        guideBlindnessRemindInfoBean.setStartTime(startTime);
                        // The duration is sent as a plain minute count such as "5".
                        guideBlindnessRemindInfoBean.setDuration(interval);
                        // Submission is handed to the helper; this handler does not dismiss the
                        // dialog.
                        GuideBlindnessRemindHelper.getInstance().submitGuideBlindnessRemindInfo(context, guideBlindnessRemindInfoBean);
                    }
                });

        // 取消
        RxView.clicks(btnCancel)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(v -> {
                    // Sends the stored client id and false to the helper's cancel call, and does
                    // not dismiss the dialog here.
                    GuideBlindnessRemindHelper.getInstance().cancelGuideBlindnessRemind(context, PreferencesUtils.getStringValue(context, "clientId"), false);
                });
    }

    /**
     * stationInfoBeanList must not be null, because its size is read. A selPosition outside 0 to
     * size−1, such as −1, leaves the station label and selStationInfoBean unchanged.
     */
    public void setData(List<StationInfoBean> stationInfoBeanList, GuideBlindnessRemindInfoBean guideBlindnessRemindInfoBean, int selPosition) {
        mStationInfoBeanList = stationInfoBeanList;
        if ((selPosition >= 0) && selPosition < mStationInfoBeanList.size()) {
            selStationInfoBean = mStationInfoBeanList.get(selPosition);
            tvStationName.setText(new SpanUtils()
                    .append("候车站：")
                    .setForegroundColor(context.getResources().getColor(R.color.cloudpay_333333))
                    .append(mStationInfoBeanList.get(selPosition).getStationName())
                    .setForegroundColor(context.getResources().getColor(R.color.cloudpay_ff682c))
                    .create());
        }

        // A non-null existing reminder switches to update mode: the cancel button is shown and the
        // save button reads "更新导盲提醒设置". A null reminder hides cancel and labels save "确定".
        if (guideBlindnessRemindInfoBean != null) {
            btnCancel.setVisibility(View.VISIBLE);
            btnSave.setText("更新导盲提醒设置");
        } else {
            btnCancel.setVisibility(View.GONE);
            btnSave.setText("确定");
        }
    }
}
