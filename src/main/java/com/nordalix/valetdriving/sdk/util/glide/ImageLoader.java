package com.nordalix.valetdriving.sdk.util.glide;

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
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;

import jp.wasabeef.glide.transformations.BlurTransformation;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps Glide loads. Instance overloads use the stored context, while static overloads use the
 * context passed to each call.
 */
public class ImageLoader {
    private Context mContext;

    /**
     * Shared instance; it keeps the context from whichever call created it first.
     */
    private static ImageLoader mInstance;

    /**
     * Only the first call's context is kept; every later call returns the same instance and
     * ignores its context argument.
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

    /**
     * Public, so callers may also build their own loader with a different context, separate from
     * the shared instance.
     */
    public ImageLoader(Context context) {
        this.mContext = context;
    }

    /**
     * 普通加载图片
     *
     * @param uri 图片地址
     * @param defaultResId 图片为空或加载时默认的图片
     * @param view 
     */
    public void displayImg(String uri, int defaultResId, ImageView view) {
        // Defaults: the same resource for placeholder and error, radius 0 so no rounding,
        // CENTER_CROP, and no thumbnail, listener, size or blur.
        displayImg(uri, defaultResId, defaultResId, 0, RoundedCornersTransformation.CornerType.ALL, null, null, ImageView.ScaleType.CENTER_CROP, null, null, view);
    }

    /**
     * 普通加载图片
     *
     * @param uri 图片地址
     * @param defaultResId 图片为空或加载时默认的图片
     * @param scaleType imageview的 ScaleType
     * @param listener 图片加载监听器
     * @param view 
     */
    public void displayImg(String uri, int defaultResId, ImageView view, ImageView.ScaleType scaleType, RequestListener<Drawable> listener) {
        displayImg(uri, defaultResId, defaultResId, 0, RoundedCornersTransformation.CornerType.ALL, null, listener, scaleType, null, null, view);
    }

    /**
     * 加载圆角图片
     *
     * @param uri 图片地址
     * @param defaultResId 图片为空或加载时默认的图片
     * @param roundingRadius 圆角半径
     * @param  view 
     */
    public void displayImg(String uri, int defaultResId, int roundingRadius, ImageView view) {
        displayImg(uri, defaultResId, defaultResId, roundingRadius, RoundedCornersTransformation.CornerType.ALL, null, null, ImageView.ScaleType.CENTER_CROP, null, null, view);
    }

    /**
     * 加载圆角图片
     *
     * @param uri 图片地址
     * @param defaultResId 图片为空或加载时默认的图片
     * @param roundingRadius 圆角半径
     * @param scaleType imageview的 ScaleType
     * @param view 
     */
    public void displayImg(String uri, int defaultResId, int roundingRadius, ImageView.ScaleType scaleType, ImageView view) {
        displayImg(uri, defaultResId, defaultResId, roundingRadius, RoundedCornersTransformation.CornerType.ALL, null, null, scaleType, null, null, view);
    }

    /**
     * 加载圆角图片
     *
     * @param uri 图片地址
     * @param defaultResId 图片为空或加载时默认的图片
     * @param roundingRadius 圆角半径
     * @param cornerType 圆角的位置
     * @param thumbnail 缩略图地址
     * @param listener 图片加载监听器
     * @param view 加载图片的View
     */
    public void displayImg(String uri, int defaultResId, int roundingRadius, RoundedCornersTransformation.CornerType cornerType, String thumbnail, RequestListener<Drawable> listener, ImageView view) {
        // Fills in CENTER_CROP, then follows the same chain down to the full overload.
        displayImg(uri, defaultResId, roundingRadius, cornerType, thumbnail, listener, ImageView.ScaleType.CENTER_CROP, view);
    }

    /**
     * 普通加载图片
     *
     * @param uri 图片地址
     * @param defaultResId 图片为空或加载时默认的图片
     * @param scaleType imageview的 ScaleType
     * @param view 加载图片的View
     */
    public void displayImg(String uri, int defaultResId, ImageView.ScaleType scaleType, ImageView view) {
        // A radius of 0 skips the rounded-corner transformation, so this overload loads an
        // unrounded image.
        displayImg(uri, defaultResId, 0, RoundedCornersTransformation.CornerType.ALL, null, null, scaleType, view);
    }

