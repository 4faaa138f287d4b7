/*
 * Starts the system camera to capture a photo into a given file and returns the Uri it was told to
 * write to, so the caller can read the image when the result arrives with REQUEST_CODE. From
 * Android N on, the file is exposed through a FileProvider whose authority is the package name
 * plus ".picprovider", which must be declared in the manifest. Earlier versions pass a file Uri
 * directly.
 */
package com.nordalix.adclean.sdk.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * @ClassName CameraPicker
 * @Description 相机帮助类
 */
public class CameraPicker {
    public static CameraPicker mInstance = new CameraPicker();
    public static final int REQUEST_CODE = 1;

    public static CameraPicker getInstance() {
        return mInstance;
    }


    /**
     * 调用默认相机获取图片
     */
    public Uri pick(File targetFile, Activity activity) {
        // 在intent传递的bundle中增加并指定数据域path，指定存储的路径
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        Uri uri;
        if (targetFile == null) {
            // A null target file returns null before any activity is started.
            return null;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Android N 及以上使用 FileProvider
            uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".picprovider", targetFile);
            // These grants let the camera app write to the content Uri carried by this intent.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            // Android N 之前使用Uri.fromFile
            uri = Uri.fromFile(targetFile);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);

        // These extras are plain string keys; only EXTRA_OUTPUT above belongs to the standard
        // capture contract.
        intent.putExtra("return-data", true);
        intent.putExtra("outputFormat",
                Bitmap.CompressFormat.JPEG.name());
        intent.putExtra("noFaceDetection", true);
        activity.startActivityForResult(intent, REQUEST_CODE);

        return uri;
    }
}
