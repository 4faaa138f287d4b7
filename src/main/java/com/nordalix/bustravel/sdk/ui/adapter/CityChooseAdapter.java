/*
 * Lists cities for selection and marks the checked city with a location icon.
 */
package com.nordalix.bustravel.sdk.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.nordalix.bustravel.sdk.R;
import com.nordalix.bustravel.sdk.bean.bustravel.CityInfoBean;

/**
 * 乘车卡选择城市的列表
 */
public class CityChooseAdapter extends BaseQuickAdapter<CityInfoBean, BaseViewHolder> {

    public CityChooseAdapter() {
        super(R.layout.bustravel_item_city_select);
    }


    @Override
    protected void convert(BaseViewHolder helper, CityInfoBean item) {
        TextView tvBus = helper.getView(R.id.tv_bus);
        ImageView ivLoc = helper.getView(R.id.iv_loc);
        // INVISIBLE rather than GONE keeps the icon's space, so unchecked rows have the same
        // layout as the checked one.
        ivLoc.setVisibility(item.isCheck()?View.VISIBLE:View.INVISIBLE);
        // The text color is set to the same dark value on every bind.
        tvBus.setTextColor(mContext.getResources().getColor( R.color.cloudpay_333333));
        tvBus.setText(item.getCityName());
    }
}
