/*
 * Starts the system camera to capture a photo into a given file and returns the Uri the camera was
 * told to write to, so the caller can read the file when the result for REQUEST_CODE arrives. On
 * Android 7.0 and above that Uri comes from a FileProvider; below it is a plain file Uri.
 */
package com.nordalix.feedback.sdk.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * describe:调用系统相机
 */
public class CameraPicker {

    public final static int REQUEST_CODE = 1;
    /**
     * One eagerly created shared instance; the class keeps no state of its own.
     */
    public static CameraPicker mInstance = new CameraPicker();

    public static CameraPicker getInstance() {
        return mInstance;
    }

    /**
     * 调用相机
     *
     * @param file 存放图片的文件对象
     * @return uri
     * 返回值： Uri
     */
    public Uri pick(File file, Activity activity) {
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        Uri uri;
        if (file != null) {
            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
                String packageName = activity.getPackageName();
                //7.0以上，通过FileProvider创建一个content类型的Uri
                uri = FileProvider.getUriForFile(activity, packageName+".picprovider", file);
                //添加权限
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }else {
                uri = Uri.fromFile(file);
            }
            // EXTRA_OUTPUT makes the camera write the full-size image to the Uri rather than
            // return only a small bitmap.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            intent.putExtra("return-data", true);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.name());
            intent.putExtra("noFaceDetection", true); // no face detection
            activity.startActivityForResult(intent, REQUEST_CODE);
            return uri;
        } else {
            return null;
        }
    }
}
