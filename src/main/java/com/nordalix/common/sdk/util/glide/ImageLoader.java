/*
 * Builds and starts Glide image requests into ImageViews and other targets from a shared set of
 * options. These are placeholder, fallback and error images, a scale mode, an optional fixed size,
 * a list of crop, corner-rounding and blur transformations, a disk cache strategy, an optional
 * listener and an optional thumbnail URL. Every instance overload of displayImg fills in defaults
 * and funnels into the twelve-argument one, which issues its requests through the context stored
 * in the instance. The static methods take a context per call and cover circle avatars, Uri
 * sources, drawable resources, GIF resources, and bare Bitmap or custom drawable targets.
 */
package com.nordalix.common.sdk.util.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

/**
 * ImageLoader
 * des001：所有模块的图片加载都统一处理
 */
public class ImageLoader {

    //单例模式
    private static ImageLoader mInstance;
    /**
     * Only the application context of the first context passed is kept, and later calls return
     * the same instance whatever context they pass. Requests made through the instance follow the
     * application lifecycle through Glide.with.
     */
    public static ImageLoader getInstance(Context context) {
        // Double-checked locking: the outer test skips the lock once the instance exists, and the
        // inner test stops two threads that both saw null from each creating one.
        if (mInstance == null) {
            synchronized (ImageLoader.class) {
                if (mInstance == null) {
                    mInstance = new ImageLoader(context.getApplicationContext());
                }
            }
        }
        return mInstance;
    }

    /**
     * Context that every instance request is started with; when created through getInstance it is
     * the application context.
     */
    private Context mContext;

    public ImageLoader(Context context) {
        this.mContext = context;
    }

    /**
     * 加载图片
     */
    public void displayImg(String url, int drawableError, ImageView imageView) {
        // Uses drawableError as both placeholder and error image, radius 0 (no rounding) and
        // CENTER_CROP, with no thumbnail, listener, size or blur. The chain ends with
        // DiskCacheStrategy.RESOURCE.
        displayImg(url, drawableError, drawableError, 0,
                RoundedCornersTransformation.CornerType.ALL, null, null,
                ImageView.ScaleType.CENTER_CROP, null, null,  imageView);
    }

    //显示CallBack
    public void displayImg(String url, int placeholder, ImageView imageView, ImageView.ScaleType scaleType, RequestListener<Drawable> requestListener) {
        // Same defaults, but keeps the caller's scale type and attaches the listener, which Glide
        // notifies on success or failure.
        displayImg(url,placeholder, placeholder, 0,
                RoundedCornersTransformation.CornerType.ALL, null, requestListener,
                scaleType, null, null,  imageView);
    }

    /**
     * 加载圆角
     */
    public void displayImg(String url,  int drawableError, int roundingRadius, ImageView imageView) {
        // For example, roundingRadius 16 ends up as CenterCrop followed by
        // RoundedCornersTransformation(16, 0, ALL).
        displayImg(url, drawableError, drawableError, roundingRadius,
                RoundedCornersTransformation.CornerType.ALL, null, null,
                ImageView.ScaleType.CENTER_CROP, null, null,  imageView);
    }

    /**
     * 加载圆角  不是imageview设置src的需要设置scaletype
     */
    public void displayImg(String url, int placeholder, int radius, ImageView.ScaleType scaleType, ImageView imageView) {
        // With a scale type other than CENTER_CROP and a radius above 0, only the rounding
        // transformation is added, without a CenterCrop step.
        displayImg(url, placeholder, placeholder, radius,
                RoundedCornersTransformation.CornerType.ALL, null, null,
                scaleType, null, null,  imageView);
    }

    /**
     * 指定圆角的位置和缩略图
     */
    public void displayImg(String url, int drawableError, int roundingRadius, RoundedCornersTransformation.CornerType  cornerType, String firstUrl, RequestListener<Drawable> listener, ImageView imageView) {
        displayImg(url, drawableError, roundingRadius, cornerType, firstUrl, listener,
                ImageView.ScaleType.CENTER_CROP, imageView);
    }

