/*
 * Binds saved custom reminders into swipeable rows, turning each reminder's comma-separated
 * weekday string into a readable schedule line next to its time. Common weekday sets get fixed
 * labels, and any other set is built by setDaysData through a shared text buffer. The first time
 * the first row is bound after the "deleteHint" preference is cleared, the row slides open and
 * shut twice to reveal its delete menu. The preference is then set, so later binds skip the
 * animation. Delete and row taps are registered as child clicks for the host's item-child-click
 * listener.
 */
package com.nordalix.remind.sdk.ui.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.util.Log;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.nordalix.remind.sdk.R;
import com.nordalix.remind.sdk.bean.remind.CustomRemindInfoBean;
import com.nordalix.remind.sdk.ui.view.SwipeMenuLayout;
import com.nordalix.remind.sdk.util.BaseParser;
import com.nordalix.remind.sdk.util.PreferencesUtils;

import java.util.Arrays;
import java.util.List;

/**
 * 自定义提醒适配器
 */
public class CustomRemindAdapter extends BaseQuickAdapter<CustomRemindInfoBean, BaseViewHolder> {
    /**
     * Weekday labels indexed by day number, with index 0 being Sunday (日) and index 6 Saturday
     * (六), matching the digits in the weeks string.
     */
    private String[] days = new String[]{"日", "一", "二", "三", "四", "五", "六"};
    /**
     * Reused scratch buffer for building the weekday list; setDaysData clears it at the start of
     * every call, so its contents are valid only during that call.
     */
    private StringBuffer stringBuffer = new StringBuffer();

    public CustomRemindAdapter() {
        super(R.layout.remind_item_custom_remind);
    }

    @Override
    protected void convert(BaseViewHolder helper, CustomRemindInfoBean item) {
        ImageView titleImg = helper.getView(R.id.iv_title);
        TextView titleView = helper.getView(R.id.tv_title);
        SwipeMenuLayout paySwipeMenuLayout = helper.getView(R.id.sml_custom);
        View view = helper.getView(R.id.view_devide);
        TextView lineView = helper.getView(R.id.tv_line);
        TextView directionView = helper.getView(R.id.tv_direction);
        TextView stationView = helper.getView(R.id.tv_station);
        ImageView deleteImg = helper.getView(R.id.iv_delete);
        TextView hintView = helper.getView(R.id.tv_hint);
        // Runs the hint only when the bound row is position 0 and the flag is still false. Writing
        // the flag right away means a rebind of row 0 will not start the animation again.
        if (helper.getAdapterPosition() == 0 && !PreferencesUtils.getBooleanPreferences(mContext, "deleteHint", false)) {
            // Resets the cycle counter so the expand and close chain below plays exactly two
            // rounds.
            animateCount = 0;
            smoothExpand(paySwipeMenuLayout);
            PreferencesUtils.putBooleanPreferences(mContext, "deleteHint", true);
        }
        // Only the first row shows the section title and its icon.
        titleImg.setVisibility(helper.getAdapterPosition() == 0 ? View.VISIBLE : View.GONE);
        titleView.setVisibility(helper.getAdapterPosition() == 0 ? View.VISIBLE : View.GONE);
        lineView.setText(item.getLineName());
        directionView.setText(String.format("开往 %s", item.getToText()));
        stationView.setText(String.format("上车站 %s", item.getStationName()));
        // Exact string matches pick the fixed labels: "0,6" gives 周末, "1,2,3,4,5" gives 工作日, and
        // all seven days gives 每天. Other orderings or subsets fall through to setDaysData, and an
        // empty weeks string clears the hint.
        if (!StringUtils.isEmpty(item.getWeeks())) {
            if ("0,6".equals(item.getWeeks())) {
                hintView.setText(String.format("提醒：周末  |  %s", item.getRemindTime()));
            } else if ("1,2,3,4,5".equals(item.getWeeks())) {
                hintView.setText(String.format("提醒：工作日  |  %s", item.getRemindTime()));
            } else if ("0,1,2,3,4,5,6".equals(item.getWeeks())) {
                hintView.setText(String.format("提醒：每天  |  %s", item.getRemindTime()));
            } else {
                setDaysData(item.getWeeks(), item.getRemindTime(), hintView);
            }
        } else {
            hintView.setText("");
        }
        // Registers the delete button and the row body, so both reach the host's child-click
        // listener.
        helper.addOnClickListener(R.id.ll_delete)
                .addOnClickListener(R.id.cl_custom);
    }

