package com.nordalix.qdt.ridecode.util.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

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

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation.CornerType;

public class ImageLoader {

    private static ImageLoader mInstance;
    private Context mContext;

    //单例模式
    public static ImageLoader getInstance(Context context){
        if (mInstance == null){
            synchronized (ImageLoader.class){
                if (mInstance == null){
                    // The first Context passed is kept for the life of the process; later calls
                    // return the same instance and their Context is not used.
                    mInstance = new ImageLoader(context);
                }
            }
        }
        return mInstance;
    }

    //构造方法
    public ImageLoader(Context context){
        mContext = context;
    }

    /**
     * @param url 网络资源路径
     * @param placeHolder 占位图和零配图片资源
     * @param imageView 目标ImageView
     */
    public void displayImg(String url, int placeHolder, ImageView imageView){
        // One resource serves as placeholder, fallback and error image. Center crop is used, with
        // no rounding.
        displayImg(url, placeHolder, placeHolder, 0, RoundedCornersTransformation.CornerType.ALL, null, null, ScaleType.CENTER_CROP, null, null, imageView);
    }

    /**
     * @param url 网络资源路径
     * @param placeHolder 占位图和零配图片资源
     * @param scaleType imageView
     * @param imageView 目标ImageView
     * @param requestListener 监听
     */
    public void displayImg(String url, int placeHolder, ImageView imageView, ScaleType scaleType, RequestListener<Drawable> requestListener){
        displayImg(url, placeHolder, placeHolder, 0, RoundedCornersTransformation.CornerType.ALL, null, requestListener, scaleType, null, null, imageView);
    }

    /**
     * @param url 网络资源路径
     * @param placeholder 占位图
     * @param roundingRadius 圆角大小（0为不生效）
     * @param imageView 目标ImageView
     */
    public void displayImg(String url, int placeholder, int roundingRadius, ImageView imageView){
        displayImg(url, placeholder, placeholder, roundingRadius, RoundedCornersTransformation.CornerType.ALL, null, null, ScaleType.CENTER_CROP, null, null, imageView);
    }

    /**
     * @param url 网络资源路径
     * @param placeholder 占位图
     * @param roundingRadius 圆角大小（0为不生效）
     * @param scaleType imageview显示的类型
     * @param imageView 目标ImageView
     */
    public void displayImg(String url, int placeholder, int roundingRadius, ScaleType scaleType, ImageView imageView){
        displayImg(url, placeholder, placeholder, roundingRadius, RoundedCornersTransformation.CornerType.ALL, null, null, scaleType, null, null, imageView);
    }

    /**
     * @param url 网络资源路径
     * @param placeholder 占位图
     * @param roundingRadius 圆角大小（0为不生效）
     * @param corners View圆角的位置
     * @param thumbUrl 缩略图
     * @param requestListener 监听器
     * @param imageView 目标ImageView
     */
    public void displayImg(String url, int placeholder, int roundingRadius, CornerType corners, String thumbUrl, RequestListener<Drawable> requestListener, ImageView imageView){
        displayImg(url, placeholder, roundingRadius, corners, thumbUrl, requestListener, ImageView.ScaleType.CENTER_CROP, imageView);
    }

    /**
     * @param url 网络资源路径
     * @param placeholder 占位图和零配图
     * @param scaleType imageview显示的类型
     * @param imageView 目标ImageView
     */
    public void displayImg(String url, int placeholder, ScaleType scaleType, ImageView imageView){
        // A radius of 0 turns rounding off, so only the scale type is applied.
        displayImg(url, placeholder, 0, RoundedCornersTransformation.CornerType.ALL, null, null, scaleType, imageView);
    }

    /**
     * @param url 网络资源路径
     * @param placeholder 占位图和零配图
     * @param roundingRadius 圆角大小（0为不生效）
     * @param corners View圆角的位置
     * @param thumbUrl 缩略图
     * @param requestListener 监听器
     * @param scaleType imageview显示的类型
     * @param imageView 目标ImageView
     */
    public void displayImg(String url, int placeholder, int roundingRadius, CornerType corners, String thumbUrl, RequestListener<Drawable> requestListener, ScaleType scaleType, ImageView imageView){
        displayImg(url, placeholder, placeholder, roundingRadius, corners, thumbUrl, requestListener, scaleType, null, null, imageView);
    }

