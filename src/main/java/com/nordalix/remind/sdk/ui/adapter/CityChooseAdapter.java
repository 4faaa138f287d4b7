/*
 * Binds city entries into the shared bus item layout, showing each city's name in dark text and a
 * location icon only on entries whose bean reports checked.
 */
package com.nordalix.remind.sdk.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.nordalix.remind.sdk.R;
import com.nordalix.remind.sdk.bean.remind.CityInfoBean;

/**
 * 城市选择适配器
 */
public class CityChooseAdapter extends BaseQuickAdapter<CityInfoBean, BaseViewHolder> {
    public CityChooseAdapter() {
        super(R.layout.remind_item_remind_bus);
    }

    @Override
    protected void convert(BaseViewHolder helper, CityInfoBean item) {
        TextView busView = helper.getView(R.id.tv_bus);
        ImageView leftImg = helper.getView(R.id.iv_loc);
        // INVISIBLE rather than GONE keeps the icon's space, so checked and unchecked names stay
        // aligned.
        leftImg.setVisibility(item.isCheck() ? View.VISIBLE : View.INVISIBLE);
        busView.setTextColor(mContext.getResources().getColor(R.color.cloudpay_333333));
        busView.setText(item.getCityName());
    }
}
