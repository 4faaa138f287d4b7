/*
 * Wraps Glide in a family of displayImg overloads that load a URL, content Uri, drawable resource
 * or GIF into an ImageView or a Glide target, with placeholder, scale type, rounded corners, blur,
 * thumbnail and listener options. Every instance overload fills in defaults and passes down, step
 * by step, to the twelve-argument displayImg, which assembles the RequestOptions and starts the
 * load. The static overloads build their own requests from a Context passed in. Rounding and blur
 * go through the private transform helper in every path that offers them, and it chains them after
 * a scale transformation.
 */
package com.nordalix.buscode.sdk.util.glide;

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

/**
 * 图片加载工具类
 */
public class ImageLoader {
    /**
     * Set by the first getInstance call and then returned unchanged, so it keeps that first
     * caller's Context for as long as the class stays loaded.
     */
    private static ImageLoader mInstance;

    /**
     * Every instance overload passes this to Glide.with, so their requests follow the lifecycle of
     * whatever context was stored here.
     */
    private Context mContext;

    /**
     * Only the first call's context is stored. Later calls return the same object and their
     * context argument has no effect.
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
     * Because the constructor is public, callers can also make separate instances bound to their
     * own context, apart from the shared one.
     */
    public ImageLoader(Context context) {
        this.mContext = context;
    }

    /**
     * 加载url图片，无圆角、无模糊、无外部监听器
     *
     * @param url
     * @param placeholderResId
     * @param imageView
     */
    public void displayImg(String url, int placeholderResId, ImageView imageView) {
        // The third argument, the placeholder id, fills the fallback slot, and 0 fills the corner
        // radius slot. With no blur either, transform adds nothing and only the centre crop
        // applies.
        displayImg(url, placeholderResId, placeholderResId, 0, RoundedCornersTransformation.CornerType.ALL,
                null, null, ImageView.ScaleType.CENTER_CROP, null, null, imageView);
    }

    /**
     * 加载url图片，无圆角、无缩略图、无模糊、有外部监听器
     *
     * @param url              加载原图的url
     * @param placeholderResId 占位符
     * @param imageView        imageview对象
     * @param scaleType        缩放方式
     * @param requestListener  调用者的监听器
     */
    public void displayImg(String url, int placeholderResId, ImageView imageView, ImageView.ScaleType scaleType,
                           RequestListener<Drawable> requestListener) {
        displayImg(url, placeholderResId, placeholderResId, 0, RoundedCornersTransformation.CornerType.ALL,
                null, requestListener, scaleType, null, null, imageView);
    }

    /**
     * fallbackResId is forwarded into the corner radius slot. For example, 12 yields CenterCrop
     * followed by RoundedCornersTransformation(12, 0, ALL), while 0 adds no rounding.
     */
    public void displayImg(String url, int placeholderResId, int fallbackResId, ImageView imageView) {
        displayImg(url, placeholderResId, placeholderResId, fallbackResId, RoundedCornersTransformation.CornerType.ALL,
                null, null, ImageView.ScaleType.CENTER_CROP, null, null, imageView);
    }

    /**
     * 加载url图片，无缩略图、无模糊、无外部监听器
     *
     * @param url              加载原图的url
     * @param placeholderResId 占位符
     * @param imageView        imageview对象
     * @param scaleType        缩放方式
     * @param fallbackResId    作为圆角大小传递
     */
    public void displayImg(String url, int placeholderResId, int fallbackResId, ImageView.ScaleType scaleType,
                           ImageView imageView) {
        displayImg(url, placeholderResId, placeholderResId, fallbackResId, RoundedCornersTransformation.CornerType.ALL,
                null, null, scaleType, null, null, imageView);
    }

    /**
     * 加载url图片，有圆角、有缩略图、无模糊、有外部监听器
     *
     * @param url              加载原图的url
     * @param placeholderResId 占位符
     * @param fallbackResId    作为圆角大小传递
     * @param cornerType       圆角类型，ALL：四周都有圆角，上面有圆角，TOP_LEFT：只有左上角有圆角
     * @param imageView        imageview对象
     * @param thumbnailUrl     缩略图url
     * @param requestListener  调用者的监听器
     */
    public void displayImg(String url, int placeholderResId, int fallbackResId,
                           RoundedCornersTransformation.CornerType cornerType, String thumbnailUrl,
                           RequestListener<Drawable> requestListener, ImageView imageView) {
        // Fixes the scale type at CENTER_CROP and passes on to the eight-argument overload.
        displayImg(url, placeholderResId, fallbackResId, cornerType, thumbnailUrl, requestListener,
                ImageView.ScaleType.CENTER_CROP, imageView);
    }

