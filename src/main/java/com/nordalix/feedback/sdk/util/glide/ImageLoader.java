package com.nordalix.feedback.sdk.util.glide;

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
 * <p>
 * 描述：图片加载库：ImageLoader
 *
 */
public class ImageLoader {

    // 单例
    private static ImageLoader mInstance;

    private Context mContext;

    /**
     * The first caller's application context is kept for every later request through this instance; the
     * context passed on later calls is ignored.
     */
    public static ImageLoader getInstance(Context context) {
        // 双重检查加锁
        if (mInstance == null) {
            synchronized (ImageLoader.class) {
                if (mInstance == null) {
                    mInstance = new ImageLoader(context.getApplicationContext());
                }
            }
        }
        return mInstance;
    }

    public ImageLoader(Context context) {
        this.mContext = context;
    }

    /**
     * 加载原图
     *
     * @param imgUrl      图片地址，null时显示占位图
     * @param placeHolder 提示占位图
     * @param iv
     */
    public void displayImg(String imgUrl, int placeHolder, ImageView iv) {
        // 原图
        displayImg(imgUrl, placeHolder, placeHolder, 0, RoundedCornersTransformation.CornerType.ALL, null, null, ImageView.ScaleType.CENTER_CROP, null, null, iv);
    }


    /**
     * 加载原图，指定缩放方式和监听
     *
     * @param imgUrl
     * @param placeHolder
     * @param iv
     */
    public void displayImg(String imgUrl, int placeHolder, ImageView iv, ImageView.ScaleType scaleType, RequestListener<Drawable> requestListener) {
        // 原图
        displayImg(imgUrl, placeHolder, placeHolder, 0, RoundedCornersTransformation.CornerType.ALL, null, requestListener, scaleType, null, null, iv);
    }

    /**
     * 加载圆角图片，ImageView.ScaleType是CENTER_CROP方式
     *
     * @param imgUrl       图片地址，null时显示占位图
     * @param placeHolder  提示占位图
     * @param defaultRadiu 圆角半径
     * @param iv
     */
    public void displayImg(String imgUrl, int placeHolder, int defaultRadiu, ImageView iv) {
        // The placeholder also serves as the error and fallback image; the scale type is fixed to
        // CENTER_CROP.
        displayImg(imgUrl, placeHolder, placeHolder, defaultRadiu, RoundedCornersTransformation.CornerType.ALL, null, null, ImageView.ScaleType.CENTER_CROP, null, null, iv);
    }


    /**
     * Same as above, but with the caller's scale type.
     */
    public void displayImg(String imgUrl, int placeHolder, int defaultRadiu, ImageView.ScaleType scaleType, ImageView iv) {
        displayImg(imgUrl, placeHolder, placeHolder, defaultRadiu, RoundedCornersTransformation.CornerType.ALL, null, null, scaleType, null, null, iv);
    }

    /**
     * 加载圆角图片，ImageView.ScaleType是CENTER_CROP方式
     *
     * @param imgUrl      图片地址，null时显示占位图
     * @param placeHolder 提示占位图
     * @param defaultRadiu 圆弧度
     * @param iv
     */
    public void displayImg(String imgUrl, int placeHolder, int defaultRadiu, RoundedCornersTransformation.CornerType cornerType, String previousCover, RequestListener<Drawable> requestListener, ImageView iv) {
        // 非原图
        displayImg(imgUrl, placeHolder, defaultRadiu, cornerType, previousCover, requestListener, ImageView.ScaleType.CENTER_CROP, iv);
    }

    /**
     * 加载原图，ImageView.ScaleType是指定方式
     *
     * @param imgUrl      图片地址，null时显示占位图
     * @param placeHolder 提示占位图
     * @param scaleType
     * @param iv
     */
    public void displayImg(String imgUrl, int placeHolder, ImageView.ScaleType scaleType, ImageView iv) {
        // 原图
        displayImg(imgUrl, placeHolder, 0, RoundedCornersTransformation.CornerType.ALL, null, null, scaleType, iv);
    }

