/*
 * Builds Glide requests that load an image into an ImageView or a custom target, from a URL, Uri
 * or resource id. Each instance displayImg overload fills in defaults and funnels into the
 * twelve-argument version, which uses the Context held by the singleton. The static methods take a
 * Context on every call instead. Each request gets RequestOptions for its placeholder and error
 * images, scale type, size and disk cache. applyTransforms stacks scaling, rounded corners and
 * blur into one transformation.
 */
package com.nordalix.bustravel.sdk.util.glide;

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

    private static ImageLoader mInstance;
    private Context mContext;

    /**
     * Later calls ignore their argument and return the instance bound to the Context from the
     * first call. The constructor is public, so separate instances can also be made with their own
     * Context.
     */
    public static ImageLoader getInstance(Context mContext) {
        if (mInstance == null) {
            synchronized (ImageLoader.class) {
                if (mInstance == null) {
                    mInstance = new ImageLoader(mContext);
                }
            }
        }
        return mInstance;
    }

    public ImageLoader(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Uses errorHoderResId for the placeholder, fallback and error images alike, with no rounded
     * corners and centre crop.
     */
    public void displayImg(String imgUrl, int errorHoderResId, ImageView imageView) {
        displayImg(imgUrl, errorHoderResId, errorHoderResId, 0, RoundedCornersTransformation.CornerType.ALL, null, null, ImageView.ScaleType.CENTER_CROP, null, null, imageView);
    }

    /**
     * Same as above, but with a scale type chosen by the caller and an optional listener told when
     * the load succeeds or fails.
     */
    public void displayImg(String imgUrl, int errorHoderResId, ImageView imageView, ImageView.ScaleType scaleType, RequestListener<Drawable> listener) {
        displayImg(imgUrl, errorHoderResId, errorHoderResId, 0, RoundedCornersTransformation.CornerType.ALL, null, listener, scaleType, null, null, imageView);
    }

    /**
     * Rounds all four corners by radius. A radius of 0 gives square corners.
     */
    public void displayImg(String imgUrl, int placeHoderResId, int radius, ImageView imageView) {
        displayImg(imgUrl, placeHoderResId, placeHoderResId, radius, RoundedCornersTransformation.CornerType.ALL, null, null, ImageView.ScaleType.CENTER_CROP, null, null, imageView);
    }

    public void displayImg(String imgUrl, int placeHoderResId, int radius, ImageView.ScaleType scaleType, ImageView imageView) {
        displayImg(imgUrl, placeHoderResId, placeHoderResId, radius, RoundedCornersTransformation.CornerType.ALL, null, null, scaleType, null, null, imageView);
    }

    /**
     * Passes on centre crop to the eight-argument overload, which also reuses the placeholder as
     * the error image.
     */
    public void displayImg(String imgUrl, int placeHoderResId, int radius, RoundedCornersTransformation.CornerType cornerType, String thumbnali, RequestListener<Drawable> requestListener, ImageView imageView) {
        displayImg(imgUrl, placeHoderResId, radius, cornerType, thumbnali, requestListener, ImageView.ScaleType.CENTER_CROP, imageView);
    }

    public void displayImg(String imgUrl, int placeHoderResId, ImageView.ScaleType scaleType, ImageView imageView) {
        displayImg(imgUrl, placeHoderResId, 0, RoundedCornersTransformation.CornerType.ALL, null, null, scaleType, imageView);
    }

    public void displayImg(String imgUrl, int placeHoderResId, int radius, RoundedCornersTransformation.CornerType cornerType, String thumbnali, RequestListener<Drawable> requestListener, ImageView.ScaleType scaleType, ImageView imageView) {
        displayImg(imgUrl, placeHoderResId, placeHoderResId, radius, cornerType, thumbnali, requestListener, scaleType, null, null, imageView);
    }

    /**
     * Sets the disk cache to RESOURCE by default, which stores the transformed result rather than
     * the source data.
     */
    public void displayImg(String imgUrl, int placeHoderResId, int errorResId, int radius, RoundedCornersTransformation.CornerType cornerType, String thumbnali, RequestListener<Drawable> requestListener, ImageView.ScaleType scaleType, int[] overrideArray, int[] blurParam, ImageView imageView) {
        displayImg(imgUrl, placeHoderResId, errorResId, radius, cornerType, thumbnali, requestListener, scaleType, overrideArray, blurParam, DiskCacheStrategy.RESOURCE, imageView);
    }



    /**
     * Builds the options in a fixed order: images, scale type, optional size, extra transforms,
     * then caching. The listener and thumbnail are added to the final builder, and into() starts
     * the load.
     */
    public void displayImg(String imgUrl, int placeHoderResId, int errorResId, int radius, RoundedCornersTransformation.CornerType cornerType, String thumbnali, RequestListener<Drawable> requestListener, ImageView.ScaleType scaleType, int[] overrideArray, int[] blurParam, DiskCacheStrategy cacheStrategyParam, ImageView imageView) {

        RequestBuilder<Drawable> thumbReq = null;
        // The thumbnail request gets none of the options below, so it is drawn without the
        // scaling, corners or blur of the main image.
        if (!TextUtils.isEmpty(thumbnali)) {
            thumbReq = Glide.with(mContext).load(thumbnali);
        }


        // The placeholder shows while loading, the fallback when imgUrl is null, and the error
        // image when the load fails.
        RequestOptions options = new RequestOptions().placeholder(placeHoderResId).fallback(errorResId).error(errorResId);
        // A null scale type, or any value other than these three, sets no scaling transform here.
        if (scaleType != null) {
            switch (scaleType){
                case FIT_CENTER:
                    options = options.fitCenter();
                    break;
                case CENTER_CROP:
                    options = options.centerCrop();
                    break;
                case CENTER_INSIDE:
                    options = options.centerInside();
                    break;
            }
        }

        // Only an array of exactly two values, width then height, resizes the decode. For example,
        // {200, 100} asks for 200 by 100 pixels, and any other length is ignored.
        if (overrideArray != null && overrideArray.length == 2) {
            options = options.override(overrideArray[0], overrideArray[1]);
        }
        options = options.skipMemoryCache(false);
        // A radius of 0 or less means no rounded corners.
        // Only a two-value array is used, passed to BlurTransformation in order as [radius,
        // sampling].
        options = applyTransforms(options, scaleType, radius, cornerType, blurParam);
        options = options.diskCacheStrategy(cacheStrategyParam).skipMemoryCache(false);



        // Every request uses mContext from the first getInstance call, whichever screen holds the
        // ImageView.
        RequestBuilder<Drawable> requestBuilder = Glide.with(mContext).load(imgUrl).apply(options);
        if (requestListener != null) {
            requestBuilder = requestBuilder.listener(requestListener);
        }
        if (thumbReq != null) {
            requestBuilder = requestBuilder.thumbnail(thumbReq);
        }

        requestBuilder.into(imageView);

    }



    /**
     * 图片加载，具体的请求参数请参考Options中的配置，如果有需要可以自定义自己的配置
     *
     * @param context   上下文
     * @param imgUrl    资源图片
     * @param errorResId 加载错误资源图片
     * @param imageView 目标ImageView控件
     */
    public static void displayCircleImg(Context context, String imgUrl, int errorResId, ImageView imageView) {


        // errorResId also serves as the placeholder and as the fallback for a null imgUrl.
        RequestOptions options = new RequestOptions().placeholder(errorResId).fallback(errorResId).error(errorResId);
        options = options.centerCrop();

        options = options.skipMemoryCache(false);

        options = options.transform(new CircleCrop());
        /*
         *DiskCacheStrategy.NONE：表示不缓存任何内容。
         *DiskCacheStrategy.DATA：表示只缓存原始图片。
         *DiskCacheStrategy.RESOURCE：表示只缓存转换过后的图片。
         *DiskCacheStrategy.ALL：表示既缓存原始图片，也缓存转换过后的图片。
         *DiskCacheStrategy.AUTOMATIC：表示让Glide根据图片资源智能地选择使用哪一种缓存策略（默认选项）。
         */
        options = options.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);


        RequestBuilder<Drawable> requestBuilder = Glide.with(context).load(imgUrl).apply(options);

        requestBuilder.into(imageView);

    }

    /**
     * Loads from a Uri and always uses centre crop. Rounded corners and blur come from
     * applyTransforms, and an optional thumbnail loads from its string path.
     */
    public static void displayImg(Context context, Uri imgUri, int errorResId, int radius, RoundedCornersTransformation.CornerType cornerType, String thumbnali, RequestListener<Drawable> requestListener, int[] blurParam, ImageView imageView) {

        RequestBuilder<Drawable> thumbReq = null;
        if (!TextUtils.isEmpty(thumbnali)) {
            thumbReq = Glide.with(context).load(thumbnali);
        }

        RequestOptions options = new RequestOptions().placeholder(errorResId).fallback(errorResId).error(errorResId);
        options = options.centerCrop();

        options = options.skipMemoryCache(false);
        options = applyTransforms(options, ImageView.ScaleType.CENTER_CROP, radius, cornerType, blurParam);
        options = options.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);




        RequestBuilder<Drawable> requestBuilder = Glide.with(context).load(imgUri).apply(options);
        if (requestListener != null) {
            requestBuilder = requestBuilder.listener(requestListener);
        }
        if (thumbReq != null) {
            requestBuilder = requestBuilder.thumbnail(thumbReq);
        }

        requestBuilder.into(imageView);

    }

    /**
     * scaleType must not be null, because a switch on a null enum throws NullPointerException.
     * This resource load sets no placeholder or error image.
     */
    public static void displayImg(Context context, int imgResId, ImageView.ScaleType scaleType, RequestListener<Drawable> listener, int[] blurParam,
                                  int topLeftRightSideRadius, RoundedCornersTransformation.CornerType cornerType, ImageView imageView) {



        RequestOptions options = new RequestOptions();
        options = options.skipMemoryCache(false);
        switch (scaleType){
            case FIT_CENTER:
                options = options.fitCenter();
                break;
            case CENTER_CROP:
                options = options.centerCrop();
                break;
            case CENTER_INSIDE:
                options = options.centerInside();
                break;
        }

        options = applyTransforms(options, scaleType, topLeftRightSideRadius, cornerType, blurParam);

        options = options.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);


        RequestBuilder<Drawable> requestBuilder = Glide.with(context).load(imgResId).apply(options);
        if (listener != null) {
            requestBuilder = requestBuilder.listener(listener);
        }


        requestBuilder.into(imageView);

    }

    /**
     * Plays the resource as an animated GIF. DiskCacheStrategy.NONE writes nothing to disk, and
     * scaleType must not be null for the switch below.
     */
    public static void displayImg(Context context, int imgResId, ImageView.ScaleType scaleType, ImageView imageView) {

        RequestOptions options = new RequestOptions();
        options = options.skipMemoryCache(false);
        switch (scaleType){
            case FIT_CENTER:
                options = options.fitCenter();
                break;
            case CENTER_CROP:
                options = options.centerCrop();
                break;
            case CENTER_INSIDE:
                options = options.centerInside();
                break;
        }


        options = options.diskCacheStrategy(DiskCacheStrategy.NONE);


        RequestBuilder<GifDrawable> requestBuilder = Glide.with(context).asGif().load(imgResId).apply(options);

        requestBuilder.into(imageView);

    }

    public static void displayImg(Context context, String imgUrl, Target<Bitmap> bitmapTarget) {

        // A null context returns without starting any load.
        if (context == null) { return; }

        RequestOptions options = new RequestOptions();
        options = options.skipMemoryCache(false);
        options = options.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);


        Glide.with (context).asBitmap().load(imgUrl).apply(options).into(bitmapTarget); //下载一次就行了，后续使用的时候会直接缓存过

    }

    public static void displayImg(Context context, String imgUrl, DrawableImageViewTarget drawableTarget) {
        if (context == null) { return; }


        RequestOptions options = new RequestOptions();
        options = options.skipMemoryCache(false);
        // ALL stores both the downloaded data and the transformed result on disk.
        options = options.diskCacheStrategy(DiskCacheStrategy.ALL);


        Glide.with (context).load(imgUrl).apply(options).into(drawableTarget);


    }

    /**
     * Delivers the decoded Bitmap to simpleTarget with no extra options, and the caller reads what
     * it needs from it.
     */
    public static void getPicWH(Context context, String imgUrl, SimpleTarget<Bitmap> simpleTarget) {

        Glide.with (context).asBitmap().load(imgUrl).into(simpleTarget);

    }

    /**
     * requestListener is called before the target. If it returns true, the target is not handed
     * the result.
     */
    public static void getPicWH(Context context, String url, SimpleTarget<Bitmap> simpleTarget, RequestListener<Bitmap> requestListener) {

        Glide.with(context).asBitmap().load(url).listener(requestListener).into(simpleTarget);

    }

    /**
     * Collects the scale transform, then rounded corners, then blur, in that order. They are
     * applied as one MultiTransformation. The scale step is repeated here because transform()
     * replaces the scaling set earlier on the options. Example: CENTER_CROP, radius 8 and no blur
     * give [CenterCrop, RoundedCorners 8]. The size 2 is greater than scaleCount 1, so the list is
     * applied. With radius 0 and no blur, nothing is added, and the options come back unchanged
     * with their earlier scaling.
     */
    private static RequestOptions applyTransforms(RequestOptions options, ImageView.ScaleType scaleType, int radius, RoundedCornersTransformation.CornerType cornerType, int[] blurParam) {
        List<Transformation<Bitmap>> list = new ArrayList<>();
        if (scaleType == ImageView.ScaleType.FIT_CENTER) {
            list.add(new FitCenter());
        } else if (scaleType == ImageView.ScaleType.CENTER_CROP) {
            list.add(new CenterCrop());
        } else if (scaleType == ImageView.ScaleType.CENTER_INSIDE) {
            list.add(new CenterInside());
        }
        int scaleCount = list.size();
        if (radius > 0) {
            list.add(new RoundedCornersTransformation(radius, 0, cornerType)); //半径，外边距，圆角配置
        }
        if (blurParam != null && blurParam.length == 2) {
            list.add(new BlurTransformation(blurParam[0], blurParam[1]));
        }
        return list.size() > scaleCount ? options.transform(new MultiTransformation<>(list)) : options;
    }

}
