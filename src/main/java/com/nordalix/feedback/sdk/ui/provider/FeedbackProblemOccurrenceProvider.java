/*
 * Renders the problem-occurrence time item of a feedback form. Its field opens a date-time picker
 * limited to the span from the start date up to the moment the picker was built, and the chosen
 * time is written back into the bean. The picker's hour and minute wheels are reached through
 * reflection on private fields, so their ranges can be narrowed while today is selected.
 * Construction builds the picker and then looks up those fields. Each open resets the date and the
 * caps, and the select-change listener adjusts them as the wheels move.
 */
package com.nordalix.feedback.sdk.ui.provider;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.bigkoo.pickerview.adapter.NumericWheelAdapter;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.view.TimePickerView;
import com.bigkoo.pickerview.view.WheelTime;
import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.contrarywind.view.WheelView;
import com.jakewharton.rxbinding.view.RxView;
import com.nordalix.feedback.sdk.R;
import com.nordalix.feedback.sdk.bean.feedback.FeedbackSubmitBean;
import com.nordalix.feedback.sdk.ui.adapter.FeedbackSubmitAdapter;
import com.nordalix.feedback.sdk.util.BaseParser;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;

//问题发生时间
public class FeedbackProblemOccurrenceProvider extends BaseItemProvider<FeedbackSubmitBean, BaseViewHolder> {

    private TimePickerView pvTime;
    private EditText mEdittext;
    /**
     * mHour and mMinute hold the time at which the picker was last opened and cap today's wheels.
     * tempHour and tempMinute hold the last seen selection, so the listener can tell whether the
     * minute wheel moved.
     */
    private int tempHour, tempMinute, mHour, mMinute;
    private Context context;
    private WheelTime wheelTime;
    /**
     * Reflected handles to TimePickerView.wheelTime and to WheelTime's wv_hours and wv_minutes.
     * They are found once in getTimePickViewAttribute and stay null if the lookup fails.
     */
    private Field wlTime;
    private Field wvHours;
    private Field wvMinute;
    /**
     * The live hour and minute wheels, read through those fields; setTimePickRange swaps their
     * adapters.
     */
    private WheelView wlHour;
    private WheelView wlMinute;


    public FeedbackProblemOccurrenceProvider(Context context) {
        this.context = context;
        // Because the picker is built here, its range end is fixed at the provider's creation
        // time, not at each open.
        initTimeView();
    }

