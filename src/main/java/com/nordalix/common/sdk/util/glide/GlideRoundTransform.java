/*
 * Glide transformation that centre-crops a bitmap to the requested size, then clips it to a
 * rounded rectangle with a separate radius for each corner. equals, hashCode and
 * updateDiskCacheKey are all derived from the radii. Transforms with equal radii therefore share
 * Glide's memory and disk cache entries, while different radii get entries of their own.
 */
package com.nordalix.common.sdk.util.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.Arrays;

/**
 * glide 四个角分别设置圆角（px）：先居中裁剪到目标大小，再切圆角
 */
public class GlideRoundTransform extends BitmapTransformation {

    private static final String ID = "com.nordalix.common.sdk.util.glide.GlideRoundTransform";

    /**
     * Path 的顺序：左上、右上、右下、左下，每个角 x、y 两个值
     */
    private final float[] radii;

    public GlideRoundTransform(Context context, float lt, float rt, float ld, float rd) {
        // Arguments arrive as left-top, right-top, left-bottom, right-bottom, so the last two are
        // swapped into clockwise order; (8, 8, 0, 0) gives {8,8,8,8,0,0,0,0}, which rounds only
        // the top corners.
        radii = new float[]{lt, lt, rt, rt, rd, rd, ld, ld};
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // A 200x100 bitmap requested at 100x100 keeps its middle 100x100 before it is rounded.
        Bitmap source = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        Path path = new Path();
        path.addRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()), radii, Path.Direction.CW);
        new Canvas(result).drawPath(path, paint);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GlideRoundTransform && Arrays.equals(radii, ((GlideRoundTransform) o).radii);
    }

    @Override
    public int hashCode() {
        return ID.hashCode() * 31 + Arrays.hashCode(radii);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The id followed by the radii text forms the disk cache key.
        messageDigest.update((ID + Arrays.toString(radii)).getBytes(Charset.forName("UTF-8")));
    }
}
