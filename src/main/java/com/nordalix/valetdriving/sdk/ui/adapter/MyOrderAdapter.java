/*
 * Binds an order history row: the order number, a state label looked up from the parsed numeric
 * status, and the start and end addresses. It then tells the point divider which of the two
 * addresses wraps onto more than one line.
 */
package com.nordalix.valetdriving.sdk.ui.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.nordalix.valetdriving.sdk.R;
import com.nordalix.valetdriving.sdk.bean.order.OrderInfoBean;
import com.nordalix.valetdriving.sdk.ui.view.PointDivideView;
import com.nordalix.valetdriving.sdk.util.BaseParser;
import com.nordalix.valetdriving.sdk.util.OrderUtil;

public class MyOrderAdapter extends BaseQuickAdapter<OrderInfoBean, BaseViewHolder> {
    public MyOrderAdapter() {
        super(R.layout.valet_item_my_order);
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderInfoBean item) {
        TextView tvCode = helper.getView(R.id.tv_code);
        TextView tvState = helper.getView(R.id.tv_state);
        TextView tvStart = helper.getView(R.id.tv_start);
        TextView tvEnd = helper.getView(R.id.tv_end);
        PointDivideView pdvOrder = helper.getView(R.id.pdv_order);
        tvCode.setText(String.format("编号：%s", item.getOrderNo()));
        tvState.setText(OrderUtil.getOrderListState(BaseParser.parseInt(item.getStatus())));
        tvStart.setText(item.getOrigin());
        tvEnd.setText(item.getDestination());
        // Posted so the line counts are read after the text has been laid out; before layout
        // getLineCount returns 0, and both flags would then be false.
        tvStart.post(() -> pdvOrder.showMoreView(tvStart.getLineCount() > 1, tvEnd.getLineCount() > 1));
    }
}