    /**
     * 加载url图片，无圆角、无缩略图、无模糊、无外部监听器
     *
     * @param url              加载原图的url
     * @param placeholderResId 占位符
     * @param imageView        imageview对象
     * @param scaleType        缩放方式 CENTER_CROP   CENTER_INSIDE   FIT_CENTER
     */
    public void displayImg(String url, int placeholderResId, ImageView.ScaleType scaleType,
                           ImageView imageView) {
        // A corner radius of 0 and no blur mean transform returns the options untouched, so only
        // the scale option chosen in the twelve-argument overload takes effect.
        displayImg(url, placeholderResId, 0, RoundedCornersTransformation.CornerType.ALL, null,
                null, scaleType, imageView);
    }

    /**
     * 加载url图片，有圆角、外部监听器、缩略图、无模糊
     *
     * @param url              加载原图的url
     * @param placeholderResId 占位符，同时作为失败时显示的图片
     * @param fallbackResId    作为圆角大小传递
     * @param cornerType       圆角类型，ALL：四周都有圆角，上面有圆角，TOP_LEFT：只有左上角有圆角
     * @param thumbnailUrl     缩略图url
     * @param requestListener  调用者的监听器
     * @param scaleType        缩放方式 CENTER_CROP   CENTER_INSIDE   FIT_CENTER
     * @param imageView        imageview对象
     */
    public void displayImg(String url, int placeholderResId, int fallbackResId,
                           RoundedCornersTransformation.CornerType cornerType, String thumbnailUrl,
                           RequestListener<Drawable> requestListener, ImageView.ScaleType scaleType,
                           ImageView imageView) {
        // The parameter list shifts one place here: placeholderResId is copied into the fallback
        // slot and fallbackResId moves into the corner radius slot of the eleven-argument
        // overload, with requestSize and blurParams left null.
        displayImg(url, placeholderResId, placeholderResId, fallbackResId, cornerType,
                thumbnailUrl, requestListener, scaleType, null, null, imageView);
    }

    /**
     * 加载url图片，有圆角、外部监听器、缩略图，使用RESOURCE硬盘缓存策略
     * fallbackResId、requestSize、blurParams不会传递，占位符同时作为失败时显示的图片
     *
     * @param url              加载原图的url
     * @param placeholderResId 占位符
     * @param fallbackResId    未使用
     * @param cornerRadius     圆角大小
     * @param cornerType       圆角类型，ALL：四周都有圆角，上面有圆角，TOP_LEFT：只有左上角有圆角
     * @param thumbnailUrl     缩略图url
     * @param requestListener  调用者的监听器
     * @param scaleType        缩放方式 CENTER_CROP   CENTER_INSIDE   FIT_CENTER
     * @param requestSize      未使用
     * @param blurParams       未使用
     * @param imageView        imageview对象
     */
    public void displayImg(String url, int placeholderResId, int fallbackResId,
                           int cornerRadius, RoundedCornersTransformation.CornerType cornerType, String thumbnailUrl,
                           RequestListener<Drawable> requestListener, ImageView.ScaleType scaleType,
                           int[] requestSize, int[] blurParams, ImageView imageView) {

        // With RESOURCE, Glide writes the decoded and transformed image to disk rather than the
        // original source data. Because blurParams are dropped on this path, no blur is ever
        // applied through the shorter overloads.
        displayImg(url, placeholderResId, placeholderResId, cornerRadius, cornerType,
                thumbnailUrl, requestListener, scaleType, null,
                null,
                DiskCacheStrategy.RESOURCE,
                imageView);
    }

