/*
 * A Glide BitmapTransformation that crops the source to a centred square, paints it as a filled
 * circle and strokes a border ring on top. The border width is converted from dp to pixels once,
 * in the constructor. Width and colour also feed the disk cache key, so results with different
 * borders are cached apart.
 */
package com.nordalix.mybus.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Glide 的圆形头像变换，外加一圈边框（宽度 dp，颜色）
 */
public class GlideCircleWithBorder extends BitmapTransformation {
    private final Paint borderPaint;
    private final float borderWidth;
    private final int borderColor;

    public GlideCircleWithBorder(Context context, int borderWidthDp, int borderColor) {
        this.borderWidth = borderWidthDp * context.getResources().getDisplayMetrics().density;
        this.borderColor = borderColor;
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderWidth);
        borderPaint.setColor(borderColor);
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // The side is the shorter edge less half the border width, truncated to int. A 200×300
        // source with a 6 px border gives 197, cropped from (1, 51).
        int size = (int) (Math.min(toTransform.getWidth(), toTransform.getHeight()) - borderWidth / 2);
        int x = (toTransform.getWidth() - size) / 2;
        int y = (toTransform.getHeight() - size) / 2;
        // Offsets and side are clamped so createBitmap never receives negative coordinates or a
        // zero size.
        Bitmap squared = Bitmap.createBitmap(toTransform, Math.max(x, 0), Math.max(y, 0), Math.max(size, 1), Math.max(size, 1));
        Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(squared, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        float r = size / 2f;
        // The square is painted through a clamped shader as a circle of radius r, so only pixels
        // inside that circle are drawn.
        canvas.drawCircle(r, r, r, paint);
        // A stroke is centred on its path, so a radius of r − borderWidth/2 keeps the whole ring
        // inside the bitmap.
        canvas.drawCircle(r, r, r - borderWidth / 2, borderPaint);
        return result;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // Width and colour are part of the key, so two instances share cache entries only when
        // both match.
        messageDigest.update(("GlideCircleWithBorder" + borderWidth + borderColor).getBytes(Charset.forName("UTF-8")));
    }
}
