/*
 * A full-width dialog pinned to the bottom of the screen where the user picks weekdays, a time of
 * day and a category for a reminder tied to a bus station, then saves it through
 * CustomRemindHelper. initView builds the weekday grid, the category row and the time-picker
 * listener. setData then chooses create or edit mode by whether an existing CustomRemindInfoBean
 * is given, and fills the shared fields remindId, selectTime, save and mStationInfoBean. The save
 * click reads those fields plus the checked weekday ids into a new CustomRemindInfoBean. setData
 * writes to views and mAdapter created in initView, so it must run after initView.
 */
package com.nordalix.remind.sdk.ui.dialog;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.StringUtils;
import com.jakewharton.rxbinding.view.RxView;
import com.nordalix.remind.sdk.R;
import com.nordalix.remind.sdk.base.dialog.BaseDialog;
import com.nordalix.remind.sdk.bean.remind.CollectionSelectBean;
import com.nordalix.remind.sdk.bean.remind.CustomRemindInfoBean;
import com.nordalix.remind.sdk.bean.remind.StationInfoBean;
import com.nordalix.remind.sdk.bean.remind.TimeSelectBean;
import com.nordalix.remind.sdk.ui.adapter.RemindCollectAdapter;
import com.nordalix.remind.sdk.ui.adapter.RemindTimeAdapter;
import com.nordalix.remind.sdk.ui.helper.CustomRemindHelper;
import com.nordalix.remind.sdk.ui.view.SpacesItemDecoration;
import com.nordalix.remind.sdk.ui.view.TimePicker.TimePickerView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;

public class CustomRemindDialog extends BaseDialog {

    private ImageView ivClose;
    private Button btnSave;
    private Button btnCancel;
    private RecyclerView rcvTime;
    private RecyclerView rcvCollect;
    private RemindTimeAdapter mAdapter;
    private RemindCollectAdapter remindCollectAdapter;
    private TimePickerView tpvRemind;
    private TextView tvCollectHint;
    /**
     * 24-hour "HH:mm" pattern used both ways: picker dates are formatted into selectTime (7:05 pm
     * becomes "19:05"), and stored remind times are parsed back for the picker.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.CHINA);
    private View viewDevideA;
    private View viewDevideB;
    private View viewDevideC;
    private LinearLayout llStation;
    private TextView tvHint;
    private TextView tvStationName;
    private TextView tvTitle;
    private LinearLayout llCollect;

    /**
     * List handed unchanged to the station chooser; the single station below must be non-null
     * before save does anything.
     */
    private List<StationInfoBean> mStationInfoBeanList;
    private StationInfoBean mStationInfoBean;
    /**
     * Empty in create mode; in edit mode it holds the id of the reminder being changed or
     * cancelled.
     */
    private String remindId;
    /**
     * Time string in the sdf format; the picker listener and setData both update it.
     */
    private String selectTime;

    /**
     * Reused on every save click and cleared first, so ids from an earlier click never carry over.
     */
    private StringBuffer weekBuffer = new StringBuffer();

    private boolean save = true;//是否为保存，否则为修改


    public CustomRemindDialog(Context context) {
        super(context, R.layout.remind_layout_custom_remind);
        initWindow();
    }