    /**
     * 加载圆角图片
     *
     * @param uri 图片地址
     * @param defaultResId 图片为空或加载时默认的图片
     * @param roundingRadius 圆角半径
     * @param cornerType 圆角的位置
     * @param thumbnail 缩略图地址
     * @param listener 图片加载监听器
     * @param scaleType imageview的 ScaleType
     * @param view 加载图片的View
     */
    public void displayImg(String uri, int defaultResId, int roundingRadius, RoundedCornersTransformation.CornerType cornerType, String thumbnail, RequestListener<Drawable> listener, ImageView.ScaleType scaleType, ImageView view) {
        // The error image is the same as the placeholder; size and blur are left null.
        displayImg(uri, defaultResId, defaultResId, roundingRadius, cornerType, thumbnail, listener, scaleType, null, null, view);
    }

    /**
     * 加载圆角图片，磁盘缓存策略为RESOURCE
     *
     * @param uri 图片地址
     * @param defaultResId 图片为空或加载时默认的图片
     * @param roundingRadius 圆角半径
     * @param cornerType 圆角的位置
     * @param thumbnail 缩略图地址
     * @param listener 图片加载监听器
     * @param scaleType imageview的 ScaleType
     * @param view 加载图片的View
     */
    public void displayImg(String uri, int defaultResId, int errorResId, int roundingRadius, RoundedCornersTransformation.CornerType cornerType, String thumbnail, RequestListener<Drawable> listener, ImageView.ScaleType scaleType, int[] size, int[] blur, ImageView view) {
        // Every overload above ends here. It always selects the RESOURCE disk cache.
        displayImg(uri, defaultResId, errorResId, roundingRadius, cornerType, thumbnail, listener, scaleType, size, blur, DiskCacheStrategy.RESOURCE, view);
    }

    /**
     * 加载图片
     *
     * @param uri 图片地址
     * @param defaultResId 图片为空时默认的图片
     * @param errorResId 加载图片错误时默认的图片
     * @param roundingRadius 圆角半径
     * @param cornerType 圆角的位置
     * @param thumbnail 缩略图地址
     * @param listener 图片加载监听器
     * @param scaleType imageview的 ScaleType
     * @param size image 的 宽高
     * @param blur 高斯模糊设置
     * @param diskCacheStrategy 磁盘缓存策略(图片缓存)
     *                          - {@link com.bumptech.glide.load.engine.DiskCacheStrategy#ALL ALL} : 缓存原始和转换后的数据
     *                          - {@link com.bumptech.glide.load.engine.DiskCacheStrategy#RESOURCE RESOURCE} ：仅缓存转换后的缓存
     *                          - {@link com.bumptech.glide.load.engine.DiskCacheStrategy#DATA DATA} : 仅缓存原始数据，允许Glide重新解码资源
     *                          - {@link com.bumptech.glide.load.engine.DiskCacheStrategy#NONE NONE} : 什么都不缓存
     *                          - {@link com.bumptech.glide.load.engine.DiskCacheStrategy#AUTOMATIC AUTOMATIC} : Glide自动缓存,如果是本地图片则RESOURCE,网络则ALL
     * @param view 加载图片的View
     */
    public void displayImg(String uri, int defaultResId, int errorResId, int roundingRadius, RoundedCornersTransformation.CornerType cornerType, String thumbnail, RequestListener<Drawable> listener, ImageView.ScaleType scaleType, int[] size, int[] blur, DiskCacheStrategy diskCacheStrategy, ImageView view) {
        // Placeholder shows while loading. Fallback shows when the uri is null. Error shows when
        // the load fails.
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(defaultResId)
                .fallback(errorResId)//uri为空
                .error(errorResId);//加载失败
        // A null scaleType adds no scale option. FIT_XY, MATRIX and the other unlisted types also
        // add nothing.
        if (scaleType != null) {
            switch (scaleType) {
                case FIT_CENTER:
                    //缩放以适当的大小最大化显示整个图像内的边界ImageView
                    requestOptions = requestOptions.fitCenter();
                    break;
                case CENTER_CROP:
                    //缩放以均匀的比例缩放图片，使两个尺寸（宽度和高度）设置的尺寸都等于或大于对应尺寸的相应尺寸ImageView。然后该ImageView图像在两个维度上居中，并且剪切额外的部分。
                    requestOptions = requestOptions.centerCrop();
                    break;
                case CENTER_INSIDE:
                    //将图片放到imageview的包围框
                    requestOptions = requestOptions.centerInside();
                    break;
                default:
                    break;
            }
        }
        // Size must hold exactly {width, height}, for example {200, 100}. Any other length is
        // ignored.
        if (size != null && size.length == 2) {
            requestOptions = requestOptions.override(size[0], size[1]);//(Width, Height)
        }
        //配置requestOptions
        requestOptions = requestOptions.skipMemoryCache(false);

        // The radius is in pixels and the margin is 0. Only a positive radius adds rounding.
        // Blur must hold exactly {radius, sampling}, for example {25, 3}. Any other length is
        // ignored.
        requestOptions = withTransforms(requestOptions, scaleType, roundingRadius, cornerType, blur);//圆角、高斯模糊
        //配置图片磁盘缓存策略
        requestOptions = requestOptions.diskCacheStrategy(diskCacheStrategy).skipMemoryCache(false);

        //将配置项加载进RequestBuilder中
        RequestBuilder<Drawable> requstBuilder = Glide
                .with(mContext).load(uri)
                .apply(requestOptions);//加入RequestOptions请求项

        //设置图片加载监听器
        if (listener != null) {
            // Without a listener, load success and failure are not reported to the caller.
            requstBuilder = requstBuilder.listener(listener);
        }
        //设置缩略图
        if (!TextUtils.isEmpty(thumbnail)) {
            // The thumbnail request gets none of the options above, so it is shown without
            // rounding, blur or resizing until the main image arrives.
            RequestBuilder<Drawable> thumbnailBuilder = Glide.with(mContext).load(thumbnail);
            requstBuilder = requstBuilder.thumbnail(thumbnailBuilder);
        }
        // Loading into the view replaces any request Glide already has running on that view.
        requstBuilder.into(view);//指定加载到哪个View中
    }

