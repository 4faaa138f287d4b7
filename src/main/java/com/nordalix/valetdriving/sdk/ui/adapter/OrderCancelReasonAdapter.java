/*
 * Binds one cancel-reason option per row, drawing the orange selected icon or the plain one from
 * the bean's select flag and showing the reason's message.
 */
package com.nordalix.valetdriving.sdk.ui.adapter;

import android.support.v4.content.ContextCompat;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.nordalix.valetdriving.sdk.R;
import com.nordalix.valetdriving.sdk.bean.order.OrderCancelResonBean;

public class OrderCancelReasonAdapter extends BaseQuickAdapter<OrderCancelResonBean, BaseViewHolder> {
    public OrderCancelReasonAdapter() {
        super(R.layout.valet_item_order_cancel_reason);
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderCancelResonBean item) {
        ImageView ivSelect = helper.getView(R.id.iv_select);
        TextView tvContent = helper.getView(R.id.tv_content);

        // The selection state lives in the bean, so a change only shows after the row is bound
        // again, for example through a notify call.
        ivSelect.setImageDrawable(ContextCompat.getDrawable(mContext, item.isSelect() ? R.mipmap.valet_btn_select_orange : R.mipmap.valet_btn_select));
        tvContent.setText(item.getMessage());
    }
}
