/*
 * Shows selectable collection options as pills. The checked state comes only from each bean, so
 * the caller must change isCheck and refresh the list to move the selection.
 */
package com.nordalix.remind.sdk.ui.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.nordalix.remind.sdk.R;
import com.nordalix.remind.sdk.bean.remind.CollectionSelectBean;

/**
 * 收藏选择适配器
 */
public class RemindCollectAdapter extends BaseQuickAdapter<CollectionSelectBean, BaseViewHolder> {
    public RemindCollectAdapter() {
        super(R.layout.remind_item_remind_collect);
    }

    @Override
    protected void convert(BaseViewHolder helper, CollectionSelectBean item) {
        TextView collectView = helper.getView(R.id.tv_collect);
        collectView.setText(item.getCollect());
        // Checked pills get white text on an orange fill. Unchecked pills get grey text on a white
        // background with a light border.
        collectView.setTextColor(mContext.getResources().getColor(item.isCheck() ? R.color.cloudpay_white : R.color.cloudpay_666666));
        collectView.setBackground(mContext.getResources().getDrawable(item.isCheck() ? R.drawable.remind_bg_22_ff682c : R.drawable.remind_bg_22_ffffff_stroke_ededed));
    }
}