    /**
     * @param url 网络资源路径
     * @param placeholder 占位图和零配图
     * @param fallback 零配图
     * @param roundingRadius 圆角大小（0为不生效）
     * @param corners View圆角的位置
     * @param thumbUrl 缩略图
     * @param requestListener 监听器
     * @param scaleType imageview显示的类型
     * @param range 图片大小范围
     * @param imageView 目标ImageView
     */
    public void displayImg(String url, int placeholder, int fallback, int roundingRadius, CornerType corners, String thumbUrl, RequestListener<Drawable> requestListener, ScaleType scaleType, int[] range, int[] blur, ImageView imageView){
        // All instance overloads end here, so they all use DiskCacheStrategy.RESOURCE.
        displayImg(url, placeholder, fallback, roundingRadius, corners, thumbUrl, requestListener, scaleType, range, blur, DiskCacheStrategy.RESOURCE, imageView);
    }

    /**
     * @param url 网络资源路径
     * @param placeholder 占位图
     * @param fallback 零配图
     * @param roundingRadius 圆角大小（0为不生效）
     * @param corners View圆角的位置
     * @param thumbUrl 缩略图
     * @param requestListener 监听器
     * @param scaleType imageview显示的类型
     * @param range 图片大小范围
     * @param blur 模糊程度
     * @param diskCacheStrategy 图片缓存策略
     * @param imageView 目标ImageView
     */
    public void displayImg(String url, int placeholder, int fallback, int roundingRadius, CornerType corners, String thumbUrl, RequestListener<Drawable> requestListener, ScaleType scaleType, int[] range, int[] blur, DiskCacheStrategy diskCacheStrategy, ImageView imageView){
        RequestBuilder<Drawable> mThumbUrl = null;
        // A null or empty thumbUrl means no thumbnail request is built.
        if (!TextUtils.isEmpty(thumbUrl)){//缩略图地址等于空，不生效
            //设置缩略图
            mThumbUrl = Glide.with(mContext).load(thumbUrl);
        }
        //设置占位图及零配图
        RequestOptions requestOptions = new RequestOptions().placeholder(placeholder).fallback(fallback).error(fallback);
        //设置ImageView显示类型
        if (scaleType != null){
            // Only these three types map to a Glide transformation. Any other ScaleType adds none,
            // and the ImageView's own scaleType decides the layout.
            switch (scaleType){
                case FIT_CENTER:
                    requestOptions = requestOptions.fitCenter();
                    break;

                case CENTER_CROP:
                    requestOptions = requestOptions.centerCrop();
                    break;

                case CENTER_INSIDE:
                    requestOptions = requestOptions.centerInside();
                    break;

                default: //这里只支持三种类型
                    break;
            }
        }
        //设置图片大小范围
        if (range != null  && range.length == 2){
            requestOptions = requestOptions.override(range[0], range[1]);
        }
        //是否跳过内存缓存
        requestOptions = requestOptions.skipMemoryCache(false);
        //圆角变化、高斯模糊
        requestOptions = withTransforms(requestOptions, scaleType, roundingRadius, corners, blur);
        requestOptions = requestOptions.diskCacheStrategy(diskCacheStrategy);
        //是否跳过内存缓存
        requestOptions = requestOptions.skipMemoryCache(false);
        //设置Url
        RequestBuilder<Drawable> fullUrl = Glide.with(mContext).load(url).apply(requestOptions);

        //设置监听器
        if (requestListener != null){
            fullUrl = fullUrl.listener(requestListener);
        }
        //判断此处给出一个缩略图
        if (mThumbUrl != null){
            fullUrl = fullUrl.thumbnail(mThumbUrl);
        }
        //显示图片
        fullUrl.into(imageView);
    }

