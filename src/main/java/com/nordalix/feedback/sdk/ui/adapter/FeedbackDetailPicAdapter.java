/*
 * Shows each picture URL of a feedback record as a thumbnail through the SDK's image loader, and
 * makes each thumbnail a child click target.
 */
package com.nordalix.feedback.sdk.ui.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.nordalix.feedback.sdk.R;
import com.nordalix.feedback.sdk.core.FeedbackSdk;
import com.nordalix.feedback.sdk.util.glide.ImageLoader;

public class FeedbackDetailPicAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public FeedbackDetailPicAdapter() {
        super(R.layout.feedback_item_feedback_detail_pic);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        ImageView imageView = helper.getView(R.id.riv_pic);

        // Uses the SDK-wide context held by FeedbackSdk rather than the adapter's context, so that
        // context must already be set.
        ImageLoader.getInstance(FeedbackSdk.mContext).displayImg(item, 0, imageView);

        helper.addOnClickListener(R.id.riv_pic);
    }
}