    /**
     * 比例处理
     */
    public void displayImg(String url, int drawableError, ImageView.ScaleType scaleType, ImageView imageView) {
        // Radius is 0 here, so only the scale mode and the placeholder/error images take effect.
        displayImg(url, drawableError, 0,
                RoundedCornersTransformation.CornerType.ALL,
                null, null,  scaleType, imageView);
    }

    /**
     * Uses drawableError for both placeholder and error, with no fixed size and no blur.
     */
    public void displayImg(String url, int drawableError, int roundingRadius, RoundedCornersTransformation.CornerType  cornerType, String firstUrl, RequestListener<Drawable> listener, ImageView.ScaleType scaleType,  ImageView imageView) {
        displayImg(url, drawableError, drawableError, roundingRadius, cornerType, firstUrl,  listener, scaleType, null, null,  imageView);
    }

    /**
     * 指定圆角(类型)的位置和缩略图,缩放比例，硬盘缓存使用 RESOURCE
     * @param url 图片路径
     * @param drawableError 占位图
     * @param roundingRadius 圆角半径
     * @param cornerType 圆角类型
     * @param firstUrl 缩略图地址
     * @param requestListener 请求监听
     * @param scaleType 缩放比例
     * @param imageView 图片控件
     */
    public void displayImg( String url, int  drawableError, int drawablePlaceholder, int roundingRadius, RoundedCornersTransformation.CornerType cornerType, String firstUrl,
                           RequestListener<Drawable>  requestListener,
                            ImageView.ScaleType scaleType, int[] override, int[] blur,
                            ImageView imageView) {
        // Swaps the two drawable ids into the placeholder-first order of the full overload, and
        // fixes the disk cache strategy to RESOURCE.
        displayImg(url, drawablePlaceholder, drawableError, roundingRadius, cornerType, firstUrl,  requestListener, scaleType, override, blur, DiskCacheStrategy.RESOURCE, imageView);
    }

    public void displayImg(String url, int drawablePlaceholder, int drawableError, int roundingRadius, RoundedCornersTransformation.CornerType cornerType, String firstUrl,
                           RequestListener<Drawable>  requestListener,
                            ImageView.ScaleType scaleType, int[] override, int[] blur, DiskCacheStrategy diskCacheStrategy,
                            ImageView imageView) {
        // 缩略图url，需要请求的是原url，所以将原url穿进load中，再将缩略图url穿进thumbnail中即可
        RequestBuilder<Drawable> firstRequest = null;
        // A null or empty firstUrl means no thumbnail request is built.
        if (!TextUtils.isEmpty(firstUrl)) {
            firstRequest = Glide.with(mContext).load(firstUrl);
        }
        // The placeholder shows while loading, the fallback when url is null, and the error image
        // when the load fails.
        RequestOptions options = new RequestOptions()
                .placeholder(drawablePlaceholder)
                .fallback(drawableError)
                .error(drawableError);
        // A null scaleType, or any value other than the three handled, leaves the scale mode
        // unset.
        if (scaleType != null) {
            switch (scaleType) {
                case FIT_CENTER://fit-center
                    options = options.fitCenter();
                    break;
                case CENTER_CROP://center-crop
                    options = options.centerCrop();
                    break;
                case CENTER_INSIDE://centerinside
                    options = options.centerInside();
                    break;
                default:
                    break;
            }
        }

        // override must hold exactly two values, width then height, e.g. {200, 100}; an array of
        // any other length is ignored.
        if (override != null && override.length == 2) {
            options = options.override(override[0], override[1]);
        }

        options = options
                .skipMemoryCache(false);
        // 设置圆角
        List<Transformation<Bitmap>> transformations = new ArrayList<>();
        // Transformations run in list order: crop, then rounding, then blur. The transform() call
        // below replaces the crop set by centerCrop() above, so for CENTER_CROP the crop is added
        // back as the first step.
        if (roundingRadius > 0) {
            if (scaleType == ImageView.ScaleType.CENTER_CROP) {
                transformations.add(new CenterCrop());
            }
            // The second argument, 0, is the margin of RoundedCornersTransformation.
            transformations.add(new RoundedCornersTransformation(roundingRadius, 0, cornerType));
        }



        // blur must hold exactly two values, passed as BlurTransformation's radius and sampling,
        // e.g. {25, 3}; blurring runs after rounding.
        if (blur != null && blur.length == 2) {
            transformations.add(new BlurTransformation(blur[0], blur[1]));
        }
        // An empty list adds no transform, so the scale mode chosen above stays in effect.
        if (!transformations.isEmpty()) {
            options = options.transform(new MultiTransformation<>(transformations));
        }

        options = options
                .diskCacheStrategy(diskCacheStrategy)
                .skipMemoryCache(false);

        RequestBuilder<Drawable> originalRequest = Glide.with(mContext).load(url).apply(options);
        if (requestListener != null) {
            originalRequest = originalRequest.listener(requestListener);
        }

        // Glide starts the thumbnail request alongside the main one and shows its image until the
        // full image is ready.
        if (firstRequest != null) {
            originalRequest = originalRequest.thumbnail(firstRequest);
        }

        // into(imageView) replaces any request previously started on that ImageView.
        originalRequest.into(imageView);
    }

