/*
 * Renders one suggested-route chip with its text.
 */
package com.nordalix.bustravel.sdk.ui.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.nordalix.bustravel.sdk.R;

/**
 * 乘车卡推荐线路
 */
public class BusTravelRouteAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public BusTravelRouteAdapter() {
        super(R.layout.bustravel_item_route);
    }


    @Override
    protected void convert(BaseViewHolder helper, String item) {
        LinearLayout llToggle = helper.getView(R.id.ll_toggle);
        TextView tvRoute = helper.getView(R.id.tv_route);
        tvRoute.setText(item);
        // The ll_toggle view inside a chip is INVISIBLE on the last chip, keeping its layout
        // space, and GONE, taking no space, on all the others.
        llToggle.setVisibility(helper.getAdapterPosition() == getData().size()-1? View.INVISIBLE : View.GONE);
    }
}
