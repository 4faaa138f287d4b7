/*
 * Launches the system camera to write a full-size photo into a caller-supplied file and returns
 * the Uri it was told to write to. The shared instance holds no state. The result arrives in the
 * activity's onActivityResult under REQUEST_CODE.
 */
package com.nordalix.buscode.sdk.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;

public class CameraPicker {

    public static CameraPicker mInstance = new CameraPicker();

    public static final int REQUEST_CODE = 1;

    public static CameraPicker getInstance(){
        return mInstance;
    }

    public Uri pick(File file, Activity activity){
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // A null file returns null before anything is launched.
        if(file==null) return null;
        Uri photo;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            photo = FileProvider.getUriForFile(activity, activity.getPackageName() + ".picprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            photo = Uri.fromFile(file);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT,photo);
        intent.putExtra("return-data", true);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.name());
        intent.putExtra("noFaceDetection", true);
        activity.startActivityForResult(intent,REQUEST_CODE);
        return photo;
    }

}