    /**
     * 设置星期数据
     *
     * @param weeks      weeks
     * @param remindTime 时间
     * @param hintView   hintView
     */
    private void setDaysData(String weeks, String remindTime, TextView hintView) {
        // Builds the weekly label from a comma list or a single digit. For "1,3" with time "08:00"
        // the result is "提醒：每周(一,三)  |  08:00". For "2" it is "提醒：每周二  |  08:00".
        stringBuffer.delete(0, stringBuffer.length());
        if (weeks.contains(",")) {
            List<String> list = Arrays.asList(weeks.split(","));
            if (!CollectionUtils.isEmpty(list)) {
                for (int i = 0; i < list.size(); i++) {
                    for (int j = 0; j < days.length; j++) {
                        // Each token is matched against every day index, so a token that is not 0
                        // to 6 adds nothing. A comma is added after every token except the last
                        // one.
                        if (BaseParser.parseInt(list.get(i)) == j) {
                            if (i == list.size() - 1) {
                                stringBuffer.append(days[j]);
                            } else {
                                stringBuffer.append(days[j]).append(",");
                            }
                        }
                    }
                }
                hintView.setText(String.format("提醒：每周(%s)  |  %s", stringBuffer.toString(), remindTime));
            }
        } else {
            // With no comma the whole string is parsed and used directly as an index into days.
            hintView.setText(String.format("提醒：每周%s  |  %s", days[BaseParser.parseInt(weeks)], remindTime));
        }
    }

    /**
     * Counts finished close animations in the delete-hint chain; smoothClose compares it with 1 to
     * decide whether to expand again.
     */
    private int animateCount;

    /**
     * 显示删除按钮
     *
     * @param view view
     */
    private void smoothExpand(View view) {
        // 执行动画
        ValueAnimator expandAnimator = ValueAnimator.ofInt(view.getScrollX(), SizeUtils.dp2px(70));
        // Scrolls the row horizontally from where it currently is to 70dp, which uncovers the
        // delete menu.
        expandAnimator.addUpdateListener(animation -> view.scrollTo((Integer) animation.getAnimatedValue(), 0));
        expandAnimator.setInterpolator(new OvershootInterpolator());
        // Waits 500 ms, then animates for 500 ms with an overshoot. When it ends, smoothClose
        // runs.
        expandAnimator.setStartDelay(500);
        expandAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                smoothClose(view, animation);
            }
        });
        expandAnimator.setDuration(500).start();
    }

    /**
     * 隐藏删除按钮
     *
     * @param view            view
     * @param expandAnimation expandAnimation
     */
    private void smoothClose(View view, Animator expandAnimation) {
        // 执行动画
        ValueAnimator closeAnimator = ValueAnimator.ofInt(view.getScrollX(), 0);
        // Scrolls back from the current offset to 0, hiding the menu again.
        closeAnimator.addUpdateListener(animation -> view.scrollTo((Integer) animation.getAnimatedValue(), 0));
        closeAnimator.setInterpolator(new OvershootInterpolator());
        closeAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                Log.d("RemindDebug", "onAnimationEnd: " + animateCount);
                // Trace: the first close ends with the count at 0, so it becomes 1 and the row
                // expands again. The second close sees 1, stops, and cancels both animators,
                // ending the chain after two open and close rounds.
                if (animateCount < 1) {
                    animateCount++;
                    smoothExpand(view);
                } else {
                    animation.cancel();
                    if (expandAnimation != null) {
                        expandAnimation.cancel();
                    }
                }
            }
        });
        closeAnimator.setDuration(500).start();
    }
}
