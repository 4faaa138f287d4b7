/*
 * Binds message rows for one of two list kinds chosen by setType. The kind decides the detail
 * label, whether an unread dot can show and whether the detail area is clickable. The kind is set
 * for the whole adapter, so every row follows it.
 */
package com.nordalix.valetdriving.sdk.ui.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.nordalix.valetdriving.sdk.R;
import com.nordalix.valetdriving.sdk.bean.message.MessageCommonBean;
import com.nordalix.valetdriving.sdk.util.TimeUtil;

public class MessageListAdapter extends BaseQuickAdapter<MessageCommonBean, BaseViewHolder> {

    public static final int TYPE_ADVERTISE = 0;
    public static final int TYPE_ORDER = 1;

    /**
     * Defaults to 0, i.e. TYPE_ADVERTISE, until setType is called; a change affects only rows
     * bound afterwards, so rows already shown need a refresh.
     */
    private int type;

    public MessageListAdapter() {
        super(R.layout.valet_item_message_list);
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    protected void convert(BaseViewHolder helper, MessageCommonBean item) {
        TextView tvTime = helper.getView(R.id.tv_time);
        TextView tvTitle = helper.getView(R.id.tv_title);
        TextView tvContent = helper.getView(R.id.tv_content);
        TextView tvDetail = helper.getView(R.id.tv_detail);
        View viewMsg = helper.getView(R.id.view_msg);

        tvDetail.setText(type == TYPE_ADVERTISE ? "查看详情" : "查看订单");
        viewMsg.setVisibility(type == TYPE_ADVERTISE && !item.isRead() ? View.VISIBLE : View.GONE);

        // If formatting fails, the time text is left as it was, which in a recycled row may belong
        // to another message.
        try {
            tvTime.setText(TimeUtil.getFriendlyTimeSpanByNow(item.getEffectiveTime()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        tvTitle.setText(item.getTitle());
        tvContent.setText(item.getContent());
        if (type == TYPE_ORDER) {
            helper.addOnClickListener(R.id.ll_detail);
        }
    }
}