    /**
     * 加载圆形头像图片
     */
    public static void displayCircleImg(Context mContext,String url, int drawableError, ImageView imageView) {
        // CircleCrop is set through transform() after centerCrop() and takes its place. One
        // drawable serves as placeholder, fallback and error image.
        RequestOptions options = new RequestOptions()
                .placeholder(drawableError)
                .fallback(drawableError)
                .error(drawableError)
                .centerCrop()
                .skipMemoryCache(false)
                .transform(new CircleCrop())
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
        Glide.with(mContext).load(url).apply(options).into(imageView);
    }

    /**
     * 用于加载本地图片或uri图片
     */
    public static void displayImg(Context mContext, Uri url, int drawableError, int roundingRadius, RoundedCornersTransformation.CornerType cornerType, String firstUrl,
                           RequestListener<Drawable> listener, int[] blur, ImageView imageView) {
        // The thumbnail still comes from a String URL, while the main image comes from the Uri.
        RequestBuilder<Drawable> firstRequest = null;
        if (!TextUtils.isEmpty(firstUrl)) {
            firstRequest = Glide.with(mContext).load(firstUrl);
        }
        RequestOptions options = new RequestOptions()
                .placeholder(drawableError)
                .fallback(drawableError)
                .error(drawableError)
                .centerCrop()
                .skipMemoryCache(false);
        // 设置圆角
        List<Transformation<Bitmap>> transformations = new ArrayList<>();
        // With no scale type parameter, CenterCrop is added for any positive radius so the crop
        // set by centerCrop() above is kept once transform() replaces it.
        if (roundingRadius > 0) {
            transformations.add(new CenterCrop());
            transformations.add(new RoundedCornersTransformation(roundingRadius, 0, cornerType));
        }

        if (blur != null && blur.length == 2) {
            transformations.add(new BlurTransformation(blur[0], blur[1]));
        }
        if (!transformations.isEmpty()) {
            options = options.transform(new MultiTransformation<>(transformations));
        }

        options = options.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);

        RequestBuilder<Drawable> originalRequest = Glide.with(mContext).load(url).apply(options);
        if (listener != null) {
            originalRequest = originalRequest.listener(listener);
        }

        if (firstRequest != null) {
            originalRequest = originalRequest.thumbnail(firstRequest);
        }

