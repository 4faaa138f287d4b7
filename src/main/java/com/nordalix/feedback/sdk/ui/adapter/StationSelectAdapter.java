/*
 * Binds each RouteStationBean to a row showing its order number and station name. The bean's
 * isSelect flag controls a check icon and the colour of both texts.
 */
package com.nordalix.feedback.sdk.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.nordalix.feedback.sdk.R;
import com.nordalix.feedback.sdk.bean.feedback.RouteStationBean;

public class StationSelectAdapter extends BaseQuickAdapter<RouteStationBean, BaseViewHolder> {
    public StationSelectAdapter() {
        super(R.layout.feedback_item_station_select);
    }

    @Override
    protected void convert(BaseViewHolder helper, RouteStationBean item) {
        TextView tv_num = (TextView) helper.getView(R.id.tv_num);
        TextView tv_station = (TextView) helper.getView(R.id.tv_station);
        ImageView iv_select = (ImageView) helper.getView(R.id.iv_select);

        tv_num.setText(item.getStationOrder());
        tv_station.setText(item.getStationName());
        // Both outcomes of isSelect are written, so a recycled row never keeps the previous item's
        // icon or colour.
        iv_select.setVisibility(item.isSelect()? View.VISIBLE:View.GONE);
        tv_num.setTextColor(mContext.getResources().getColor(item.isSelect()?
                R.color.cloudpay_ff682c:R.color.cloudpay_333333));
        tv_station.setTextColor(mContext.getResources().getColor(item.isSelect()?
                R.color.cloudpay_ff682c:R.color.cloudpay_333333));
    }
}