    /**
     * 加载圆角图片
     *
     * @param imgUrl      图片地址，null时显示占位图
     * @param placeHolder 提示占位图
     * @param defaultRadiu 圆弧度
     * @param scaleType
     * @param imageView
     */
    public void displayImg(String imgUrl, int placeHolder, int defaultRadiu, RoundedCornersTransformation.CornerType cornerType, String previousCover, RequestListener<Drawable> requestListener, ImageView.ScaleType scaleType, ImageView imageView) {
        // 非原图
        displayImg(imgUrl, placeHolder, placeHolder, defaultRadiu, cornerType, previousCover, requestListener, scaleType, null, null, imageView);
    }

    /**
     * 加载图片处理方法
     *
     * @param imgUrl        图片地址不可以为空，TextUtils.isEmpty($imgUrl)=false
     * @param placeHolder   提示占位图
     * @param error         图片加载失败的占位图
     * @param defaultRadiu  圆角半径
     * @param previousCover 指定前一张图
     * @param scaleType
     * @param overrideSize
     * @param blurSize      数组格式：[高斯模糊强度:[数字高-->朦胧度高;数字小-->朦胧度低]，图片像素缩放比例]
     * @param imageView
     */
    public void displayImg(String imgUrl, int placeHolder, int error, int defaultRadiu, RoundedCornersTransformation.CornerType cornerType, String previousCover, RequestListener<Drawable> requestListener, ImageView.ScaleType scaleType, int[] overrideSize, int[] blurSize, ImageView imageView) {
        // Defaults the disk cache to RESOURCE, which stores only the decoded, transformed result
        // and not the source data.
        displayImg(imgUrl, placeHolder, error, defaultRadiu, cornerType, previousCover, requestListener, scaleType, overrideSize, blurSize, DiskCacheStrategy.RESOURCE, imageView);
    }

