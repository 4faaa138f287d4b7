/*
 * Binds one station or bus problem category in the home screen's 2-column grid. The grid draws the
 * item's name, its optional description line and its icon. The background depends on the section
 * type passed in by FeedbackHomeAdapter.
 */
package com.nordalix.feedback.sdk.ui.adapter;

import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.nordalix.feedback.sdk.R;
import com.nordalix.feedback.sdk.bean.feedback.FeedbackHomeChildBean;
import com.nordalix.feedback.sdk.core.FeedbackSdk;
import com.nordalix.feedback.sdk.util.glide.ImageLoader;

public class FeedbackStationAndBusAdapter extends BaseQuickAdapter<FeedbackHomeChildBean, BaseViewHolder> {

    /**
     * A section type code from FeedbackHomeAdapter, fixed for the life of the adapter.
     */
    private int type;

    public FeedbackStationAndBusAdapter(int type) {
        super(R.layout.feedback_item_station_and_bus_problem);
        this.type = type;
    }

    @Override
    protected void convert(BaseViewHolder helper, FeedbackHomeChildBean item) {
        ImageView ivOther = helper.getView(R.id.iv_other);
        TextView tvTitle = helper.getView(R.id.tv_title);
        TextView tvHint = helper.getView(R.id.tv_hint);
        ConstraintLayout clBg = helper.getView(R.id.cl_bg);

        // Only STATION_PROBLEM gets the first background; any other type, bus included, gets the
        // second.
        if (type == FeedbackHomeAdapter.STATION_PROBLEM) {
            clBg.setBackground(mContext.getResources().getDrawable(R.drawable.feedback_bg_8_fffaf5));
        } else {
            clBg.setBackground(mContext.getResources().getDrawable(R.drawable.feedback_bg_8_f5f9fd));
        }

        tvTitle.setText(item.getName());
        // The hint line is hidden when the description is null or empty, so items without one take
        // less height.
        tvHint.setVisibility(StringUtils.isEmpty(item.getDescribe()) ? View.GONE : View.VISIBLE);
        tvHint.setText(item.getDescribe());

        ImageLoader.getInstance(FeedbackSdk.mContext).displayImg(item.getImageUrl(), 0, ivOther);
    }

}
