/*
 * Loads images with Glide into ImageView widgets or caller-supplied targets, from URLs, content
 * Uris or drawable resources. The instance overloads fill in defaults and lead into one method
 * that takes every option, while the static methods take their Context on each call. Each path
 * builds RequestOptions with placeholder and error images, scaling, an optional size override and
 * a disk cache strategy. applyTransforms then merges scaling, rounded corners and blur into one
 * MultiTransformation, and an optional listener and thumbnail are attached before into() starts
 * the load. The shared instance keeps the Context it was first created with.
 */
package com.nordalix.adclean.sdk.util.glide;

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
import com.bumptech.glide.load.resource.bitmap.CenterInside;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class ImageLoader {
    /**
     * Shared instance. Its Context comes from the first getInstance call, and later calls ignore
     * their context argument.
     */
    private static ImageLoader mInstance;
    private Context mContext;

    /**
     * Creates the instance once under a class lock. When the instance already exists, the context
     * passed here is not used, so whichever context came first stays held in mContext.
     */
    public static ImageLoader getInstance(Context context) {
        if (mInstance == null) {
            synchronized (ImageLoader.class) {
                if (mInstance == null) {
                    mInstance = new ImageLoader(context);
                }
            }
        }
        return mInstance;
    }

    public ImageLoader(Context context) {
        this.mContext = context;
    }

    /**
     * Uses defaultImgRes as both the placeholder and the error image, with square corners (radius
     * 0), CENTER_CROP, no thumbnail, listener, override or blur, and RESOURCE disk caching through
     * the eleven-argument overload.
     */
    public void displayImg(String imgUrl, int defaultImgRes, ImageView imageView) {
        displayImg(imgUrl, defaultImgRes, defaultImgRes, 0, RoundedCornersTransformation.CornerType.ALL,
                null, null, ImageView.ScaleType.CENTER_CROP, null, null, imageView);
    }

    /**
     * Same as the simplest overload but rounds all four corners. For example, radius 8 gives the
     * transforms CenterCrop and then RoundedCorners(8).
     */
    public void displayImg(String imgUrl, int defaultImgRes, int radius, ImageView imageView) {
        displayImg(imgUrl, defaultImgRes, defaultImgRes, radius, RoundedCornersTransformation.CornerType.ALL,
                null, null, ImageView.ScaleType.CENTER_CROP, null, null, imageView);
    }

    public void displayImg(String imgUrl, int defaultImgRes, int radius, ImageView.ScaleType scaleType, ImageView imageView) {
        displayImg(imgUrl, defaultImgRes, defaultImgRes, radius, RoundedCornersTransformation.CornerType.ALL,
                null, null, scaleType, null, null, imageView);
    }

    public void displayImg(String imgUrl, int defaultImgRes, int radius,RoundedCornersTransformation.CornerType cornerType, String thumbnailUrl,
                           RequestListener<Drawable> requestListener, ImageView imageView) {
        displayImg(imgUrl, defaultImgRes, radius, cornerType,
                thumbnailUrl, requestListener, ImageView.ScaleType.CENTER_CROP, imageView);
    }

    public void displayImg(String imgUrl, int defaultImgRes, ImageView.ScaleType scaleType, ImageView imageView) {
        displayImg(imgUrl, defaultImgRes, 0, RoundedCornersTransformation.CornerType.ALL,
                null, null, scaleType, imageView);
    }

    public void displayImg(String imgUrl, int defaultImgRes,int radius, RoundedCornersTransformation.CornerType cornerType, String thumbnailUrl,
                           RequestListener<Drawable> requestListener,ImageView.ScaleType scaleType,ImageView imageView) {
        displayImg(imgUrl,defaultImgRes,defaultImgRes,radius,cornerType,thumbnailUrl,requestListener,scaleType,null,null,imageView);
    }

    public void displayImg(String imgUrl, int defaultImgRes,int errorImgRes,int radius, RoundedCornersTransformation.CornerType cornerType, String thumbnailUrl,
                           RequestListener<Drawable> requestListener,ImageView.ScaleType scaleType,int[] override,int[] blur,ImageView imageView) {
        // Every instance overload above reaches the core method through here, so they all use
        // DiskCacheStrategy.RESOURCE, which stores the decoded and transformed result.
        displayImg(imgUrl, defaultImgRes, errorImgRes, radius, cornerType, thumbnailUrl, requestListener,
                scaleType, override, blur, DiskCacheStrategy.RESOURCE, imageView);
    }


    /**
     * Core instance loader. scaleType must not be null, because switching on null throws
     * NullPointerException. Example: radius 8, blur {25, 3} and CENTER_CROP give CenterCrop, then
     * RoundedCorners(8, margin 0), then Blur(25, 3) as a single transform.
     */
    public void displayImg(String imgUrl, int defaultImgRes,int errorImgRes, int radius, RoundedCornersTransformation.CornerType cornerType, String thumbnailUrl,
                           RequestListener<Drawable> requestListener,
                           ImageView.ScaleType scaleType,
                           int[] override,
                           int[] blur,
                           DiskCacheStrategy diskCacheStrategy,
                           ImageView imageView) {
        RequestBuilder<Drawable> thumbnailRequest = null;
        // A null or empty thumbnail URL means no thumbnail request. Otherwise Glide shows the
        // thumbnail's result until the full image arrives.
        if (!TextUtils.isEmpty(thumbnailUrl)) {
            thumbnailRequest = Glide.with(mContext).load(thumbnailUrl);
        }

        RequestOptions requestOptions = new RequestOptions();
        // errorImgRes serves both as the fallback, shown when imgUrl is null, and as the error
        // image, shown when the load fails.
        requestOptions.placeholder(defaultImgRes);
        requestOptions.fallback(errorImgRes);
        requestOptions.error(errorImgRes);
        // Sets the scale on its own. When applyTransforms adds corners or blur, its combined
        // transform replaces this one and repeats the same scale as its first step. Scale types
        // not listed here get no scaling.
        switch (scaleType) {
            case FIT_CENTER:
                requestOptions = requestOptions.fitCenter();
                break;
            case CENTER_CROP:
                requestOptions = requestOptions.centerCrop();
                break;
            case CENTER_INSIDE:
                requestOptions = requestOptions.centerInside();
                break;
            default:break;
        }

        // override is {width, height} in pixels. Arrays of any other length leave Glide to size
        // the image from the view.
        if (override != null && override.length == 2){
            requestOptions = requestOptions.override(override[0],override[1]);
        }
        requestOptions = requestOptions.skipMemoryCache(false);
        // The radius is in pixels with a margin of 0. A radius of 0 or less keeps square corners.
        // blur is {radius, sampling}; arrays of any other length are ignored.
        requestOptions = applyTransforms(requestOptions, scaleType, radius, cornerType, blur);

        requestOptions = requestOptions.diskCacheStrategy(diskCacheStrategy);
        requestOptions = requestOptions.skipMemoryCache(false);

        // Only the full-size request receives these options. No options are applied to the
        // thumbnail request here, so it gets no placeholder, scaling or transforms from this
        // method.
        RequestBuilder<Drawable> requestBuilder = Glide.with(mContext).load(imgUrl).apply(requestOptions);
        if (requestListener != null) {
            requestBuilder = requestBuilder.listener(requestListener);
        }
        if (thumbnailRequest != null) {
            requestBuilder = requestBuilder.thumbnail(thumbnailRequest);
        }
        // into() clears any earlier request on this ImageView and starts the load. Glide requires
        // it to be called on the main thread.
        requestBuilder.into(imageView);
    }

    /**
     * Crops the image to a circle. defaultImgRes covers the placeholder, a null URL and a failed
     * load, and AUTOMATIC lets Glide choose what to cache based on the data source.
     */
    public static void displayCircleImg(Context mContext, final String imgUrl, int defaultImgRes, ImageView imageView) {
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.placeholder(defaultImgRes);
        requestOptions.fallback(defaultImgRes);
        requestOptions.error(defaultImgRes);
        requestOptions = requestOptions.centerCrop().skipMemoryCache(false);
        requestOptions = requestOptions.transform(new CircleCrop());
        requestOptions = requestOptions.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
        Glide.with(mContext).load(imgUrl).apply(requestOptions).into(imageView);
    }

    /**
     * Loads a content or file Uri, always centre-cropped, so corners and blur are applied to a
     * CenterCrop result. defaultImgRes covers the placeholder, a null Uri and a failed load.
     */
    public static void displayImg(Context mContext, final Uri imgUri, int defaultImgRes,
                                  int radius, RoundedCornersTransformation.CornerType cornerType,
                                  String thumbnailUrl,
                                  RequestListener<Drawable> requestListener,
                                  int[] blur,
                                  ImageView imageView) {
        RequestBuilder<Drawable> thumbnailRequest = null;
        if (!TextUtils.isEmpty(thumbnailUrl)) {
            thumbnailRequest = Glide.with(mContext).load(thumbnailUrl);
        }

        RequestOptions requestOptions = new RequestOptions();
        requestOptions.placeholder(defaultImgRes);
        requestOptions.fallback(defaultImgRes);
        requestOptions.error(defaultImgRes);
        requestOptions = requestOptions.centerCrop().skipMemoryCache(false);

        requestOptions = applyTransforms(requestOptions, ImageView.ScaleType.CENTER_CROP, radius, cornerType, blur);
        requestOptions = requestOptions.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
        RequestBuilder<Drawable> requestBuilder = Glide.with(mContext).load(imgUri).apply(requestOptions);
        if (requestListener != null) {
            requestBuilder = requestBuilder.listener(requestListener);
        }
        if (thumbnailRequest != null) {
            requestBuilder = requestBuilder.thumbnail(thumbnailRequest);
        }
        requestBuilder.into(imageView);
    }

    /**
     * 加载本地图片
     *
     * @param mContext       上下文
     * @param resId          资源id
     * @param scaleType      缩放类型
     * @param requestListener  请求监听器
     * @param blur           高斯模糊参数 blur[0]=模糊半径 blur[1]=采样率
     * @param radius         圆角radius = 圆角值 radius>0启用
     * @param cornerType     圆角类型
     * @param imageView      控件
     */
    public static void displayImg(Context mContext, int resId,
                                  ImageView.ScaleType scaleType,
                                  RequestListener<Drawable> requestListener, int[] blur,
                                  int radius,
                                  RoundedCornersTransformation.CornerType cornerType,
                                  ImageView imageView) {
        // No placeholder or error image is set for this resource load. scaleType must not be null
        // for the switch.
        RequestOptions requestOptions = new RequestOptions();
        switch (scaleType) {
            case FIT_CENTER:
                requestOptions = requestOptions.fitCenter();
                break;
            case CENTER_CROP:
                requestOptions = requestOptions.centerCrop();
                break;
            case CENTER_INSIDE:
                requestOptions = requestOptions.centerInside();
                break;
            default:break;
        }
        requestOptions = requestOptions.skipMemoryCache(false);
        requestOptions = applyTransforms(requestOptions, scaleType, radius, cornerType, blur);
        requestOptions = requestOptions.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
        RequestBuilder<Drawable> requestBuilder = Glide.with(mContext).load(resId).apply(requestOptions);
        if (requestListener != null) {
            requestBuilder = requestBuilder.listener(requestListener);
        }
        requestBuilder.into(imageView);
    }

    /**
     * asGif decodes only GIF data, so a resource in any other format fails to load. NONE writes
     * nothing to disk, and scaleType must not be null.
     */
    public static void displayImg(Context context,
                                  int resId,
                                  ImageView.ScaleType scaleType,
                                  ImageView imageView
    ) {
        RequestOptions requestOptions = new RequestOptions();
        switch (scaleType) {
            case FIT_CENTER:
                requestOptions = requestOptions.fitCenter();
                break;
            case CENTER_CROP:
                requestOptions = requestOptions.centerCrop();
                break;
            case CENTER_INSIDE:
                requestOptions = requestOptions.centerInside();
                break;
            default:break;
        }
        requestOptions = requestOptions.skipMemoryCache(false);

        requestOptions = requestOptions.diskCacheStrategy(DiskCacheStrategy.NONE);
        RequestBuilder<GifDrawable> requestBuilder = Glide.with(context).asGif().load(resId).apply(requestOptions);
        requestBuilder.into(imageView);
    }

    /**
     * Decodes the URL to a Bitmap and hands it to the caller's target. A null context returns
     * without loading and without notifying the target.
     */
    public static void displayImg(Context context, String url, Target<Bitmap> bitmapTarget) {
        if (context == null) {
            return;
        }
        RequestOptions requestOptions = new RequestOptions().skipMemoryCache(false);
        requestOptions = requestOptions.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
        Glide.with(context).asBitmap().load(url).apply(requestOptions).into(bitmapTarget);
    }
    /**
     * ALL writes both the original data and the transformed result to disk, so repeat loads of the
     * same URL can be served from disk.
     */
    public static void displayImg(Context context, String url, DrawableImageViewTarget drawableImageViewTarget) {
        if (context == null) {
            return;
        }
        RequestOptions requestOptions = new RequestOptions().skipMemoryCache(false);
        //缓存策略为 ALL
        requestOptions = requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(context).load(url).apply(requestOptions).into(drawableImageViewTarget);
    }

    /**
     * Loads the URL as a Bitmap with Glide's default options. The caller reads the bitmap, for
     * example its width and height, in the target's onResourceReady.
     */
    public static void getPicWH(Context context, final String imgUrl, SimpleTarget<Bitmap> simpleTarget) {

        Glide.with(context).asBitmap().load(imgUrl).into(simpleTarget);

    }

    /**
     * The listener hears of success or failure before the target does. If it returns true, the
     * target is not called.
     */
    public static void getPicWH(Context context, final String imgUrl, SimpleTarget<Bitmap> simpleTarget, RequestListener<Bitmap> listener) {

        Glide.with(context).asBitmap().load(imgUrl).listener(listener).into(simpleTarget);
    }

    /**
     * One transform holding the scale, the rounding and the blur, so that none replaces another.
     */
    private static RequestOptions applyTransforms(RequestOptions requestOptions, ImageView.ScaleType scaleType, int radius, RoundedCornersTransformation.CornerType cornerType, int[] blur) {
        // Order matters: MultiTransformation applies the list in order, so corners are cut from
        // the scaled bitmap and the blur then softens the rounded result.
        List<Transformation<Bitmap>> list = new ArrayList<>();
        if (scaleType == ImageView.ScaleType.FIT_CENTER) {
            list.add(new FitCenter());
        } else if (scaleType == ImageView.ScaleType.CENTER_CROP) {
            list.add(new CenterCrop());
        } else if (scaleType == ImageView.ScaleType.CENTER_INSIDE) {
            list.add(new CenterInside());
        }
        // scaleCount is 0 or 1. If nothing is added after it, the options are returned unchanged
        // and the caller's own scale setting stays in effect. Example: FIT_XY with radius 0 and
        // blur {10, 2} gives scaleCount 0 and a transform holding only the blur.
        int scaleCount = list.size();
        if (radius > 0) {
            list.add(new RoundedCornersTransformation(radius, 0, cornerType));
        }
        if (blur != null && blur.length == 2) {
            list.add(new BlurTransformation(blur[0], blur[1]));
        }
        return list.size() > scaleCount ? requestOptions.transform(new MultiTransformation<>(list)) : requestOptions;
    }

}
