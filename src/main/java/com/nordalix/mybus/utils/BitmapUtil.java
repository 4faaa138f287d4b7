/*
 * Re-encodes an image as JPEG at the given quality after downscaling by powers of two and optional
 * rotation, and writes it as "compress_<name>" beside the original. Any failure falls back to
 * returning the input path.
 */
package com.nordalix.mybus.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 照片压缩：按给定质量重新编码并旋转，存为同目录下的新文件，返回其路径（失败时返回原路径）
 */
public class BitmapUtil {

    public static String compressImage(String path, int quality, int degree) {
        if (path == null) {
            return null;
        }
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the dimensions and allocates no pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            int sample = 1;
            // Doubles the sample size until both sides fit within 1280 px: for a 4000×3000 photo,
            // sizes 1 and 2 are too big and 4 (1000×750) fits. If the bounds decode fails,
            // outWidth is -1 and the size stays 1.
            while (options.outWidth / sample > 1280 || options.outHeight / sample > 1280) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            // If the file cannot be decoded, the original path is returned unchanged.
            if (bitmap == null) {
                return path;
            }
            if (degree != 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(degree);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }
            // Any existing file with this name is overwritten.
            File out = new File(new File(path).getParentFile(), "compress_" + new File(path).getName());
            FileOutputStream fos = new FileOutputStream(out);
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
            fos.close();
            return out.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return path;
        }
    }
}
