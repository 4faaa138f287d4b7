/*
 * Adapts Glide to the EasyPhotos ImageEngine interface, so the photo picker loads its pictures,
 * GIFs and bitmaps through Glide. One shared instance comes from getInstance. The display methods
 * start asynchronous loads into an ImageView. getCacheBitmap instead waits on the calling thread
 * for its result.
 */
package com.nordalix.bustravel.sdk.util.glide;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.huantansheng.easyphotos.engine.ImageEngine;

public class GlideEngine implements ImageEngine {

    private static GlideEngine instance;

    private GlideEngine() {

    }

    /**
     * Creates the instance on first use. The second null check inside the lock stops a thread that
     * waited on the lock from building another instance.
     */
    public static GlideEngine getInstance() {
        if (instance == null) {
            synchronized (GlideEngine.class) {
                if (instance == null) {
                    instance = new GlideEngine();
                }
            }
        }
        return instance;
    }

    @Override
    public void loadPhoto(Context context, String photoPath, ImageView imageView) {
        Glide.with(context)
                .load(photoPath)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(imageView);//显示后跟一个渐变效果
    }

    @Override
    public void loadGifAsBitmap(Context context, String gifPath, ImageView imageView) {
        // asBitmap decodes only a still image, so an animated GIF shows its first frame and does
        // not play.
        Glide.with(context).asBitmap().load(gifPath).into(imageView);
    }

    @SuppressLint("CheckResult")
    @Override
    public void loadGif(Context context, String gifPath, ImageView imageView) {

        Glide.with(context)
                .asGif()
                .load(gifPath)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(imageView);

    }

    /**
     * submit().get() blocks until Glide has decoded the image at width by height, so call this off
     * the main thread. A failed load comes out as the thrown Exception.
     */
    @Override
    public Bitmap getCacheBitmap(Context context, String path, int width, int height) throws Exception {

        Bitmap bitmap = Glide.with(context)
                .asBitmap()
                .load(path)
                .submit(width, height)
                .get();

        return bitmap;
    }

}
