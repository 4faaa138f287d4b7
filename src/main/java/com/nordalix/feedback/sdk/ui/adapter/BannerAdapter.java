/*
 * Sizes and loads one banner image into a reused item view, given an ad model and its position.
 * fillBannerItem finds the GIF-capable image view, sets its height from the model's pixel size,
 * then picks a GIF or a bitmap load with Glide based on the URL. The last computed height is kept
 * in realHeight and shared across items.
 */
package com.nordalix.feedback.sdk.ui.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.nordalix.feedback.sdk.R;
import com.nordalix.feedback.sdk.bean.feedback.FeedbackAdBean;
import com.nordalix.feedback.sdk.ui.view.banner.Banner;

import pl.droidsonroids.gif.GifImageView;

public class BannerAdapter implements Banner.Adapter<View, FeedbackAdBean> {

    /**
     * Set through setResizeHeight, but fillBannerItem does not read it.
     */
    private boolean resizeHeight = true;

    public void setResizeHeight(boolean resizeHeight) {
        this.resizeHeight = resizeHeight;
    }

    private final Context context;

    public BannerAdapter(Context context) {
        this.context = context;
    }

    /**
     * Kept across calls, so an item whose model has no positive width and height reuses the height
     * from an earlier item, and the 90dp fallback applies only until some item has computed one.
     */
    private int realHeight;

    @Override
    public void fillBannerItem(Banner banner, View itemView, @Nullable FeedbackAdBean model, int position) {
        GifImageView imageView = itemView.findViewById(R.id.giv_image);
        // Returns before touching layout or loading, so an item with no model or no URL keeps
        // whatever size and image its view already had.
        if (model == null || StringUtils.isEmpty(model.getImageUrl()))
            return;
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        int height = model.getHeight();
        int width = model.getWidth();
        if (width > 0 && height > 0) {
            // Scales the image to the screen width minus 40dp, keeping its aspect ratio: on a
            // 1080px screen where 40dp is 120px, a 750x300 image gives 960 * 300 / 750 = 384px.
            realHeight = (ScreenUtils.getScreenWidth() - SizeUtils.dp2px(40)) * height / width;
        }
        params.height = realHeight <= 0 ? SizeUtils.dp2px(90) : realHeight;
        imageView.setLayoutParams(params);
        // The suffix test is case-sensitive, so a URL ending in ".GIF" is loaded as a still
        // bitmap.
        if (model.getImageUrl().endsWith(".gif")) {
            // Loading through the application context means the request is not tied to an
            // activity's lifecycle.
            Glide.with(context.getApplicationContext())
                    .asGif()
                    .apply(new RequestOptions().centerCrop())
                    .load(model.getImageUrl())
                    .into(imageView);
        } else {
            Glide.with(context.getApplicationContext())
                    .asBitmap()
                    .apply(new RequestOptions().centerCrop())
                    .load(model.getImageUrl())
                    .into(imageView);

        }
    }
}
