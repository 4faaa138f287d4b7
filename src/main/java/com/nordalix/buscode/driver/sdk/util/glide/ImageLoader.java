/*
 * Builds and starts Glide image loads with placeholders, scaling, rounded corners, blur and
 * caching. Every instance displayImg overload fills in defaults and forwards, directly or through
 * another overload, to the fullest one, which loads with the stored context. The static methods
 * take a context on each call and build their own options. All paths that round or blur go through
 * transform, which chains the scale transformation already set with the rounding and blur so all
 * three apply. getInstance lazily creates one shared instance, but the public constructor also
 * lets callers make their own.
 */
package com.nordalix.buscode.driver.sdk.util.glide;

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
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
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

	/**
	 * The context from the first call is kept for the shared instance, and contexts passed on
	 * later calls are ignored.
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
	 * Used by Glide.with for every instance load and thumbnail.
	 */
	private Context mContext;

	public ImageLoader(Context context) {
		mContext = context;
	}

	public void displayImg(String url, int placeHolderId, ImageView view) {
		// Defaults: the placeholder doubles as the error image, radius 0 means no rounding, no
		// thumbnail, listener, size override or blur, CENTER_CROP, and RESOURCE disk caching from
		// the forwarding chain.
		displayImg(url, placeHolderId, placeHolderId, 0,
				RoundedCornersTransformation.CornerType.ALL, null, null,
				ImageView.ScaleType.CENTER_CROP, null, null, view);
	}

	public void displayImg(String url, int placeHolderId, ImageView view, ImageView.ScaleType type, RequestListener<Drawable> listener) {
		displayImg(url, placeHolderId, placeHolderId, 0,
				RoundedCornersTransformation.CornerType.ALL, null, listener,
				type, null, null, view);

	}

	public void displayImg(String url, int placeHolderId, int errorImgId, ImageView view) {
		displayImg(url, placeHolderId, errorImgId, 0,
				RoundedCornersTransformation.CornerType.ALL, null, null,
				ImageView.ScaleType.CENTER_CROP, null, null, view);
	}

	public void displayImg(String url, int placeHolderId, int errorImgId, ImageView.ScaleType type, ImageView view) {
		displayImg(url, placeHolderId, errorImgId, 0,
				RoundedCornersTransformation.CornerType.ALL, null, null,
				type, null, null, view);

	}

	public void displayImg(String url, int placeHolderId, int errorImgId,
			RoundedCornersTransformation.CornerType type,
			String thumbnailUrl, RequestListener<Drawable> listener,
			ImageView view) {
		displayImg(url, placeHolderId, errorImgId, type, thumbnailUrl,
				listener, ImageView.ScaleType.CENTER_CROP, view);
	}

	public void displayImg(String url, int placeHolderId, ImageView.ScaleType type, ImageView view) {
		// Unlike the other short overloads, this passes 0 as the error image id instead of reusing
		// the placeholder.
		displayImg(url, placeHolderId, 0, RoundedCornersTransformation.CornerType.ALL, null, null, type, view);
	}

	public void displayImg(String url, int placeHolderId, int errorImgId,
			RoundedCornersTransformation.CornerType type,
			String thumbnailUrl, RequestListener<Drawable> listener,
			ImageView.ScaleType scaleType, ImageView view) {
		displayImg(url, placeHolderId, errorImgId, 0, type, thumbnailUrl,
				listener, scaleType, null, null, view);
	}

	public void displayImg(String url, int placeHolderId, int errorImgId, int radius,
			RoundedCornersTransformation.CornerType type,
			String thumbnailUrl, RequestListener<Drawable> listener,
			ImageView.ScaleType scaleType, int[] override, int[] blurParam, ImageView view) {
		// Fills in DiskCacheStrategy.RESOURCE as the disk cache default for every overload that
		// reaches here.
		displayImg(url, placeHolderId, errorImgId, radius, type, thumbnailUrl,
				listener, scaleType, override, blurParam, DiskCacheStrategy.RESOURCE, view);
	}

	public void displayImg(String url, int placeHolderId, int errorImgId, int radius,
			RoundedCornersTransformation.CornerType type,
			String thumbnailUrl, RequestListener<Drawable> listener,
			ImageView.ScaleType scaleType, int[] override, int[] blurParam, DiskCacheStrategy diskCacheStrategy, ImageView view) {
		RequestBuilder<Drawable> thumbnail = null;
		// A thumbnail request is built only for a non-empty thumbnailUrl, and it uses Glide's
		// default options rather than the ones below.
		if (!TextUtils.isEmpty(thumbnailUrl)) {
			thumbnail = Glide.with(mContext).load(thumbnailUrl);
		}

		// errorImgId serves both as the fallback, used when url is null, and as the error image.
		RequestOptions requestOptions = new RequestOptions()
				.placeholder(placeHolderId).fallback(errorImgId)
				.error(errorImgId);

		// A null scaleType or any type other than these three, such as FIT_XY, sets no scale
		// transformation, so only rounding and blur can apply.
		if (scaleType != null) {
			switch (scaleType) {
				case CENTER_CROP:
					requestOptions = requestOptions.centerCrop();
					break;
				case FIT_CENTER:
					requestOptions = requestOptions.fitCenter();
					break;
				case CENTER_INSIDE:
					requestOptions = requestOptions.centerInside();
					break;
				default:
					break;
			}

		}

		// The override is used only when it has exactly two entries, width then height; any other
		// length leaves the size alone.
		if (override != null && override.length == 2) {
			requestOptions = requestOptions.override(override[0], override[1]);
		}

		requestOptions = requestOptions.skipMemoryCache(false);
		// Corners are rounded with margin 0 on the sides given by type. The blur is applied only
		// with exactly two entries, passed as its two constructor arguments in order.
		requestOptions = transform(requestOptions, radius, type, blurParam);
		requestOptions = requestOptions.diskCacheStrategy(diskCacheStrategy).skipMemoryCache(false);

		// The listener and thumbnail are attached after the options, and into starts the load and
		// binds it to view.
		RequestBuilder<Drawable> requestBuilder = Glide.with(mContext).load(url)
				.apply(requestOptions);
		if (listener != null) {
			requestBuilder = requestBuilder.listener(listener);
		}
		if (thumbnail != null) {
			requestBuilder = requestBuilder.thumbnail(thumbnail);
		}
		requestBuilder.into(view);
	}

	/**
	 * Per the transform helper's rule, the transform call replaces the centerCrop set just before,
	 * so CircleCrop alone shapes the bitmap; one resource id serves as placeholder, fallback and
	 * error image.
	 */
	public static void displayCircleImg(Context context, String url, int defaultResId, ImageView view) {
		RequestOptions requestOptions = new RequestOptions().placeholder(defaultResId)
				.fallback(defaultResId).error(defaultResId).centerCrop().skipMemoryCache(false);
		requestOptions = requestOptions.transform(new CircleCrop()).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
		Glide.with(context).load(url).apply(requestOptions).into(view);
	}

	/**
	 * Loads a Uri; centerCrop is always set here, and defaultRedId fills the placeholder, fallback
	 * and error slots.
	 */
	public static void displayImg(Context context, Uri url, int defaultRedId, int radius,
								  RoundedCornersTransformation.CornerType type, String thumbUrl, RequestListener<Drawable> listener,
								  int[] blur, ImageView view) {
		RequestBuilder<Drawable> thumbnail = null;
		if (!TextUtils.isEmpty(thumbUrl)) {
			thumbnail = Glide.with(context).load(thumbUrl);
		}

		RequestOptions requestOptions = new RequestOptions().placeholder(defaultRedId)
				.fallback(defaultRedId).error(defaultRedId).centerCrop().skipMemoryCache(false);
		// Because centerCrop is already set, transform puts it ahead of any rounding or blur.
		requestOptions = transform(requestOptions, radius, type, blur);
		requestOptions = requestOptions.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);

		RequestBuilder<Drawable> requestBuilder = Glide.with(context).load(url)
				.apply(requestOptions);
		if (listener != null) {
			requestBuilder = requestBuilder.listener(listener);
		}
		if (thumbnail != null) {
			requestBuilder = requestBuilder.thumbnail(thumbnail);
		}

		requestBuilder.into(view);
	}

	/**
	 * Loads a drawable resource with no placeholder or error image; scaleType must not be null,
	 * since a switch on a null enum throws NullPointerException.
	 */
	public static void displayImg(Context context, int resId, ImageView.ScaleType scaleType, RequestListener<Drawable> listener,
								  int[] blur, int radius, RoundedCornersTransformation.CornerType type, ImageView view) {
		RequestOptions requestOptions = new RequestOptions().skipMemoryCache(false);
		switch (scaleType) {
			case CENTER_CROP:
				requestOptions = requestOptions.centerCrop();
				break;
			case FIT_CENTER:
				requestOptions = requestOptions.fitCenter();
				break;
			case CENTER_INSIDE:
				requestOptions = requestOptions.centerInside();
				break;
			default:
				break;
		}
		requestOptions = transform(requestOptions, radius, type, blur);
		requestOptions = requestOptions.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
		RequestBuilder<Drawable> requestBuilder = Glide.with(context).load(resId)
				.apply(requestOptions);

		if (listener != null) {
			requestBuilder = requestBuilder.listener(listener);
		}
		requestBuilder.into(view);
	}

	/**
	 * Decodes the resource as a GifDrawable with no disk caching; scaleType must not be null for
	 * the same reason as above.
	 */
	public static void displayImg(Context context, int resId, ImageView.ScaleType scaleType, ImageView view) {
		RequestOptions requestOptions = new RequestOptions().skipMemoryCache(false);
		switch (scaleType) {
			case CENTER_CROP:
				requestOptions = requestOptions.centerCrop();
				break;
			case FIT_CENTER:
				requestOptions = requestOptions.fitCenter();
				break;
			case CENTER_INSIDE:
				requestOptions = requestOptions.centerInside();
				break;
			default:
				break;
		}
		requestOptions = requestOptions.diskCacheStrategy(DiskCacheStrategy.NONE);
		RequestBuilder<GifDrawable> requestBuilder = Glide.with(context).asGif().load(resId).apply(requestOptions);

		requestBuilder.into(view);
	}

	/**
	 * Delivers a Bitmap to a caller-supplied target instead of an ImageView; a null context
	 * returns without loading anything.
	 */
	public static void displayImg(Context context, String url, Target<Bitmap> target) {
		if (context == null) {
			return;
		}
		RequestOptions requestOptions = new RequestOptions().skipMemoryCache(false)
				.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
		Glide.with(context).asBitmap().load(url).apply(requestOptions).into(target);
	}

	/**
	 * Like the Bitmap variant but loads a Drawable and caches with DiskCacheStrategy.ALL.
	 */
	public static void displayImg(Context context, String url, DrawableImageViewTarget target) {
		if (context == null) {
			return;
		}
		RequestOptions requestOptions = new RequestOptions().skipMemoryCache(false)
				.diskCacheStrategy(DiskCacheStrategy.ALL);
		Glide.with(context).load(url).apply(requestOptions).into(target);
	}

	/**
	 * Loads the picture as a Bitmap with Glide's default options into simpleTarget; unlike the
	 * target-based displayImg methods it has no null-context check.
	 */
	public static void getPicWH(Context context, String picUrl, SimpleTarget<Bitmap> simpleTarget) {
		Glide.with(context)
				.asBitmap()
				.load(picUrl)
				.into(simpleTarget);
	}

	public static void getPicWH(Context context, String picUrl, SimpleTarget<Bitmap> simpleTarget, RequestListener<Bitmap> requestListener) {
		Glide.with(context)
				.asBitmap()
				.load(picUrl)
				.listener(requestListener)
				.into(simpleTarget);
	}

	/**
	 * Each transform call replaces the one before it, so the scale transformation already set,
	 * the rounding and the blur are applied together, in that order.
	 */
	@SuppressWarnings("unchecked")
	private static RequestOptions transform(RequestOptions requestOptions, int radius,
			RoundedCornersTransformation.CornerType type, int[] blur) {
		List<Transformation<Bitmap>> transformations = new ArrayList<>();
		// Rounding uses margin 0 and is added only for a positive radius, so 0 or a negative
		// radius skips it.
		if (radius > 0) {
			transformations.add(new RoundedCornersTransformation(radius, 0, type));
		}
		if (blur != null && blur.length == 2) {
			transformations.add(new BlurTransformation(blur[0], blur[1]));
		}
		// With nothing to add, the options return unchanged, keeping any scale transformation
		// exactly as it was set.
		if (transformations.isEmpty()) {
			return requestOptions;
		}
		// Reads the Bitmap transformation set earlier and puts it first in the chain, for example
		// CENTER_CROP, radius 8 and blur {25, 3} give center crop, then RoundedCorners(8, 0,
		// type), then Blur(25, 3).
		Transformation<?> scale = requestOptions.getTransformations().get(Bitmap.class);
		if (scale != null) {
			transformations.add(0, (Transformation<Bitmap>) scale);
		}
		return requestOptions.transform(new MultiTransformation<>(transformations));
	}
}
