/*
 * Binds one label-and-value row of a feedback record's detail list. Each row's numeric type is
 * parsed and picks a label prefix. The same parsed type also decides how the value is shown.
 * Submit-time rows are reparsed as dates, and map-location rows show a fixed link-style prompt in
 * an accent colour instead of their value. Every row exposes the value view as a child click
 * target, so the host screen handles map taps.
 */
package com.nordalix.feedback.sdk.ui.adapter;

import android.widget.TextView;

import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.nordalix.feedback.sdk.R;
import com.nordalix.feedback.sdk.bean.feedback.FeedbackDetailBean;
import com.nordalix.feedback.sdk.util.BaseParser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FeedbackDetailAdapter extends BaseQuickAdapter<FeedbackDetailBean, BaseViewHolder> {

    /**
     * Its pattern, "yyyy-MM-dd HH:mm", is the same one used to format the output, so a valid value
     * such as "2020-05-01 09:30" is shown unchanged.
     */
    private SimpleDateFormat sdf;

    public FeedbackDetailAdapter() {
        super(R.layout.feedback_item_feedback_detail);
        sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
    }

    @Override
    protected void convert(BaseViewHolder helper, FeedbackDetailBean item) {
        TextView tvType = helper.getView(R.id.tv_type);
        TextView tvTitle = helper.getView(R.id.tv_title);

        // Types with no case here, such as text, picture and voice descriptions, leave the label
        // view's previous text in place on a recycled row.
        switch (BaseParser.parseInt(item.getType())) {
            // These cases use the item-type constants of FeedbackSubmitAdapter, so renumbering
            // those constants changes the labels shown here.
            case FeedbackSubmitAdapter.DEFAULT_TYPE:
                tvType.setText("类型：");
                break;
            case FeedbackSubmitAdapter.ROUTE_SEARCH_TYPE:
            case FeedbackSubmitAdapter.ROUTE_NAME_tYPE:
                tvType.setText("线路：");
                break;
            case FeedbackSubmitAdapter.STATION_SEARCH_TYPE:
            case FeedbackSubmitAdapter.STATION_SELECT_TYPE:
                tvType.setText("站点：");
                break;
            case FeedbackSubmitAdapter.PROBLEM_OCCURRENCE_TYPE:
                tvType.setText("发生时间：");
                break;
            case FeedbackSubmitAdapter.PROBLEM_SINGLE_SELECT_TYPE:
                tvType.setText("遇到的问题：");
                break;
            case FeedbackSubmitAdapter.RIGHT_NAME_TYPE:
                tvType.setText("正确名称：");
                break;
            case FeedbackSubmitAdapter.CONTACT_PHONE_TYPE:
                tvType.setText("联系电话：");
                break;
            case FeedbackSubmitAdapter.MAP_LOCATION_ERROR_TYPE:
            case FeedbackSubmitAdapter.MAP_LOCATION_EMPTY_TYPE:
                tvType.setText("位置：");
                break;
            // submit time
            case 14:
                tvType.setText("提交时间：");
                break;
        }
        // If the value does not parse, the stack trace is printed and the value view keeps its
        // previous text.
        if (BaseParser.parseInt(item.getType()) == 14) {
            try {
                Date date = sdf.parse(item.getValue());
                tvTitle.setText(TimeUtils.date2String(date, "yyyy-MM-dd HH:mm"));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            tvTitle.setText(BaseParser.parseInt(item.getType()) == FeedbackSubmitAdapter.MAP_LOCATION_ERROR_TYPE ||
                    BaseParser.parseInt(item.getType()) == FeedbackSubmitAdapter.MAP_LOCATION_EMPTY_TYPE ? "点击查看" : item.getValue());
        }
        // The accent colour marks the two map-location types as tappable. Every other type uses
        // the dark text colour, which resets rows that were recycled from a map row.
        tvTitle.setTextColor(mContext.getResources().getColor(BaseParser.parseInt(item.getType()) == FeedbackSubmitAdapter.MAP_LOCATION_ERROR_TYPE ||
                BaseParser.parseInt(item.getType()) == FeedbackSubmitAdapter.MAP_LOCATION_EMPTY_TYPE
                ? R.color.cloudpay_ff682c
                : R.color.cloudpay_333333));

        // Registered for every row, so the click handler must check the row's type itself.
        helper.addOnClickListener(R.id.tv_title);
    }

}