    /**
     * @param context 当前上下文
     * @param url 网络资源路径
     * @param placeHolder 占位图和零配图片资源
     * @param imageView 目标ImageView
     */
    public static void displayCircleImg(Context context, String url, int placeHolder, ImageView imageView){
        //占位图和零配图及圆形
        RequestOptions requestOptions = new RequestOptions().placeholder(placeHolder).fallback(placeHolder).error(placeHolder)
                .centerCrop().skipMemoryCache(false).transform(new CircleCrop()).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);

        // The static methods take the caller's Context each time, so the load follows that Context
        // rather than the singleton's.
        Glide.with(context).load(url).apply(requestOptions).into(imageView);
    }
    /**
     * @param context 当前上下文
     * @param path  网络资源路径
     * @param placeholder  占位图和零配图片资源
     * @param roundingRedius 园角半径
     * @param corners View圆角的位置
     * @param thumbUrl 缩略图
     * @param requestListener 监听器
     * @param imageView 目标ImageView
     */
    public static void displayImg(Context context, Uri path, int placeholder, int roundingRedius, CornerType corners, String thumbUrl, RequestListener<Drawable> requestListener, int[] blurSize, ImageView imageView){
        RequestBuilder<Drawable> mThumbUrl = null;
        if (!TextUtils.isEmpty(thumbUrl)){//缩略图地址等于空，不生效
            //设置缩略图
            mThumbUrl = Glide.with(context).load(thumbUrl);
        }
        RequestOptions requestOptions = null;
        // Both branches use center crop and the same image for placeholder, fallback and error.
        // They differ only in the corner rounding.
        if (roundingRedius > 0){
            requestOptions = new RequestOptions().placeholder(placeholder).fallback(placeholder).error(placeholder)
                    .centerCrop().skipMemoryCache(false).transform(new MultiTransformation<Bitmap>(new CenterCrop(), new RoundedCornersTransformation(roundingRedius, 0, corners)));
        }else {
            requestOptions = new RequestOptions().placeholder(placeholder).fallback(placeholder).error(placeholder)
                    .centerCrop().skipMemoryCache(false);
        }
        //高斯模糊
        if (blurSize != null && blurSize.length == 2){
            BlurTransformation blurTransformation = new BlurTransformation(blurSize[0], blurSize[1]);
            requestOptions = roundingRedius > 0
                    ? requestOptions.transform(new MultiTransformation<Bitmap>(new CenterCrop(), new RoundedCornersTransformation(roundingRedius, 0, corners), blurTransformation))
                    : requestOptions.transform(blurTransformation);
        }
        // AUTOMATIC lets Glide pick what to cache on disk from the source of the data.
        requestOptions = requestOptions.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC); //默认网络中

        RequestBuilder<Drawable> requestBuilder = Glide.with(context).load(path).apply(requestOptions);

        if (requestListener != null){
            requestBuilder = requestBuilder.listener(requestListener);
        }

        if (mThumbUrl != null){
            requestBuilder = requestBuilder.thumbnail(mThumbUrl);
        }

        requestBuilder.into(imageView);
    }

    /**
     * @param context 当前上下文
     * @param resId  图片资源
     * @param roundingRedius 园角半径
     * @param corners View圆角的位置
     * @param requestListener 监听器
     * @param imageView 目标ImageView
     */
    public static void displayImg(Context context, int resId, ScaleType scaleType, RequestListener<Drawable> requestListener, int[] blurSize, int roundingRedius, CornerType corners, ImageView imageView){
        RequestOptions requestOptions = new RequestOptions().skipMemoryCache(false);
        // scaleType must not be null. A switch on a null enum throws NullPointerException, unlike
        // the instance method, which checks for null first.
        switch (scaleType){
            case FIT_CENTER:
                requestOptions = requestOptions.fitCenter();
                break;

            case CENTER_CROP:
                requestOptions = requestOptions.centerCrop();
                break;

            case CENTER_INSIDE:
                requestOptions = requestOptions.centerInside();
                break;

            default:
                break;
        }
        requestOptions = withTransforms(requestOptions, scaleType, roundingRedius, corners, blurSize);
        requestOptions = requestOptions.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC); //默认网络中
        RequestBuilder<Drawable> requestBuilder = Glide.with(context).load(resId).apply(requestOptions);
        if (requestListener != null){
            requestBuilder = requestBuilder.listener(requestListener);
        }
        requestBuilder.into(imageView);
    }

    /**
     * @param context 当前上下文
     * @param resId  图片资源
     * @param imageView 目标ImageView
     */
    public static void displayImg(Context context, int resId, ScaleType scaleType, ImageView imageView){
        RequestOptions requestOptions = new RequestOptions().skipMemoryCache(false);
        // scaleType must not be null here either, or the switch throws NullPointerException.
        switch (scaleType){
            case FIT_CENTER:
                requestOptions = requestOptions.fitCenter();
                break;

            case CENTER_CROP:
                requestOptions = requestOptions.centerCrop();
                break;

            case CENTER_INSIDE:
                requestOptions = requestOptions.centerInside();
                break;

            default:
                break;
        }
        requestOptions = requestOptions.diskCacheStrategy(DiskCacheStrategy.NONE);
        // asGif means resId must point to an animated GIF. Disk caching is off because the image
        // comes from local resources.
        Glide.with(context).asGif().load(resId).apply(requestOptions).into(imageView);
    }

    /**
     * 获取图片作为背景使用（设置成Bitmap）
     * @param context 当前上下文
     * @param path 网络资源路径
     * @param target 目标控件
     */
    public static void displayImg(Context context, String path, Target<Bitmap> target){
        // A null Context returns at once. Nothing is loaded and the target is never called back.
        if (context == null){
            return;
        }
        RequestOptions requestOptions = new RequestOptions().skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC );
        Glide.with(context).asBitmap().load(path).apply((requestOptions)).into(target);
    }

    /**
     * 获取图片作为背景使用（设置成Drawable）
     * @param context 当前上下文
     * @param path 网络资源路径
     * @param target 目标控件
     */
    public static void displayImg(Context context, String path, DrawableImageViewTarget target){
        // As above, a null Context skips the load with no callback.
        if (context == null){
            return;
        }
        // ALL caches both the source data and the decoded result on disk.
        RequestOptions requestOptions = new RequestOptions().skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(context).load(path).apply(requestOptions).into(target);
    }

    /**
     * 获取图片作为背景使用（设置成Bitmap）
     * @param context 当前上下文
     * @param path 网络资源路径
     * @param target 目标控件
     */
    public static void getPicWH(Context context, String path, SimpleTarget<Bitmap> target){
        // No RequestOptions are applied, so Glide's default caching is used. The Bitmap reaches
        // the target's callback.
        Glide.with(context).asBitmap().load(path).into(target);
    }

    /**
     * 获取图片作为背景使用（设置成Bitmap）
     * @param context 当前上下文
     * @param path 网络资源路径
     * @param target 目标控件
     */
    public static void getPicWH(Context context, String path, SimpleTarget<Bitmap> target, RequestListener<Bitmap> requestListener){
        Glide.with(context).asBitmap().load(path).listener(requestListener).into(target);
    }

    //圆角、高斯模糊与显示类型一起生效：后一次transform会替换前一次
    private static RequestOptions withTransforms(RequestOptions requestOptions, ScaleType scaleType, int roundingRadius, CornerType corners, int[] blur){
        List<Transformation<Bitmap>> list = new ArrayList<>();
        if (roundingRadius > 0){
            list.add(new RoundedCornersTransformation(roundingRadius, 0, corners));
        }
        if (blur != null && blur.length == 2){
            list.add(new BlurTransformation(blur[0], blur[1]));
        }
        if (list.isEmpty()){
            return requestOptions;
        }
        if (scaleType == ScaleType.FIT_CENTER) list.add(0, new FitCenter());
        else if (scaleType == ScaleType.CENTER_CROP) list.add(0, new CenterCrop());
        else if (scaleType == ScaleType.CENTER_INSIDE) list.add(0, new CenterInside());
        return requestOptions.transform(new MultiTransformation<>(list));
    }
}
