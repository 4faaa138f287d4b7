/*
 * Provides two static helpers built on the Android media provider. One creates a new JPEG entry in
 * the shared image collection and writes a bitmap into it. The other turns a Uri into a file path.
 * Neither helper throws: failures come back as false, or as the Uri's own path.
 */
package com.nordalix.mybus.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.OutputStream;

/**
 * 图片工具：保存到系统相册、由 Uri 得到文件路径
 */
public class ImageUtil {

    /**
     * 把图片写入系统相册（MediaStore），成功返回 true
     */
    public static boolean saveBitmapToSystemGallery(Context context, Bitmap bitmap) {
        if (context == null || bitmap == null) {
            return false;
        }
        try {
            ContentValues values = new ContentValues();
            // The name comes from the current time in milliseconds, so two saves in the same
            // millisecond get the same display name.
            values.put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_" + System.currentTimeMillis() + ".jpg");
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            // Creates the empty media row before any data is written. A null Uri means the
            // provider did not create the row.
            Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri == null) {
                return false;
            }
            OutputStream os = context.getContentResolver().openOutputStream(uri);
            if (os == null) {
                return false;
            }
            // Quality 100 is the highest JPEG setting. The returned flag is whatever compress
            // reports for writing to the stream.
            boolean ok = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
            os.close();
            return ok;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * file:// 直接取路径，content:// 查询 DATA 列
     */
    public static String getRealPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            // Asks for the DATA column only, which holds the file path for media rows.
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Reached when the query throws or returns no row. The Uri's path part is returned
        // instead, and for a content Uri this is not a file system path.
        return uri.getPath();
    }
}