    /**
     * 加载url图片，有圆角、外部监听器、缩略图、模糊
     *
     * @param url              加载原图的url
     * @param placeholderResId 占位符
     * @param fallbackResId    null url时显示的图片
     * @param cornerRadius     圆角大小
     * @param cornerType       圆角类型，ALL：四周都有圆角，上面有圆角，TOP_LEFT：只有左上角有圆角
     * @param thumbnailUrl     缩略图url
     * @param requestListener  调用者的监听器
     * @param scaleType        缩放方式 CENTER_CROP   CENTER_INSIDE   FIT_CENTER
     * @param requestSize      期望加载大小
     * @param blurParams       模糊的半径和采样，如new int[]{25, 4}, 大约采样25*25个像素，25：值越大越模糊(1-25)，4：值越大越陡峭(1-4)
     * @param diskCacheStrategy 缓存的硬盘策略
     * @param imageView        imageview对象
     */
    public void displayImg(String url, int placeholderResId, int fallbackResId,
                           int cornerRadius, RoundedCornersTransformation.CornerType cornerType, String thumbnailUrl,
                           RequestListener<Drawable> requestListener, ImageView.ScaleType scaleType,
                           int[] requestSize, int[] blurParams, DiskCacheStrategy diskCacheStrategy, ImageView imageView) {

        // The thumbnail is a separate request with no options applied to it here, so it carries
        // none of the placeholder, size or corner settings built below.
        RequestBuilder<Drawable> thumbnailRequest = null;
        // TextUtils.isEmpty is true for both null and "", so either one skips the thumbnail.
        if (!TextUtils.isEmpty(thumbnailUrl)) {
            thumbnailRequest = Glide.with(mContext).load(thumbnailUrl);
        }

        // 占位、异常处理等选项
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(placeholderResId)
                .fallback(fallbackResId)
                .error(fallbackResId);

        // A null scaleType or any value other than the three handled, such as FIT_XY, adds no
        // scale option here.
        if (null != scaleType) {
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
            }
        }

        // 大小选项
        if (null != requestSize && requestSize.length == 2) {
            // Used only when the array has exactly two elements, read as width then height in
            // pixels, for example {300, 200}. A null array or any other length leaves the size to
            // the target view.
            requestOptions = requestOptions.override(requestSize[0], requestSize[1]);
        }

        // 缓存选项
        requestOptions = requestOptions.skipMemoryCache(false);

        // 圆角、模糊选项
        requestOptions = transform(requestOptions, scaleType, cornerRadius, cornerType, blurParams);

        // 缓存选项
        requestOptions = requestOptions.diskCacheStrategy(diskCacheStrategy).skipMemoryCache(false);

        // 参数都生成好后，load默认的link，生成RequestBuilder
        RequestBuilder<Drawable> requestBuilder = Glide.with(mContext)
                .load(url)
                .apply(requestOptions);

        // 额外的监听器处理
        if (null != requestListener) {
            // The listener is attached to the main request, so it reports the full image's success
            // or failure, not the thumbnail's.
            requestBuilder = requestBuilder.listener(requestListener);
        }

