/*
 * Lists stations as "order： name", for example "3： name", using a full-width colon and a space as
 * the separator.
 */
package com.nordalix.remind.sdk.ui.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.nordalix.remind.sdk.R;
import com.nordalix.remind.sdk.bean.remind.StationInfoBean;

/**
 * 提醒站点适配器
 */
public class RemindStationAdapter extends BaseQuickAdapter<StationInfoBean, BaseViewHolder> {
    public RemindStationAdapter() {
        super(R.layout.remind_item_remind_station);
    }

    @Override
    protected void convert(BaseViewHolder helper, StationInfoBean item) {
        TextView stationView = helper.getView(R.id.tv_station);
        stationView.setText(String.format("%s： %s", item.getStationOrder(), item.getStationName()));
    }
}
