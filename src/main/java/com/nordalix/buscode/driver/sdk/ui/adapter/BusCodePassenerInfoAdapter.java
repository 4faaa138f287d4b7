/*
 * Binds PassengerBean rows for the boarding or alighting list in the station info dialog; the type
 * given to the constructor fixes which colored dot every row shows.
 */
package com.nordalix.buscode.driver.sdk.ui.adapter;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.nordalix.buscode.driver.sdk.R;
import com.nordalix.buscode.driver.sdk.bean.driver.PassengerBean;
import com.nordalix.buscode.driver.sdk.util.BaseParser;

/**
 * 扫码乘车-上车下车人员 适配器
 */
public class BusCodePassenerInfoAdapter extends BaseQuickAdapter<PassengerBean, BaseViewHolder> {

    /**
     * 0 selects the boarding dot; any other value selects the alighting dot.
     */
    private int mType;//类型 0上车 1下车

    public BusCodePassenerInfoAdapter(int type) {
        super(R.layout.buscode_driver_item_passener_info);
        this.mType = type;
    }

    /**
     * A count of "3" yields the phone followed by " (3人)"; a count parsing to 0 or less shows the
     * phone alone.
     */
    @Override
    protected void convert(BaseViewHolder holder, PassengerBean item) {
        View viewLabel = holder.getView(R.id.view_label);
        TextView tvMobile = holder.getView(R.id.tv_mobile);

        viewLabel.setBackground(ContextCompat.getDrawable(mContext, mType == 0 ? R.drawable.buscode_driver_bg_circle_00c1a6 :
                R.drawable.buscode_driver_bg_circle_ff682c));
        //显示手机号，人数大于0时显示人数
        tvMobile.setText(BaseParser.parseInt(item.getPassengerNumber()) > 0 ? String.format("%s (%s人)", item.getPhone(), item.getPassengerNumber())
                : item.getPhone());
    }

}
