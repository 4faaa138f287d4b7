/*
 * Lists approaching buses, highlighting the first row in orange and showing the distance header
 * only there. Each bus number is followed by its distance, in metres below 1000 and in kilometres
 * from 1000 up, always to two decimals.
 */
package com.nordalix.remind.sdk.ui.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.nordalix.remind.sdk.R;
import com.nordalix.remind.sdk.bean.remind.BusInfoBean;

import java.text.DecimalFormat;

/**
 * 公交提醒适配器
 */
public class RemindBusAdapter extends BaseQuickAdapter<BusInfoBean, BaseViewHolder> {
    //定义数据格式
    private final DecimalFormat df = new DecimalFormat("0.00");

    public RemindBusAdapter() {
        super(R.layout.remind_item_remind_bus);
    }

    @Override
    protected void convert(BaseViewHolder helper, BusInfoBean item) {
        TextView busView = helper.getView(R.id.tv_bus);
        TextView distanceView = helper.getView(R.id.tv_distance);
        distanceView.setVisibility(helper.getAdapterPosition() == 0 ? View.VISIBLE : View.GONE);
        busView.setTextColor(mContext.getResources().getColor(
                helper.getAdapterPosition() == 0 ? R.color.cloudpay_ff682c : R.color.cloudpay_333333));
        //车辆距离，单位：米
        float distance = item.getDistance();
        // Zero means no distance is shown. A value of 350 shows "(350.00米)", and 2500 becomes 2.5
        // and shows "(2.50公里)".
        if (distance == 0) {
            busView.setText(String.format("%s", item.getBusNum()));
        } else if (distance < 1000) {
            busView.setText(String.format("%s (%s)", item.getBusNum(), df.format(distance) + "米"));
        } else {
            busView.setText(String.format("%s (%s)", item.getBusNum(), df.format(distance / 1000) + "公里"));
        }
    }
}