        originalRequest.into(imageView);

    }

    /**
     *本地资源图片
     */
    public static void displayImg(Context context,int drawableId, ImageView.ScaleType scaleType, RequestListener<Drawable> listener,
                           int[] blur, int roundingRadius, RoundedCornersTransformation.CornerType cornerType, ImageView imageView) {

        RequestOptions options = new RequestOptions()
                .skipMemoryCache(false);
        // scaleType is switched on directly, so it must not be null.
        switch (scaleType) {
            case FIT_CENTER://fit-center
                options = options.fitCenter();
                break;
            case CENTER_CROP://center-crop
                options = options.centerCrop();
                break;
            case CENTER_INSIDE://centerinside
                options = options.centerInside();
                break;
            default:break;
        }
        // 设置圆角
        List<Transformation<Bitmap>> transformations = new ArrayList<>();
        if (roundingRadius > 0) {
            if (scaleType == ImageView.ScaleType.CENTER_CROP) {
                transformations.add(new CenterCrop());
            }
            transformations.add(new RoundedCornersTransformation(roundingRadius, 0, cornerType));
        }


        if (blur != null && blur.length == 2) {
            transformations.add(new BlurTransformation(blur[0], blur[1]));
        }
        if (!transformations.isEmpty()) {
            options = options.transform(new MultiTransformation<>(transformations));
        }

        options = options
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);

        // load(int) treats the id as an Android resource. This path sets no placeholder, error
        // image or thumbnail.
        RequestBuilder<Drawable> originalRequest = Glide.with(context).load(drawableId).apply(options);
        if (listener != null) {
            originalRequest = originalRequest.listener(listener);
        }

        originalRequest.into(imageView);
    }

    /**
     *本地gif资源图片
     */
    public static void displayImg(Context context,int drawableId, ImageView.ScaleType scaleType, ImageView imageView) {

        // This GIF path applies only a scale mode, with no placeholder or transformations.
        RequestOptions options = new RequestOptions()
                .skipMemoryCache(false);
        switch (scaleType) {
            case FIT_CENTER://fit-center
                options = options.fitCenter();
                break;
            case CENTER_CROP://center-crop
                options = options.centerCrop();
                break;
            case CENTER_INSIDE://centerinside
                options = options.centerInside();
                break;
            default:break;
        }
        options = options
                .diskCacheStrategy(DiskCacheStrategy.NONE);
        // asGif() makes Glide decode the resource as an animated GIF; a resource that is not a GIF
        // ends in load failure.
        Glide.with(context).asGif().load(drawableId).apply(options).into(imageView);
    }

    /**
     *分享图片异步加载
     */
    public static void displayImg(Context context, String url, Target<Bitmap> bitmapTarget) {
        // With a null context the method returns at once and the target is never notified.
        if (context == null) {
            return;
        }
        RequestOptions options = new RequestOptions().skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
        // asBitmap() hands the target a decoded Bitmap rather than a Drawable.
        Glide.with(context).asBitmap().load(url).apply(options).into(bitmapTarget);

    }

    /**
     *分享图片异步加载
     */
    public static void displayImg(Context context, String url, DrawableImageViewTarget drawableImageViewTarget) {
        if (context == null) {
            return;
        }
        // ALL caches both the source data and the transformed result, unlike the AUTOMATIC
        // strategy of the Bitmap variant.
        RequestOptions options = new RequestOptions().skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(context).load(url).apply(options).into(drawableImageViewTarget);

    }

    /**
     * No options are applied, so the Bitmap reaches simpleTarget at Glide's default settings for
     * the caller to read.
     */
    public static void getPicWH(Context context, String url, SimpleTarget<Bitmap> simpleTarget){
        Glide.with(context).asBitmap().load(url).into(simpleTarget);
    }

    /**
     * Same load, with a RequestListener<Bitmap> that Glide notifies on success or failure before
     * the target.
     */
    public static void getPicWH(Context context, String url, SimpleTarget<Bitmap> simpleTarget, RequestListener<Bitmap> listener){
        Glide.with(context).asBitmap().load(url).listener(listener).into(simpleTarget);
    }

}
