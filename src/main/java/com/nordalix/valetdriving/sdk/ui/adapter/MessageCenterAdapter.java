package com.nordalix.valetdriving.sdk.ui.adapter;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.nordalix.valetdriving.sdk.R;
import com.nordalix.valetdriving.sdk.bean.message.MessageCenterBean;
import com.nordalix.valetdriving.sdk.ui.activity.MessageListActivity;
import com.nordalix.valetdriving.sdk.util.BaseParser;

/**
 * Binds one message-center row per MessageCenterBean. Each row shows an icon, title, time, content
 * and an unread-count badge.
 */
public class MessageCenterAdapter extends BaseQuickAdapter<MessageCenterBean, BaseViewHolder> {

    public MessageCenterAdapter() {
        super(R.layout.valet_item_message_center);
    }

    @Override
    protected void convert(BaseViewHolder helper, MessageCenterBean item) {
        ImageView ivImage = helper.getView(R.id.iv_image);
        TextView tvTitle = helper.getView(R.id.tv_title);
        TextView tvTime = helper.getView(R.id.tv_time);
        TextView tvContent = helper.getView(R.id.tv_content);
        TextView tvNum = helper.getView(R.id.tv_num);

        // Type 0 gets the notice icon. Every other type value gets the order-message icon.
        ivImage.setImageDrawable(ContextCompat.getDrawable(mContext, item.getType() == MessageListActivity.TYPE_ADVERTISE ? R.mipmap.valet_news_icon_notice : R.mipmap.valet_news_icon_order_message));
        tvTitle.setText(item.getTitle());
        tvTime.setText(item.getTime());
        tvContent.setText(item.getContent());
        // The count is a string, parsed by BaseParser. The badge shows only for parsed values
        // above zero.
        tvNum.setVisibility(BaseParser.parseInt(item.getCount()) > 0 ? View.VISIBLE : View.GONE);
        // Counts over 99 show "99+", and two-digit or larger counts get 5dp side padding. For
        // example, 150 shows "99+", 42 shows "42" padded, and 7 shows "7".
        if (BaseParser.parseInt(item.getCount()) > 99) {
            tvNum.setText("99+");
            tvNum.setPadding(SizeUtils.dp2px(5), 0, SizeUtils.dp2px(5), 0);
        } else if (BaseParser.parseInt(item.getCount()) > 9) {
            tvNum.setText(item.getCount());
            tvNum.setPadding(SizeUtils.dp2px(5), 0, SizeUtils.dp2px(5), 0);
        } else {
            tvNum.setText(item.getCount());
        }
    }
}