    /**
     * 加载图片处理方法
     *
     * @param imgUrl        图片地址不可以为空，TextUtils.isEmpty($imgUrl)=false
     * @param placeHolder   提示占位图
     * @param error         图片加载失败的占位图
     * @param dw            圆角半径
     * @param cornerType    图片圆角位置
     * @param previousCover 指定前一张图
     * @param scaleType     缩放方式
     * @param dimension     图片显示的像素大小[宽,高](注意：注意oom)
     * @param fuzzyValue    数组格式：[高斯模糊强度:[数字高-->朦胧度高;数字小-->朦胧度低]，图片像素缩放比例]
     * @param diskCacheStrategy
     * @param targetView    指定ImageView父亲
     */
    public void displayImg(String imgUrl, int placeHolder, int error, int dw, RoundedCornersTransformation.CornerType cornerType, String previousCover, RequestListener<Drawable> requestListener, ImageView.ScaleType scaleType, int[] dimension, int[] fuzzyValue, DiskCacheStrategy diskCacheStrategy, ImageView targetView) {
        // 前一张图地址
        RequestBuilder<Drawable> previous = null;
        // A null or empty previousCover means no thumbnail is shown while loading.
        if (!TextUtils.isEmpty(previousCover)) {
            previous = Glide.with(mContext).load(previousCover);
        }

        // 配置 RequestOptions
        RequestOptions options = new RequestOptions()
                .placeholder(placeHolder)                // 占位图
                .fallback(error)                         // url为空的时候,显示的图片
                .error(error);                           // 图片加载失败后，显示的图片

        // 是否是原图加载
        if (null != scaleType) {
            // A null scale type skips this switch. Types other than these three add no fit or
            // crop, leaving Glide's default behaviour.
            switch(scaleType) {
                case FIT_CENTER: // 保留原图尺寸的中央，缩小到宽度或高度匹配视图边界的尺寸
                    options = options.fitCenter();
                    break;
                case CENTER_CROP: // 剪裁以填充视图边界，保持纵横比
                    options = options.centerCrop();
                    break;
                case CENTER_INSIDE: // ScaleType.FIT_CENTER 是将图片缩放到 width 和 height属性指定的尺寸或者图像本身的大小；而 centerInside 是将图片缩放到与 width 和 height属性指定的宽度或者高度相同
                    options = options.centerInside();
                    break;
            }
        }

        // override():指定使用加载的大小，对于 Glide 的图片加载通常情况下会自动获取 IamgeView 等的控件大小，也就是说如果你使用 LinearLayout，RelativeLayout等这种有多个子控件的时候，需要测量，这会消耗宝贵的 CPU 时间，如果确定控件大小，可以用该方法指定使用的像素大小，例如 override(100)指定返回的图片大小就是 100X100 的像素
        if (null != dimension && dimension.length == 2) {
            // Only a two-element [width, height] array is applied. Any other length is ignored and
            // Glide sizes to the view, e.g. {200, 100} decodes at 200x100 px.
            options = options.override(dimension[0], dimension[1]);
        }

        // 缓存，为了更优秀的性能，应该将成功的资源放在缓存中，对于内存缓存，一旦匹配键，将直接从内存中返回不会访问 Glide 的请求或图像加载管道的其他部分，这样可以大大节省 CPU 和内存，同时禁止不必要的 IO 操作，对于一些需要 Load 缩略图的时候，这样实现可以快速的加载图片
        options = options.skipMemoryCache(false);// false:使用缓存

        // 圆角
        List<Transformation<Bitmap>> transformations = new ArrayList<>();
        if (dw > 0) {
            // Each transform() call replaces the transformation set before it, so the rounding and
            // the blur go in one transform. A positive radius therefore takes the place of the fit
            // chosen above; a center-crop is kept and applied before the rounding. Margin is 0, so
            // corners are rounded at the image edge.
            if (scaleType == ImageView.ScaleType.CENTER_CROP) {
                transformations.add(new CenterCrop());
            }
            transformations.add(new RoundedCornersTransformation(dw, 0, cornerType));
        }

        // 高斯模糊处理
        if (null != fuzzyValue && fuzzyValue.length == 2) {
            // fuzzyValue is {radius, sampling}: {25, 4} blurs with radius 25 on a copy scaled to a
            // quarter of the width and height, after the rounding.
            transformations.add(new BlurTransformation(fuzzyValue[0], fuzzyValue[1]));
        }
        if (!transformations.isEmpty()) options = options.transform(new MultiTransformation<>(transformations));


        // 缓存策略
        options = options.diskCacheStrategy(diskCacheStrategy)  // 缓存原始数据/转换图像数据/两者都缓存/不缓存
                .skipMemoryCache(false);// false:使用缓存

        // 图片加载
        RequestBuilder<Drawable> requestBuilder = Glide.with(mContext).load(imgUrl).apply(options);

        // 添加监听
        if (null != requestListener) {
            // The listener sees success and failure of the main request only, not of the
            // thumbnail.
            requestBuilder = requestBuilder.listener(requestListener);
        }

        // 加载前一张图
        if (previous != null)
            requestBuilder = requestBuilder.thumbnail(previous);

        // 展示图片
        requestBuilder.into(targetView);
    }

    /**
     * The placeholder is also used when imgurl is null and when loading fails. CircleCrop replaces
     * the centerCrop set just before it.
     */
    public static void displayCircleImg(Context context, String imgurl, int placeHolder, ImageView imageview){
        RequestOptions options = new RequestOptions()
                .placeholder(placeHolder)          // 占位图
                .fallback(placeHolder)                        // url为空的时候,显示的图片
                .error(placeHolder)
                .centerCrop()
                .skipMemoryCache(false)        // 缓存
                .transform(new CircleCrop())          // 圆角
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);// 缓存策略

