/*
 * Shows reminder distance options in the shared bus item layout, each written in metres, with the
 * checked option in orange.
 */
package com.nordalix.remind.sdk.ui.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.nordalix.remind.sdk.R;
import com.nordalix.remind.sdk.bean.remind.DistanceBean;

/**
 * 提醒距离适配器
 */
public class RemindDistanceAdapter extends BaseQuickAdapter<DistanceBean, BaseViewHolder> {
    public RemindDistanceAdapter() {
        super(R.layout.remind_item_remind_bus);
    }

    @Override
    protected void convert(BaseViewHolder helper, DistanceBean item) {
        TextView busView = helper.getView(R.id.tv_bus);
        busView.setTextColor(mContext.getResources().getColor(
                item.isCheck() ? R.color.cloudpay_ff682c : R.color.cloudpay_666666));
        // The distance is appended as given, so 500 shows "500米".
        busView.setText(item.getDistance() + "米");
    }
}