    /**
     * 加载圆形图片
     * @param context
     * @param url
     * @param error
     * @param view
     */
    public static void displayCircleImg(Context context, String url, int error, ImageView view) {
        // One resource serves as placeholder, fallback and error image.
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(error)
                .fallback(error)
                .error(error)
                .centerCrop()
                .skipMemoryCache(false)
                .transform(new CircleCrop())
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
        // Uses the caller's context, not the shared instance's.
        Glide.with(context).load(url).apply(requestOptions).into(view);
    }

    /**
     * 加载图片
     *
     * @param uri 图片地址
     * @param errorResId 图片为空、加载时或加载错误时默认的图片
     * @param roundingRadius 圆角半径
     * @param cornerType 圆角的位置
     * @param thumbnail 缩略图地址
     * @param listener 图片加载监听器
     * @param blur 高斯模糊设置
     * @param view 加载图片的View
     */
    public static void displayImg(Context context,Uri uri,int errorResId, int roundingRadius, RoundedCornersTransformation.CornerType cornerType, String thumbnail, RequestListener<Drawable> listener,  int[] blur, ImageView view) {
        // The thumbnail is loaded with default options only; an empty or null thumbnail string
        // means no thumbnail.
        RequestBuilder<Drawable> thumbnailBuilder = null;
        //设置缩略图
        if (!TextUtils.isEmpty(thumbnail)) {
            thumbnailBuilder = Glide.with(context).load(thumbnail);
        }
        // The same resource covers loading, a null uri and a failed load. The scale is always
        // CENTER_CROP.
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(errorResId)
                .fallback(errorResId)
                .error(errorResId)
                .centerCrop()
                .skipMemoryCache(false);
        requestOptions = withTransforms(requestOptions, ImageView.ScaleType.CENTER_CROP, roundingRadius, cornerType, blur);//圆角、高斯模糊
        //配置图片磁盘缓存策略
        requestOptions = requestOptions.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
        //将配置项加载进RequestBuilder中
        RequestBuilder<Drawable> requstBuilder = Glide
                .with(context).load(uri)
                .apply(requestOptions);//加入RequestOptions请求项

        //设置图片加载监听器
        if (listener != null) {
            requstBuilder = requstBuilder.listener(listener);
        }
        if (thumbnailBuilder != null) {
            requstBuilder = requstBuilder.thumbnail(thumbnailBuilder);
        }

        requstBuilder.into(view);//指定加载到哪个View中
    }

