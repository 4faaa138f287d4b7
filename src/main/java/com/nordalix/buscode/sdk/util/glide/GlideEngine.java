/*
 * Adapts Glide to the EasyPhotos ImageEngine interface so the photo picker can show photos,
 * animated GIFs and the first frame of a GIF, and can fetch bitmaps for cropping. One lazily
 * created instance is shared through getInstance. Each method builds a fresh Glide request from
 * the context it is given, so the class keeps no state beyond that instance.
 */
package com.nordalix.buscode.sdk.util.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.huantansheng.easyphotos.engine.ImageEngine;

public class GlideEngine implements ImageEngine {

    private static GlideEngine instance = null;

    private GlideEngine() {
    }

    /**
     * The second null check inside the class lock stops a second construction when two threads
     * both pass the first check before either has assigned the field.
     */
    public static GlideEngine getInstance() {
        if (null == instance) {
            synchronized (GlideEngine.class) {
                if (null == instance) {
                    instance = new GlideEngine();
                }
            }
        }
        return instance;
    }

    // 加载图片
    @Override
    public void loadPhoto(Context context, String photo, ImageView imageView) {
        Glide.with(context)
                .load(photo)
                .transition(DrawableTransitionOptions.withCrossFade()).into(imageView);
    }

    // 加载GIF图，加载第一帧
    @Override
    public void loadGifAsBitmap(Context context, String gifUrl, ImageView imageView) {
        // asBitmap makes Glide decode to a Bitmap, which for an animated GIF yields only its first
        // frame, so the view shows a still image.
        Glide.with(context)
                .asBitmap()
                .load(gifUrl)
                .into(imageView);
    }

    // 加载GIF图
    @Override
    public void loadGif(Context context, String gifUrl, ImageView imageView) {
        Glide.with(context)
                .asGif()
                .load(gifUrl)
                .transition(DrawableTransitionOptions.withCrossFade()).into(imageView);
    }

    /**
     * 获取图片缓存，用于裁剪
     * 阻塞方法，注意处理
     * 该方法理论上获取的为原图，会比较大，非必要，不要调用加载原图操作，避免OOM
     * @param context
     * @param photo
     * @param width
     * @param height
     * @return Bitmap
     */
    @Override
    public Bitmap getCacheBitmap(Context context, String photo, int width, int height) throws Exception {
        // submit(width, height) starts a load at that size and get() waits on the returned future,
        // so the caller's thread is held until decoding ends; a failed load comes back as the
        // exception thrown from get().
        return Glide.with(context).asBitmap().load(photo).submit(width, height).get();
    }
}
