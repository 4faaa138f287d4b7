/*
 * Shows time options as pills that reflect each bean's checked flag. Changing the selection means
 * updating isCheck and refreshing the adapter.
 */
package com.nordalix.remind.sdk.ui.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.nordalix.remind.sdk.R;
import com.nordalix.remind.sdk.bean.remind.TimeSelectBean;

/**
 * 时间选择适配器
 */
public class RemindTimeAdapter extends BaseQuickAdapter<TimeSelectBean, BaseViewHolder> {
    public RemindTimeAdapter() {
        super(R.layout.remind_item_remind_time);
    }

    @Override
    protected void convert(BaseViewHolder helper, TimeSelectBean item) {
        TextView timeView = helper.getView(R.id.tv_time);
        timeView.setText(item.getTime());
        // Checked pills get white text on an orange fill. Unchecked pills get grey text on a white
        // background with a light border.
        timeView.setTextColor(mContext.getResources().getColor(item.isCheck() ? R.color.cloudpay_white : R.color.cloudpay_666666));
        timeView.setBackground(mContext.getResources().getDrawable(item.isCheck() ? R.drawable.remind_bg_22_ff682c : R.drawable.remind_bg_22_ffffff_stroke_ededed));
    }
}
