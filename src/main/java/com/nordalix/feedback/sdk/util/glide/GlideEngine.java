/*
 * Adapts the EasyPhotos ImageEngine interface to Glide, so the picker's image loads run as Glide
 * requests. One lazily created instance is shared by all callers. The three display methods start
 * asynchronous loads into a view, while getCacheBitmap waits for its bitmap.
 */
package com.nordalix.feedback.sdk.util.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.huantansheng.easyphotos.engine.ImageEngine;

/**
 * <p>
 * entity: Glide图片引擎
 *
 */
public class GlideEngine implements ImageEngine {

    private static GlideEngine instance = null;

    private GlideEngine() {
    }

    public static GlideEngine getInstance() {
        if (instance == null) {
            // The null check is repeated under the lock so that two threads passing the outer
            // check together still create only one instance.
            synchronized (GlideEngine.class) {
                if (instance == null) {
                    instance = new GlideEngine();
                }
            }
        }
        return instance;
    }

    // 加载图片
    @Override
    public void loadPhoto(Context context, String imgUrl, ImageView photoView) {
        Glide.with(context).load(imgUrl).transition(DrawableTransitionOptions.withCrossFade()).into(photoView);
    }

    @Override
    public void loadGifAsBitmap(Context context, String gifUrl, ImageView imageView) {
        // asBitmap decodes only the first frame, so the GIF shows as a still image.
        Glide.with(context).asBitmap().load(gifUrl).into(imageView);
    }

    @Override
    public void loadGif(Context context, String gifUrl, ImageView imageView) {
        Glide.with(context).asGif().load(gifUrl).transition(DrawableTransitionOptions.withCrossFade()).into(imageView);
    }

    @Override
    public Bitmap getCacheBitmap(Context context, String imgUrl, int maxWidth, int maxHeight) throws Exception {
        // get() blocks the calling thread until a bitmap of at most maxWidth by maxHeight is
        // decoded, and a failed load surfaces as a thrown exception.
        return Glide.with(context).asBitmap().load(imgUrl).submit(maxWidth, maxHeight).get();
    }
}