        Glide.with(context)
                .load(imgurl)
                .apply(options)
                .into(imageview);
    }

    /**
     * 加载图片处理方法
     *
     * @param fileUri       文件地址不可以为空
     * @param placeHolder   提示占位图
     * @param dw            圆角半径
     * @param cornerType    图片圆角位置
     * @param previousCover 指定前一张图
     * @param requestListener
     * @param fuzzyValue    数组格式：[高斯模糊强度:[数字高-->朦胧度高;数字小-->朦胧度低]，图片像素缩放比例]
     * @param imageView
     */
    public static void displayImg(Context context, Uri fileUri, int placeHolder, int dw, RoundedCornersTransformation.CornerType cornerType, String previousCover, RequestListener<Drawable> requestListener, int[] fuzzyValue, ImageView imageView) {
        // 前一张图地址
        RequestBuilder<Drawable> previous = null;
        // Empty or null previousCover means no thumbnail request.
        if (!TextUtils.isEmpty(previousCover)) {
            previous = Glide.with(context).load(previousCover);
        }

        // 配置 RequestOptions
        RequestOptions options = new RequestOptions()
                .placeholder(placeHolder)          // 占位图
                .fallback(placeHolder)                        // url为空的时候,显示的图片
                .error(placeHolder)
                .centerCrop()
                .skipMemoryCache(false);        // 缓存

        // 圆角
        List<Transformation<Bitmap>> transformations = new ArrayList<>();
        if (dw > 0) {
            transformations.add(new CenterCrop());
            transformations.add(new RoundedCornersTransformation(dw, 0, cornerType));
        }

        // 高斯模糊处理
        if (null != fuzzyValue && fuzzyValue.length == 2)
            transformations.add(new BlurTransformation(fuzzyValue[0], fuzzyValue[1]));
        if (!transformations.isEmpty()) options = options.transform(new MultiTransformation<>(transformations));

        // 缓存策略
        options = options.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);// 缓存策略

        // 图片加载
        RequestBuilder<Drawable> requestBuilder = Glide.with(context).load(fileUri).apply(options);

        // 添加监听
        if (null != requestListener) requestBuilder = requestBuilder.listener(requestListener);

        // 加载前一张图
        if (previous != null) requestBuilder = requestBuilder.thumbnail(previous);

        // 展示图片
        requestBuilder.into(imageView);
    }


    /**
     * @param context
     * @param ResId           资源id
     * @param scaleType       缩放方式
     * @param requestListener 监听
     * @param fuzzyValue      高斯模糊数组[高-->朦胧度高;小-->朦胧度低，图片像素缩放比例]
     * @param dw              圆角半径
     * @param cornerType      图片圆角位置
     * @param targetView      指定ImageView父亲
     */
    public static void displayImg(Context context, int ResId, ImageView.ScaleType scaleType, RequestListener<Drawable> requestListener, int[] fuzzyValue, int dw, RoundedCornersTransformation.CornerType cornerType, ImageView targetView) {
        // 配置 RequestOptions
        RequestOptions options = new RequestOptions()
                .skipMemoryCache(false);        // 缓存

        // scaleType must be non-null; switching on null throws a NullPointerException. Types other
        // than these three add no fit or crop.
        switch(scaleType) {
            case FIT_CENTER: // 将小图拉伸成大图并且保留原图尺寸的中央，缩小到宽度或高度匹配视图边界的尺寸
                options = options.fitCenter(); // 错误：当原图的宽高都大于控件的宽高时，会将原图缩小到控件的宽高处，并保持原图比例，总是至少有一条边是匹配的；正常：大图缩小为小图，小图拉伸成大图
                break;
            case CENTER_CROP: // 剪裁以填充视图边界，保持纵横比
                options = options.centerCrop();
                break;
            case CENTER_INSIDE: // ScaleType.FIT_CENTER 是将图片缩放到 width 和 height属性指定的尺寸或者图像本身的大小；而 centerInside 是将图片缩放到与 width 和 height属性指定的宽度或者高度相同
                options = options.centerInside();
                break;
        }

        // 圆角
        List<Transformation<Bitmap>> transformations = new ArrayList<>();
        if (dw > 0) {
            if (scaleType == ImageView.ScaleType.CENTER_CROP) transformations.add(new CenterCrop());
            transformations.add(new RoundedCornersTransformation(dw, 0, cornerType));
        }

        // 高斯模糊处理
        if (null != fuzzyValue && fuzzyValue.length == 2)
            transformations.add(new BlurTransformation(fuzzyValue[0], fuzzyValue[1]));
        if (!transformations.isEmpty()) options = options.transform(new MultiTransformation<>(transformations));

        // 缓存策略
        options = options.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);// 缓存策略

        // 图片加载
        RequestBuilder<Drawable> requestBuilder = Glide.with(context).load(ResId).apply(options);

        // 添加监听
        if (null != requestListener) requestBuilder = requestBuilder.listener(requestListener);

        // 展示图片
        requestBuilder.into(targetView);
    }

    /**
     * 显示gif
     *
     * @param context
     * @param ResId     资源id
     * @param scaleType 缩放方式
     * @param targetView
     */
    public static void displayImg(Context context, int ResId, ImageView.ScaleType scaleType, ImageView targetView) {
        RequestOptions options = new RequestOptions()
                .skipMemoryCache(false);        // 缓存

        // scaleType must be non-null here as well.
        switch(scaleType) {
            case FIT_CENTER: // 将小图拉伸成大图并且保留原图尺寸的中央，缩小到宽度或高度匹配视图边界的尺寸
                options = options.fitCenter(); // 错误：当原图的宽高都大于控件的宽高时，会将原图缩小到控件的宽高处，并保持原图比例，总是至少有一条边是匹配的；正常：大图缩小为小图，小图拉伸成大图
                break;
            case CENTER_CROP: // 剪裁以填充视图边界，保持纵横比
                options = options.centerCrop();
                break;
            case CENTER_INSIDE: // ScaleType.FIT_CENTER 是将图片缩放到 width 和 height属性指定的尺寸或者图像本身的大小；而 centerInside 是将图片缩放到与 width 和 height属性指定的宽度或者高度相同
                options = options.centerInside();
                break;
        }

        // 不缓存
        RequestOptions optionsNo = options.diskCacheStrategy(DiskCacheStrategy.NONE);
        // asGif requires the resource to be an animated GIF, otherwise the load fails. Disk
        // caching is off, so each cold load decodes the resource again.
        Glide.with(context).asGif().load(ResId).apply(optionsNo).into(targetView);
    }

    /**
     * 加载图片返回Bitmap
     *
     * @param context
     * @param imgUrl
     * @param bitmapTarget
     */
    public static void displayImg(Context context, String imgUrl, Target<Bitmap> bitmapTarget) {
        // A null context returns at once; the target then never receives any callback.
        if (context == null) return;

        // No placeholder or error image here, so the target gets a null drawable on failure.
        RequestOptions options = new RequestOptions()
                .skipMemoryCache(false)        // 缓存
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);// 缓存策略

        // The bitmap size delivered depends on the size the target requests.
        Glide.with(context)
                .asBitmap()
                .load(imgUrl)
                .apply(options)
                .into(bitmapTarget);
    }

    /**
     * 加载图片返回Drawable
     *
     * @param context
     * @param imgUrl
     * @param drawableTarget
     */
    public static void displayImg(Context context, String imgUrl, DrawableImageViewTarget drawableTarget) {
        if (context == null) return;

        // ALL stores both the source data and the decoded result on disk.
        RequestOptions options = new RequestOptions()
                .skipMemoryCache(false)        // 缓存
                .diskCacheStrategy(DiskCacheStrategy.ALL);// 缓存策略

        Glide.with(context)
                .load(imgUrl)
                .apply(options)
                .into(drawableTarget);
    }

    /**
     * 获取图片的 宽*高
     *
     * @param context
     * @param imgUrl
     * @param bitmapTarget
     */
    public static void getPicWH(Context context,
                                String imgUrl,
                                SimpleTarget<Bitmap> bitmapTarget) {
        // No options are applied, so Glide's default cache settings are used. The reported size is
        // that of the bitmap delivered, which follows the size the target requests.
        Glide.with(context)
                .asBitmap()
                .load(imgUrl)
                .into(bitmapTarget);
    }

    /**
     * 获取图片的 宽*高，错误的监听情况
     *
     * @param context
     * @param imgUrl
     * @param bitmapTarget
     */
    public static void getPicWH(Context context,
                                String imgUrl,
                                SimpleTarget<Bitmap> bitmapTarget,
                                RequestListener<Bitmap> requestListener) {
        // If the listener returns true from a callback, the target's matching callback is not
        // invoked.
        Glide.with(context)
                .asBitmap()
                .load(imgUrl)
                .listener(requestListener)
                .into(bitmapTarget);
    }

}
