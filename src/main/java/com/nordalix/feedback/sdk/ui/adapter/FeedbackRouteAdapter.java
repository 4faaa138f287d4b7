/*
 * Binds one route problem category in the home screen's nested grid: its name and its icon, loaded
 * from the item's image URL.
 */
package com.nordalix.feedback.sdk.ui.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.nordalix.feedback.sdk.R;
import com.nordalix.feedback.sdk.bean.feedback.FeedbackHomeChildBean;
import com.nordalix.feedback.sdk.core.FeedbackSdk;
import com.nordalix.feedback.sdk.util.glide.ImageLoader;

public class FeedbackRouteAdapter extends BaseQuickAdapter<FeedbackHomeChildBean, BaseViewHolder> {

    public FeedbackRouteAdapter() {
        super(R.layout.feedback_item_route_problem);
    }

    @Override
    protected void convert(BaseViewHolder helper, FeedbackHomeChildBean item) {
        ImageView ivRoute = helper.getView(R.id.iv_route);
        TextView tvTitle = helper.getView(R.id.tv_title);

        tvTitle.setText(item.getName());

        // A placeholder id of 0 is passed to the SDK's loader, which loads with the SDK-wide
        // context.
        ImageLoader.getInstance(FeedbackSdk.mContext).displayImg(item.getImageUrl(), 0, ivRoute);
    }

}