        // 缩略图处理，缩略图的url放前一步处理
        if (null != thumbnailRequest) {
            // Glide shows the thumbnail result while the main image is still loading and replaces
            // it once the full image is ready.
            requestBuilder.thumbnail(thumbnailRequest).into(imageView);
        } else {
            requestBuilder.into(imageView);
        }
    }

    /**
     * 加载圆形图片，无模糊、无外部监听器、无缩略图
     *
     * @param context
     * @param path             图片地址
     * @param placeHolderResId 占位符
     * @param imageView
     */
    public static void displayCircleImg(Context context, String path, int placeHolderResId, ImageView imageView) {
        // One resource id serves as placeholder, error image and fallback, so a null path also
        // shows it. The circular shape comes from the CircleCrop transformation.
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(placeHolderResId)
                .fallback(placeHolderResId)
                .error(placeHolderResId)
                .centerCrop()
                .skipMemoryCache(false) //是否跳过内存缓存，
                .transform(new CircleCrop()) //圆形
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
        // Uses the context passed in, not a stored one, so this works without getInstance.
        Glide.with(context).load(path).apply(requestOptions).into(imageView);
    }

    /**
     * 加载uri图片，有圆角、有外部监听器、有缩略图、有模糊
     *
     * @param context
     * @param uri              图片地址 content:开头
     * @param placeHolderResId 占位符
     * @param cornerRadius     圆角大小
     * @param cornerType       圆角类型
     * @param thumbnailUrl     缩略图url
     * @param requestListener  调用者的监听器
     * @param blurParams       模糊的半径和采样
     * @param imageView        imageview
     */
    public static void displayImg(Context context, Uri uri, int placeHolderResId, int cornerRadius,
                                  RoundedCornersTransformation.CornerType cornerType, String thumbnailUrl,
                                  RequestListener<Drawable> requestListener, int[] blurParams,
                                  ImageView imageView) {
        // As in the instance path, the thumbnail request gets none of the options set up below.
        RequestBuilder<Drawable> thumbnailRequest = null;
        if (!TextUtils.isEmpty(thumbnailUrl)) {
            thumbnailRequest = Glide.with(context).load(thumbnailUrl);
        }

        // Scale is fixed to centre crop, and CENTER_CROP is also passed to transform, so any
        // rounding or blur is chained after a CenterCrop.
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(placeHolderResId)
                .fallback(placeHolderResId)
                .error(placeHolderResId)
                .centerCrop()
                .skipMemoryCache(false);//是否跳过内存缓存，

        // 圆角、模糊选项
        requestOptions = transform(requestOptions, ImageView.ScaleType.CENTER_CROP, cornerRadius, cornerType, blurParams);

        // With AUTOMATIC, Glide decides what to write to disk based on where the data came from.
        requestOptions = requestOptions.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);// 缓存策略

        // Loads from the Uri itself; a null uri shows the placeholder through the fallback option.
        RequestBuilder<Drawable> requestBuilder = Glide.with(context).load(uri).apply(requestOptions);
        if (null != requestListener) {
            requestBuilder = requestBuilder.listener(requestListener);
        }

        // 缩略图处理，缩略图的url放前一步处理
        if (null != thumbnailRequest) {
            requestBuilder.thumbnail(thumbnailRequest).into(imageView);
        } else {
            requestBuilder.into(imageView);
        }
    }

    /**
     * 加载本地图片，有圆角、外部监听器、无缩略图、模糊
     *
     * @param context
     * @param placeholderResId 要加载的图片资源id
     * @param scaleType        缩放方式 CENTER_CROP   CENTER_INSIDE   FIT_CENTER
     * @param requestListener  调用者的监听器
     * @param blurParams       模糊的半径和采样，如new int[]{25, 4}, 大约采样25*25个像素，25：值越大越模糊(1-25)，4：值越大越陡峭(1-4)
     * @param cornerRadius     圆角大小
     * @param cornerType       圆角类型
     * @param imageView
     */
    public static void displayImg(Context context, int placeholderResId,
                                  ImageView.ScaleType scaleType, RequestListener<Drawable> requestListener,
                                  int[] blurParams, int cornerRadius, RoundedCornersTransformation.CornerType cornerType,
                                  ImageView imageView) {
        // Here the resource id is the image to load, and no placeholder, error or fallback image
        // is set.
        RequestOptions requestOptions = new RequestOptions().skipMemoryCache(false);

        // scaleType must not be null, because a switch on a null enum throws NullPointerException
        // before any load starts.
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
        }

        // 圆角、模糊选项
        requestOptions = transform(requestOptions, scaleType, cornerRadius, cornerType, blurParams);

        // 缓存选项
        requestOptions = requestOptions.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);

        // 参数都生成好后，load默认的link，生成RequestBuilder
        RequestBuilder<Drawable> requestBuilder = Glide.with(context)
                .load(placeholderResId)
                .apply(requestOptions);
        // 额外的监听器处理
        if (null != requestListener) {
            // The listener receives the load result for the resource image before it is set on the
            // view.
            requestBuilder = requestBuilder.listener(requestListener);
        }
        // 加载
        requestBuilder.into(imageView);
    }

    /**
     * GIF加载，无裁剪
     *
     * @param context
     * @param placeholderResId 要加载的GIF资源id
     * @param scaleType        缩放方式 CENTER_CROP   CENTER_INSIDE   FIT_CENTER
     * @param imageView
     */
    public static void displayImg(Context context, int placeholderResId, ImageView.ScaleType scaleType,
                                  ImageView imageView) {
        // GIF path: only scale options and caching are set, with no rounding, blur or listener.
        RequestOptions requestOptions = new RequestOptions().skipMemoryCache(false);

        // A null scaleType throws NullPointerException here, as in the overload above.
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
        }

        // 不缓存选项
        requestOptions = requestOptions.diskCacheStrategy(DiskCacheStrategy.NONE);

        // 参数都生成好后，load默认的link，生成RequestBuilder
        RequestBuilder<GifDrawable> requestBuilder = Glide.with(context)
                .asGif()
                .load(placeholderResId)
                .apply(requestOptions);
        // 加载
        requestBuilder.into(imageView);
    }

    /**
     * Glide加载图片 转为bitmap, 对bitmap进行操作
     *
     * @param context : Activity
     * @param path    : 图片路径  : {@link Target}
     */
    public static void displayImg(Context context, String path, Target<Bitmap> target) {
        // A null context returns without starting a load, so the target never gets a callback.
        if (null == context) {
            return;
        }

        RequestOptions requestOptions = new RequestOptions()
                .skipMemoryCache(false)//false:允许使用内存缓存
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)//自动选择硬盘的缓存策略
        ;

        // asBitmap decodes to a Bitmap, so the target always receives a still image, including
        // from a GIF source.
        Glide.with(context)
                .asBitmap()
                .load(path)
                .apply(requestOptions)
                .into(target);
    }

    /**
     * Glide加载图片 转为 DrawableImageViewTarget
     *
     * @param context : Activity
     * @param path    : 图片路径
     */
    public static void displayImg(Context context, String path, DrawableImageViewTarget target) {
        // Same null-context early return as above: the target is simply never called.
        if (null == context) {
            return;
        }

        RequestOptions requestOptions = new RequestOptions()
                .skipMemoryCache(false)//false:允许使用内存缓存
                .diskCacheStrategy(DiskCacheStrategy.ALL);//全部硬盘的缓存策略

        // ALL writes both the original data and the transformed resource to disk.
        Glide.with(context)
                .load(path)
                .apply(requestOptions)
                .into(target);
    }

    /**
     * Glide加载bitmap
     *
     * @param path : 图片路径
     */
    public static void getPicWH(Context context, String path, SimpleTarget<Bitmap> target) {
        // No options are applied, so Glide's default caching is used and no transformation runs
        // before the Bitmap reaches the target.
        Glide.with(context)
                .asBitmap()
                .load(path)
                .into(target);

    }


    /**
     * Glide加载bitmap
     *
     * @param path : 图片路径
     */
    public static void getPicWH(Context context, String path, SimpleTarget<Bitmap> target, RequestListener<Bitmap> listener) {
        // If the listener's onResourceReady or onLoadFailed returns true, Glide treats the event
        // as handled and does not pass it on to the target.
        Glide.with(context)
                .asBitmap()
                .load(path)
                .listener(listener)
                .into(target);
    }

    /**
     * Each transform call replaces the one before it, so the scale type's transformation, the
     * rounding and the blur are applied together, in that order.
     */
    private static RequestOptions transform(RequestOptions requestOptions, ImageView.ScaleType scaleType,
                                            int cornerRadius, RoundedCornersTransformation.CornerType cornerType,
                                            int[] blurParams) {
        // 圆角选项
        List<Transformation<Bitmap>> transformations = new ArrayList<>();
        // A radius of 0 or less adds no rounding. Margin 0 keeps the rounded edge on the bitmap
        // border, and cornerType picks which corners: for example, 16 with TOP rounds only the top
        // two corners.
        if (cornerRadius > 0) {
            transformations.add(new RoundedCornersTransformation(cornerRadius, 0, cornerType));
        }

        // 模糊选项，需要在最后一个transform调用
        if (null != blurParams && blurParams.length == 2) {
            // blurParams[0] is the blur radius and [1] is the sampling. Arrays of any other length
            // are ignored without error.
            transformations.add(new BlurTransformation(blurParams[0], blurParams[1]));
        }
        // With neither rounding nor blur there is nothing to chain, so the options keep only the
        // scale option the caller already set.
        if (transformations.isEmpty()) {
            return requestOptions;
        }
        // The scale transformation goes in at index 0 so it runs first. For example, CENTER_CROP,
        // radius 16 and blur {25, 4} give CenterCrop, then RoundedCorners, then Blur. With a null
        // or unhandled scale type, rounding and blur work on the bitmap as decoded.
        if (null != scaleType) {
            switch (scaleType) {
                case FIT_CENTER:
                    transformations.add(0, new FitCenter());
                    break;
                case CENTER_CROP:
                    transformations.add(0, new CenterCrop());
                    break;
                case CENTER_INSIDE:
                    transformations.add(0, new CenterInside());
                    break;
            }
        }
        // MultiTransformation runs the list in order, each step taking the previous step's output
        // bitmap.
        return requestOptions.transform(new MultiTransformation<Bitmap>(transformations));
    }
}