    /**
     * 加载本地资源图片
     * @param context
     * @param gifRes
     * @param type imageview的 ScaleType
     * @param view
     */
    public static void displayImg(Context context,int gifRes, ImageView.ScaleType type, RequestListener<Drawable> listener, int[] blur, int roundingRadius, RoundedCornersTransformation.CornerType cornerType, ImageView view) {
        RequestOptions options = new RequestOptions()
                .skipMemoryCache(false);//使用内存缓存
        // type must not be null, because a switch on a null enum throws NullPointerException.
        // Types not listed add no scale option.
        switch (type) {
            case FIT_CENTER:
                options = options.fitCenter();
                break;
            case CENTER_CROP:
                options = options.centerCrop();
                break;
            case CENTER_INSIDE:
                options = options.centerInside();
                break;
            default:
                break;
        }
        options = withTransforms(options, type, roundingRadius, cornerType, blur);//圆角、高斯模糊
        options = options.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
        //配置requestOptions
        RequestBuilder<Drawable> builder = Glide.with(context).load(gifRes).apply(options);
        // A null listener leaves the request without callbacks.
        if (listener != null) {
            builder = builder.listener(listener);
        }
        builder.into(view);//指定加载到哪个View中
    }

    /**
     * 加载GIF
     *
     * @param type imageview的 ScaleType
     * @param view
     */
    public static void displayImg(Context context,int gifRes, ImageView.ScaleType type, ImageView view) {
        // Memory cache stays on while disk cache is NONE, so a resource evicted from memory is
        // decoded again.
        RequestOptions options = new RequestOptions()
                .skipMemoryCache(false);//使用内存缓存
        // type must not be null here either; a switch on null throws NullPointerException.
        switch (type) {
            case FIT_CENTER:
                options = options.fitCenter();
                break;
            case CENTER_CROP:
                options = options.centerCrop();
                break;
            case CENTER_INSIDE:
                options = options.centerInside();
                break;
            default:
                break;
        }
        options = options.diskCacheStrategy(DiskCacheStrategy.NONE);
        //配置requestOptions
        Glide.with(context).asGif().load(gifRes).apply(options).into(view);//指定加载到哪个View中
    }

    /**
     * 加载图片到Target
     *
     * @param context
     * @param url
     * @param target
     */
    public static void displayImg(Context context, String url, Target<Bitmap> target) {
        // A null context returns silently, so the target never receives a callback.
        if (context == null) {
            return;
        }
        // AUTOMATIC lets Glide choose what to cache on disk for this url.
        RequestOptions options = new RequestOptions()
                .skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
        Glide.with(context)
                .asBitmap()
                .load(url)
                .apply(options)
                .into(target);
    }

    /**
     * 监听图片加载的回调
     * @param context
     * @param url
     * @param target
     */
    public static void displayImg(Context context, String url, DrawableImageViewTarget target) {
        // A null context returns silently and the target gets no callback.
        if (context == null) {
            return;
        }
        // ALL keeps both the original data and the decoded result on disk.
        RequestOptions options = new RequestOptions()
                .skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(context)
                .load(url)
                .apply(options)
                .into(target);
    }


    /**
     * 获得网络图片的宽高的回调
     * @param context
     * @param url
     * @param target
     */
    public static void getPicWH(Context context, String url, SimpleTarget<Bitmap> target) {
        // There is no null check on context here, so callers must pass a non-null one. The size is
        // read from the Bitmap the target receives.
        Glide.with(context).
                asBitmap().
                load(url).
                into(target);
    }

    /**
     * 获得网络图片的宽高
     * @param context
     * @param url
     * @param target
     * @param listener 图片加载监听
     */
    public static void getPicWH(Context context, String url, SimpleTarget<Bitmap> target, RequestListener<Bitmap> listener) {
        // Same as the overload above, but the listener also sees load success and failure.
        Glide.with(context).
                asBitmap().
                load(url).
                listener(listener).
                into(target);
    }

    private static RequestOptions withTransforms(RequestOptions options, ImageView.ScaleType type, int roundingRadius, RoundedCornersTransformation.CornerType cornerType, int[] blur) {
        List<Transformation<Bitmap>> list = new ArrayList<>();
        if (roundingRadius > 0)//圆角
            list.add(new RoundedCornersTransformation(roundingRadius, 0, cornerType));
        if (blur != null && blur.length == 2)
            list.add(new BlurTransformation(blur[0], blur[1]));
        if (list.isEmpty())
            return options;
        if (type == ImageView.ScaleType.FIT_CENTER) list.add(0, new FitCenter());
        else if (type == ImageView.ScaleType.CENTER_CROP) list.add(0, new CenterCrop());
        else if (type == ImageView.ScaleType.CENTER_INSIDE) list.add(0, new CenterInside());
        return options.transform(new MultiTransformation<>(list));
    }


}
