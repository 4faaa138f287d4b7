/*
 * Shows the selected photos as a row of thumbnails, loading each one from its file path. Taps on a
 * thumbnail or its delete icon are passed to the host as child clicks.
 */
package com.nordalix.bustravel.sdk.ui.adapter;

import android.support.constraint.ConstraintLayout;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.nordalix.bustravel.sdk.R;
import com.nordalix.bustravel.sdk.core.BusTravelSdk;
import com.nordalix.bustravel.sdk.util.glide.ImageLoader;

/**
 * 添加凭证适配器
 */
public class BusTravelPicSelectAdapter extends BaseQuickAdapter<Photo, BaseViewHolder> {

    public BusTravelPicSelectAdapter() {
        super(R.layout.bustravel_item_pic_select);
    }

    @Override
    protected void convert(BaseViewHolder holder, Photo item) {
        ImageView ivItemApplyRefundPic = holder.getView(R.id.iv_item_apply_refund_pic);
        ImageView ivItemApplyRefundDel = holder.getView(R.id.iv_item_apply_refund_del);
        FrameLayout flItemApplyRefundPic = holder.getView(R.id.fl_item_apply_refund_pic);
        // Loads through the SDK-wide BusTravelSdk.mContext, not this adapter's mContext.
        ImageLoader.getInstance(BusTravelSdk.mContext).displayImg(item.path,0, ivItemApplyRefundPic);
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) flItemApplyRefundPic.getLayoutParams();
        // Every thumbnail except the first gets a 10dp left gap, so the row starts flush and the
        // items are evenly spaced.
        layoutParams.leftMargin = holder.getAdapterPosition() > 0 ? SizeUtils.dp2px(10) : 0;
        flItemApplyRefundPic.setLayoutParams(layoutParams);
        // Delete and image taps go to the host's item-child click listener, which tells them apart
        // by view id.
        holder.addOnClickListener(R.id.iv_item_apply_refund_del)
                .addOnClickListener(R.id.iv_item_apply_refund_pic);
    }
}
