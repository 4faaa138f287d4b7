/*
 * Shows the photos picked for a feedback submission as a horizontal row of thumbnails, each with a
 * delete button. Every item after the first gets a 10dp left margin, so the spacing sits between
 * thumbnails. Both the image and the delete button are child click targets, and the host tells
 * them apart by view id.
 */
package com.nordalix.feedback.sdk.ui.adapter;

import android.support.constraint.ConstraintLayout;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.nordalix.feedback.sdk.R;
import com.nordalix.feedback.sdk.core.FeedbackSdk;
import com.nordalix.feedback.sdk.util.glide.ImageLoader;

public class FeedbackPicSelectAdapter extends BaseQuickAdapter<Photo, BaseViewHolder> {

    public FeedbackPicSelectAdapter() {
        super(R.layout.feedback_item_feedback_pic_select);
    }

    @Override
    protected void convert(BaseViewHolder helper, Photo item) {
        ImageView imageView = helper.getView(R.id.iv_item_apply_refund_pic);
        ImageView delView = helper.getView(R.id.iv_item_apply_refund_del);
        FrameLayout frameLayout = helper.getView(R.id.fl_item_apply_refund_pic);
        ImageLoader.getInstance(FeedbackSdk.mContext).displayImg(item.path, 0, imageView);

        // The cast needs the frame's parent in the item layout to be a ConstraintLayout.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) frameLayout.getLayoutParams();

        // Position 0, and a holder with no adapter position (-1), both get no margin; others get
        // 10dp.
        layoutParams.leftMargin = helper.getAdapterPosition() > 0 ? SizeUtils.dp2px(10) : 0;
        frameLayout.setLayoutParams(layoutParams);

        helper.addOnClickListener(R.id.iv_item_apply_refund_del).addOnClickListener(R.id.iv_item_apply_refund_pic);
    }

}
