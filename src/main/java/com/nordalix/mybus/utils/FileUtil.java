/*
 * Passes Uri-to-path resolution on to ImageUtil.getRealPathFromUri and returns its result
 * unchanged.
 */
package com.nordalix.mybus.utils;

import android.content.Context;
import android.net.Uri;

/**
 * 由图片的 Uri 得到文件路径
 */
public class FileUtil {

    public static String getRealFilePathFromUri(Context context, Uri uri) {
        return ImageUtil.getRealPathFromUri(context, uri);
    }
}