    private void initTimeView() {
        Calendar nowCalendar = Calendar.getInstance();
        // The current time to the second becomes both the range end and the initial selection.
        nowCalendar.set(nowCalendar.get(Calendar.YEAR), nowCalendar.get(Calendar.MONTH), nowCalendar.get(Calendar.DAY_OF_MONTH), nowCalendar.get(Calendar.HOUR_OF_DAY), nowCalendar.get(Calendar.MINUTE), nowCalendar.get(Calendar.SECOND));
        Calendar calendar = Calendar.getInstance();
        // Earliest selectable moment; month 0 is January in Calendar.
        calendar.set(2009, 0, 1, 0, 0, 0);
        // Confirming writes the date, formatted to the minute, into the bound field, whose watcher
        // then copies it into the bean.
        pvTime = new TimePickerBuilder(context, (date, v) -> {
            if (mEdittext != null) {
                mEdittext.setText(TimeUtils.date2String(date, "yyyy年MM月dd日 HH:mm"));
            }

        }).setTimeSelectChangeListener((date) -> {
            Calendar c = Calendar.getInstance();
            c.setTime(date);
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DATE);
            int hour = c.get(Calendar.HOUR_OF_DAY);
            int minute = c.get(Calendar.MINUTE);
            // The minute is unchanged, so the hour or the year, month or day moved; only then is
            // the range rebuilt. On today hours are capped at the opening time, and minutes too
            // while the opening hour is shown; otherwise the full 0–23 and 0–59 ranges apply.
            if (minute == tempMinute) {
                if (year == Calendar.getInstance().get(Calendar.YEAR)
                        && month == Calendar.getInstance().get(Calendar.MONTH)
                        && day == Calendar.getInstance().get(Calendar.DATE)) {
                    setTimePickRange(true, mHour, mMinute);

                } else {
                    setTimePickRange(false, mHour, minute);
                }
            }
            tempHour = hour;
            tempMinute = minute;
        })
                .setType(new boolean[]{true, true, true, true, true, false})
                .setCancelText("取消")
                .setSubmitText("确定")
                .setTitleSize(16)
                .setSubCalSize(14)
                .setTitleText("选择时间")
                .setOutSideCancelable(true)// 点击屏幕，点在控件外部范围时，是否取消显示
                .isCyclic(false)// 是否循环滚动
                .setRangDate(calendar, nowCalendar)// 起始终止年月日设定
                .setTitleColor(context.getResources().getColor(R.color.cloudpay_333333))
                .setSubmitColor(context.getResources().getColor(R.color.cloudpay_ff682c))
                .setCancelColor(context.getResources().getColor(R.color.cloudpay_999999))
                .setLabel("", "月", "日", "", "", "")
                .setDate(nowCalendar)
                .isCenterLabel(false) // 是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .isAlphaGradient(true)
                .setTitleBgColor(Color.WHITE)
                .setItemVisibleCount(7)
                .setLineSpacingMultiplier(2.5f)
                .build();
        // Needs pvTime to exist, so it runs only after build().
        getTimePickViewAttribute();
    }

    @Override
    public int layout() {
        return R.layout.feedback_item_feedback_select_compnent;
    }

    @Override
    public void convert(BaseViewHolder helper, FeedbackSubmitBean data, int position) {
        TextView tvTitle = helper.getView(R.id.tv_title);
        EditText etContent = helper.getView(R.id.et_content);
        etContent.setHint("请选择时间");
        // Kept for the confirm callback, which updates whichever field was bound last.
        mEdittext = etContent;
        if (BaseParser.parseInt(data.getRequired()) == 1) {
            tvTitle.setText(new SpanUtils()
                    .append(data.getTitle())
                    .setForegroundColor(mContext.getResources().getColor(R.color.cloudpay_666666))
                    .append(" *")
                    .setForegroundColor(mContext.getResources().getColor(R.color.cloudpay_fe6161))
                    .create());
        } else {
            tvTitle.setText(data.getTitle());
        }

        // throttleFirst drops further taps within a second of the first, so one tap opens one
        // picker. Each open resets the selection to now and records the current hour and minute as
        // today's caps. It seeds the previous-selection values so the first wheel change is
        // compared against them, and it caps the wheels before showing the picker.
        RxView.clicks(helper.getView(R.id.et_content))
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(unit -> {
                    pvTime.setDate(Calendar.getInstance());
                    mHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
                    mMinute = Calendar.getInstance().get(Calendar.MINUTE);
                    tempHour = mHour;
                    tempMinute = mMinute;
                    setTimePickRange(true, tempHour, tempMinute);
                    pvTime.show(etContent, true);
                });
        // The icon opens the picker the same way as tapping the field.
        RxView.clicks(helper.getView(R.id.iv_more))
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(unit -> {
                    pvTime.setDate(Calendar.getInstance());
                    mHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
                    mMinute = Calendar.getInstance().get(Calendar.MINUTE);
                    tempHour = mHour;
                    tempMinute = mMinute;
                    setTimePickRange(true, tempHour, tempMinute);
                    pvTime.show(etContent, true);
                });

        // The previous watcher is stored in the view's tag under the field's id. Removing it stops
        // a recycled field from also writing into the bean it was bound to before.
        Object oldWatcher = etContent.getTag(R.id.et_content);
        if (oldWatcher instanceof TextWatcher) {
            etContent.removeTextChangedListener((TextWatcher) oldWatcher);
        }
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every change, including text set by the picker, is copied into the bean's value.
                data.setValue(etContent.getText().toString());
            }
        };
        etContent.addTextChangedListener(watcher);
        etContent.setTag(R.id.et_content, watcher);

    }

    /**
     * On today the wheels are capped: at 14:30 hours run 0–14, and minutes run 0–30 while hour 14
     * is shown (0–59 at an earlier hour). Otherwise they run 0–23 and 0–59, and the hours and min
     * arguments are not used.
     */
    private void setTimePickRange(boolean isToday, int hours, int min) {
        try {
            if (wlHour != null) {
                wlHour.setAdapter(new NumericWheelAdapter(0, isToday ? hours : 23));
            }
            // The wheel references are written back into the WheelTime, and the WheelTime into the
            // picker, through the reflected fields.
            wvHours.set(wheelTime, wlHour);
            if (wlMinute != null) {
                // NumericWheelAdapter starts at 0, so getCurrentItem() equals the hour shown and
                // the comparison is made against the hour itself.
                wlMinute.setAdapter(new NumericWheelAdapter(0, isToday && wlHour.getCurrentItem() >= hours ? min : 59));
            }
            wvMinute.set(wheelTime, wlMinute);
            wlTime.set(pvTime, wheelTime);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    private void getTimePickViewAttribute() {
        try {
            // These are private field names in the picker library. A lookup failure is printed and
            // leaves the remaining handles and wheels null.
            wlTime = pvTime.getClass().getDeclaredField("wheelTime");
            wlTime.setAccessible(true);
            wheelTime = (WheelTime) wlTime.get(pvTime);
            Class cls = Class.forName("com.bigkoo.pickerview.view.WheelTime");
            wvHours = cls.getDeclaredField("wv_hours");
            wvHours.setAccessible(true);
            wlHour = (WheelView) wvHours.get(wheelTime);
            wvMinute = cls.getDeclaredField("wv_minutes");
            wvMinute.setAccessible(true);
            wlMinute = (WheelView) wvMinute.get(wheelTime);
        } catch (NoSuchFieldException | IllegalAccessException | ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Ties this provider to the adapter's problem-occurrence items.
     */
    @Override
    public int viewType() {
        return FeedbackSubmitAdapter.PROBLEM_OCCURRENCE_TYPE;
    }

}
