/*
 * Binds picked photos into a row of thumbnails, each with a delete icon. Photo paths are loaded
 * through ImageLoader using the SDK's stored context. Taps on the image or on the delete icon are
 * reported through BaseQuickAdapter's item-child click listener for the host to handle.
 */
package com.nordalix.buscode.sdk.ui.adapter;

import android.support.constraint.ConstraintLayout;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.nordalix.buscode.sdk.R;
import com.nordalix.buscode.sdk.core.BusCodeSdk;
import com.nordalix.buscode.sdk.util.glide.ImageLoader;

public class BusCodePicSelectAdapter extends BaseQuickAdapter<Photo, BaseViewHolder> {

    public BusCodePicSelectAdapter() {
        super(R.layout.buscode_item_feedback_pic_select);
    }

    @Override
    protected void convert(BaseViewHolder helper,Photo photo) {
        ImageView ivPic = helper.getView(R.id.iv_item_apply_refund_pic);
        ImageView ivDel = helper.getView(R.id.iv_item_apply_refund_del);
        FrameLayout flPic = helper.getView(R.id.fl_item_apply_refund_pic);
        ImageLoader.getInstance(BusCodeSdk.mContext)
                .displayImg(photo.path,
                        0, ivPic);
        ConstraintLayout.LayoutParams layoutParams =
                (ConstraintLayout.LayoutParams) flPic.getLayoutParams();
        // Only items after the first get a 10dp left margin, which spaces the thumbnails without
        // indenting the row. The cast requires the frame's parent to be a ConstraintLayout.
        layoutParams.leftMargin = helper.getAdapterPosition() > 0 ? SizeUtils.dp2px(10f) : 0;
        flPic.setLayoutParams(layoutParams);
        helper.addOnClickListener(R.id.iv_item_apply_refund_del)
                .addOnClickListener(R.id.iv_item_apply_refund_pic);
    }
}
