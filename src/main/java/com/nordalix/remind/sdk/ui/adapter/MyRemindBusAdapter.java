/*
 * Binds the user's active boarding and alighting reminders, using the reminder type to choose the
 * icon, title and station label. A multi-style span joins the line name and its direction. Type 3
 * reminders show a start time labelled today or tomorrow, plus a validity duration. Other types
 * show the trigger distance in stops or metres. Delete and row taps are passed to the host as
 * child clicks.
 */
package com.nordalix.remind.sdk.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.nordalix.remind.sdk.R;
import com.nordalix.remind.sdk.bean.remind.RemindInfoBean;
import com.nordalix.remind.sdk.util.BaseParser;

import java.util.Date;

/**
 * 我的提醒适配器
 */
public class MyRemindBusAdapter extends BaseQuickAdapter<RemindInfoBean, BaseViewHolder> {
    public MyRemindBusAdapter() {
        super(R.layout.remind_item_my_remind);
    }

    @Override
    protected void convert(BaseViewHolder helper, RemindInfoBean item) {
        ImageView leftImg = helper.getView(R.id.iv_title);
        TextView titleView = helper.getView(R.id.tv_title);
        TextView lineView = helper.getView(R.id.tv_line);
        TextView stationView = helper.getView(R.id.tv_station);
        ImageView deleteImg = helper.getView(R.id.iv_delete);
        TextView remindHintView = helper.getView(R.id.tv_remind_hint);
        TextView hintView = helper.getView(R.id.tv_hint);
        //提醒类型
        leftImg.setImageDrawable(mContext.getResources().getDrawable(item.getType() == 0 || item.getType() == 3 ?
                R.drawable.remind_icon_up : R.drawable.remind_icon_off));
        // Type 0 maps to 上车提醒, type 1 to 下车提醒, and any other value, including 3, to 导盲上车提醒.
        titleView.setText(item.getType() == 0 ? "上车提醒" :
                item.getType() == 1 ? "下车提醒" : "导盲上车提醒");
        // The line name is 16dp dark text, the separator 16dp light grey, and "开往 …" 13dp grey.
        lineView.setText(new SpanUtils()
                .append(item.getLineName())
                .setFontSize(16, true)
                .setForegroundColor(mContext.getResources().getColor(R.color.cloudpay_333333))
                .append(" | ")
                .setFontSize(16, true)
                .setForegroundColor(mContext.getResources().getColor(R.color.cloudpay_cdd5e3))
                .append(String.format("开往 %s",item.getToText()))
                .setFontSize(13, true)
                .setForegroundColor(mContext.getResources().getColor(R.color.cloudpay_8990a0))
                .create());
        // Types 0 and 3 are labelled as the boarding station, and every other type as the
        // alighting station.
        stationView.setText(String.format(item.getType() == 0 || item.getType() == 3 ? "上车站 %s" : "下车站 %s", item.getStationName()));
        remindHintView.setVisibility(item.getType() == 3 ? View.VISIBLE : View.GONE);
        // Any parse failure hides the start-time line. When it succeeds, any date that is not
        // today is labelled 明天; HH:mm, for example 07:30, is shown after 今天 or 明天.
        try {
            Date date = TimeUtils.string2Date(item.getStartTime());
            String time = TimeUtils.date2String(date, "HH:mm");
            remindHintView.setText(String.format("提醒：%s", TimeUtils.isToday(item.getStartTime()) ? "今天 | " + time : "明天 | " + time));
        } catch (Exception e) {
            e.printStackTrace();
            remindHintView.setVisibility(View.GONE);
        }
        if (item.getType() == 3) {
            // The duration line is shown only when a duration is present, for example "30分钟内有效".
            hintView.setVisibility(!StringUtils.isEmpty(item.getDuration()) ? View.VISIBLE : View.GONE);
            hintView.setText(String.format("%s分钟内有效", item.getDuration()));
        } else {
            // When both values are positive this shows, for example, "距3站或500m提醒". When neither is
            // positive the text is cleared.
            hintView.setVisibility(View.VISIBLE);
            if (BaseParser.parseInt(item.getStationNum()) > 0 && BaseParser.parseInt(item.getDistance()) > 0) {
                hintView.setText(String.format("距%s站或%sm提醒", item.getStationNum(), item.getDistance()));
            } else if (BaseParser.parseInt(item.getStationNum()) > 0 && BaseParser.parseInt(item.getDistance()) <= 0) {
                hintView.setText(String.format("距%s站提醒", item.getStationNum()));
            } else if (BaseParser.parseInt(item.getStationNum()) <= 0 && BaseParser.parseInt(item.getDistance()) > 0) {
                hintView.setText(String.format("距%sm提醒", item.getDistance()));
            } else {
                hintView.setText("");
            }
        }
        // Passes delete and row taps to the host's child-click listener.
        helper.addOnClickListener(R.id.ll_delete).addOnClickListener(R.id.cl_remind);
    }
}