    /**
     * Runs after the layout is set in the constructor and sizes the window to the full screen
     * width and its content height; it is skipped if the dialog has no window.
     */
    private void initWindow() {
        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            dialogWindow.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = ScreenUtils.getScreenWidth();
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(lp);
        }
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void initView() {
        super.initView();
        tvTitle = findViewById(R.id.tv_title);
        tvHint = findViewById(R.id.tv_hint);
        ivClose = findViewById(R.id.iv_close);
        viewDevideA = findViewById(R.id.view_devide_a);
        llStation = findViewById(R.id.ll_station);
        tvStationName = findViewById(R.id.tv_station_name);
        viewDevideB = findViewById(R.id.view_devide_b);
        rcvTime = findViewById(R.id.rcv_time);
        tpvRemind = findViewById(R.id.tpv_remind);
        viewDevideC = findViewById(R.id.view_devide_c);
        llCollect = findViewById(R.id.ll_collect);
        rcvCollect = findViewById(R.id.rcv_collect);
        tvCollectHint = findViewById(R.id.tv_collect_hint);
        btnSave = findViewById(R.id.btn_save);
        btnCancel = findViewById(R.id.btn_cancel);

        // Seven columns give each weekday its own cell, so all seven chips share one row.
        GridLayoutManager mLayoutManager = new GridLayoutManager(context, 7);
        rcvTime.addItemDecoration(new SpacesItemDecoration(7, 0, 8));
        rcvTime.setLayoutManager(mLayoutManager);
        mAdapter = new RemindTimeAdapter();
        rcvTime.setAdapter(mAdapter);

        rcvCollect.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        remindCollectAdapter = new RemindCollectAdapter();
        rcvCollect.setAdapter(remindCollectAdapter);

        List<TimeSelectBean> timeSelectBeanList = new ArrayList<>();

        // Ids 0..6 stand for Sunday..Saturday; weekdays are checked by default
        String[] weeks = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
        for (int i = 0; i < 7; i++) {
            TimeSelectBean timeSelectBean = new TimeSelectBean();
            timeSelectBean.setId(i + "");
            timeSelectBean.setTime(weeks[i]);
            timeSelectBean.setCheck(i > 0 && i < 6);
            timeSelectBeanList.add(timeSelectBean);
        }
        mAdapter.setNewData(timeSelectBeanList);
        // Weekdays are multi-select: each tap flips only the tapped chip, and the full refresh
        // redraws it.
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            TimeSelectBean timeSelectBean = mAdapter.getData().get(position);
            timeSelectBean.setCheck(!timeSelectBean.isCheck());
            mAdapter.notifyDataSetChanged();
        });

        List<CollectionSelectBean> remindCollectBeanList = new ArrayList<>();

        String[] collects = {"上班", "回家", "其他"};
        for (int i = 0; i < 3; i++) {
            CollectionSelectBean remindCollectBean = new CollectionSelectBean();
            remindCollectBean.setId(i + "");
            remindCollectBean.setCollect(collects[i]);
            // Only the item at index 2 starts checked.
            remindCollectBean.setCheck(i == 2);
            remindCollectBeanList.add(remindCollectBean);
        }
        remindCollectAdapter.setNewData(remindCollectBeanList);
        // Single choice: every checked item is cleared before the tapped one is checked, so
        // exactly one stays selected.
        remindCollectAdapter.setOnItemClickListener((adapter, view, position) -> {
            List<CollectionSelectBean> remindCollectBeans = remindCollectAdapter.getData();
            for (CollectionSelectBean remindCollectBean : remindCollectBeans) {
                if (remindCollectBean.isCheck()) {
                    remindCollectBean.setCheck(false);
                }
            }
            remindCollectBeans.get(position).setCheck(true);
            remindCollectAdapter.notifyDataSetChanged();
        });

        // selectTime changes only when the picker reports a non-null date; otherwise it keeps the
        // value set by setData.
        tpvRemind.setOnTimeSelectListener((date, v) -> {
            if (date != null) {
                selectTime = sdf.format(date);
            }
        });

    }

    @Override
    public void setListener() {
        super.setListener();
        // throttleFirst lets only the first tap in each one-second window through; this and the
        // handlers below use it, so a quick double tap cannot submit or cancel twice.
        RxView.clicks(ivClose)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> dismiss());
        RxView.clicks(llStation)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    // The chooser gets index 0 and the full station list given to setData.
                    StationChooseDialog stationChooseDialog = new StationChooseDialog(context);
                    stationChooseDialog.setData(0, mStationInfoBeanList);
                    stationChooseDialog.show();
                });
        RxView.clicks(btnSave)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    // No station means setData was never given one, so the click is ignored.
                    if (mStationInfoBean == null) {
                        return;
                    }
                    weekBuffer.delete(0, weekBuffer.length());
                    List<TimeSelectBean> timeSelectBeans = mAdapter.getData();
                    if (!CollectionUtils.isEmpty(timeSelectBeans)) {
                        for (TimeSelectBean timeSelectBean : timeSelectBeans) {
                            if (timeSelectBean.isCheck()) {
                                // Each checked id is followed by a comma. With Monday to Friday
                                // checked the buffer reads "1,2,3,4,5,".
                                weekBuffer.append(timeSelectBean.getId()).append(",");
                            }
                        }
                    }
                    CustomRemindInfoBean customRemindInfoBean = new CustomRemindInfoBean();
                    customRemindInfoBean.setRemindId(remindId);
                    customRemindInfoBean.setCitycode(mStationInfoBean.getCityCode());
                    customRemindInfoBean.setCityname(mStationInfoBean.getCityName());
                    customRemindInfoBean.setMobile(mStationInfoBean.getMobile());
                    customRemindInfoBean.setLineName(mStationInfoBean.getLineName());
                    customRemindInfoBean.setDirection(mStationInfoBean.getDirection());
                    customRemindInfoBean.setStationOrder(mStationInfoBean.getStationOrder());
                    customRemindInfoBean.setStationName(mStationInfoBean.getStationName());
                    customRemindInfoBean.setStationNum("");
                    customRemindInfoBean.setDistance("");
                    customRemindInfoBean.setRemindTime(selectTime);
                    // The trailing comma is dropped, turning "1,2,3,4,5," into "1,2,3,4,5". With
                    // no day checked the result is "".
                    customRemindInfoBean.setWeeks(StringUtils.isEmpty(weekBuffer.toString()) ? "" : weekBuffer.substring(0, weekBuffer.length() - 1));
                    customRemindInfoBean.setShowBusName(mStationInfoBean.getShowBusName());
                    customRemindInfoBean.setFromText(mStationInfoBean.getFromText());
                    customRemindInfoBean.setToText(mStationInfoBean.getToText());
                    customRemindInfoBean.setType("2");
                    // In create mode the station bean goes along with the new reminder. In edit
                    // mode only the rebuilt bean is sent, carrying the remindId taken from the
                    // edited reminder.
                    if (save) {
                        CustomRemindHelper.getInstance().submitRemindInfo(context, mStationInfoBean, customRemindInfoBean);
                    } else {
                        CustomRemindHelper.getInstance().updateRemindInfo(context, customRemindInfoBean);
                    }
                });
        RxView.clicks(btnCancel)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> CustomRemindHelper.getInstance().cancelRemind(context, true, remindId));
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * The station list is stored even when the station is null. In that case the method returns
     * early and the mode, time and checks from earlier stay as they were.
     */
    public void setData(List<StationInfoBean> stationInfoBeanList, StationInfoBean stationInfoBean, CustomRemindInfoBean customRemindInfoBean) {
        mStationInfoBeanList = stationInfoBeanList;
        if (stationInfoBean == null) {
            return;
        }
        mStationInfoBean = stationInfoBean;
        if (customRemindInfoBean != null) {
            remindId = customRemindInfoBean.getRemindId();
            save = false;
            selectTime = customRemindInfoBean.getRemindTime();
            // The label is drawn in two colours: the fixed prefix in one, the station name in the
            // other.
            tvStationName.setText(new SpanUtils()
                    .append("候车站：")
                    .setForegroundColor(context.getResources().getColor(R.color.cloudpay_333333))
                    .append(customRemindInfoBean.getStationName())
                    .setForegroundColor(context.getResources().getColor(R.color.cloudpay_ff682c))
                    .create());
            List<TimeSelectBean> timeSelectBeanList = mAdapter.getData();
            // The stored weeks string holds day ids joined by commas. "1,3" checks Monday and
            // Wednesday and clears the rest, and a single id such as "0" goes to the else branch.
            // An empty string leaves the current checks untouched.
            if (!StringUtils.isEmpty(customRemindInfoBean.getWeeks())) {
                if (customRemindInfoBean.getWeeks().contains(",")) {
                    List<String> weeks = Arrays.asList(customRemindInfoBean.getWeeks().split(","));
                    if (!CollectionUtils.isEmpty(timeSelectBeanList) && !CollectionUtils.isEmpty(weeks)) {
                        for (TimeSelectBean timeSelectBean : timeSelectBeanList) {
                            timeSelectBean.setCheck(false);
                            for (String week : weeks) {
                                if (week.equals(timeSelectBean.getId())) {
                                    timeSelectBean.setCheck(true);
                                }
                            }
                        }

                    }
                } else {
                    if (!CollectionUtils.isEmpty(timeSelectBeanList)) {
                        for (TimeSelectBean timeSelectBean : timeSelectBeanList) {
                            timeSelectBean.setCheck(false);
                            if (customRemindInfoBean.getWeeks().equals(timeSelectBean.getId())) {
                                timeSelectBean.setCheck(true);
                            }
                        }
                    }
                }
                mAdapter.notifyDataSetChanged();
            }
            if (!StringUtils.isEmpty(customRemindInfoBean.getRemindTime())) {
                try {
                    // Only hour and minute come from the stored "HH:mm" value, so only those carry
                    // over to the picker. If parsing fails, the picker keeps its current time and
                    // selectTime still holds the raw stored string.
                    Date date = sdf.parse(customRemindInfoBean.getRemindTime());
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(date);
                    tpvRemind.setDate(calendar);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            btnCancel.setVisibility(View.VISIBLE);
        } else {
            // Create mode resets the edit state. selectTime defaults to the current time, so
            // saving without touching the picker uses "now".
            save = true;
            remindId = "";
            selectTime = sdf.format(new Date());
            tvStationName.setText(new SpanUtils()
                    .append("候车站：")
                    .setForegroundColor(context.getResources().getColor(R.color.cloudpay_333333))
                    .append(stationInfoBean.getStationName())
                    .setForegroundColor(context.getResources().getColor(R.color.cloudpay_ff682c))
                    .create());
            // The weekday list is rebuilt with the Monday-to-Friday default, so checks loaded by
            // an earlier edit-mode call do not leak into a new reminder.
            List<TimeSelectBean> timeSelectBeanList = new ArrayList<>();
            String[] weeks = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
            for (int i = 0; i < weeks.length; i++) {
                TimeSelectBean timeSelectBean = new TimeSelectBean();
                timeSelectBean.setId(i + "");
                timeSelectBean.setTime(weeks[i]);
                timeSelectBean.setCheck(i > 0 && i < 6);
                timeSelectBeanList.add(timeSelectBean);
            }
            mAdapter.setNewData(timeSelectBeanList);
            tpvRemind.setDate(Calendar.getInstance());
            // Hidden because a reminder that has not been saved has nothing to cancel.
            btnCancel.setVisibility(View.GONE);
        }
    }
}
