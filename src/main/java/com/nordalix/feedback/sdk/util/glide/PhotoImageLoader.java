/*
 * Gives the preview library a Glide-based image display: a path or URL string is loaded and scaled
 * with fitCenter into the given ImageView.
 */
package com.nordalix.feedback.sdk.util.glide;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.previewlibrary.loader.IZoomMediaLoader;

/**
 * 图片预览的加载器：用 Glide 加载本地路径或网络地址
 */
public class PhotoImageLoader implements IZoomMediaLoader {

    @Override
    public void displayImage(Context context, String path, ImageView imageView) {
        // Glide.with(context) ties the request to that context's lifecycle, so it is cleared when
        // an Activity context is destroyed.
        Glide.with(context)
                .load(path)
                .apply(new RequestOptions().fitCenter())
                .into(imageView);
    }
}
