/*
 * Draws one option of a single-choice list, showing the orange or plain select icon according to
 * the item's own selected flag.
 */
package com.nordalix.feedback.sdk.ui.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.nordalix.feedback.sdk.R;
import com.nordalix.feedback.sdk.bean.feedback.FeedbackSelectBean;

public class FeedbackSingleSelectAdapter extends BaseQuickAdapter<FeedbackSelectBean, BaseViewHolder> {

    public FeedbackSingleSelectAdapter() {
        super(R.layout.feedback_item_single_select);
    }

    @Override
    protected void convert(BaseViewHolder helper, FeedbackSelectBean item) {
        ImageView ivSelect = helper.getView(R.id.iv_select);
        TextView tvSelect = helper.getView(R.id.tv_select);

        // The adapter holds no selection state, so the caller must update the beans' flags and
        // refresh the list to move the selection.
        ivSelect.setImageDrawable(mContext.getResources().getDrawable(item.isSelect() ? R.drawable.feedback_ugc_btn_select_orange : R.drawable.feedback_ugc_btn_select));
        tvSelect.setText(item.getName());
    }

}
