/*
 * Launches the system camera so it writes a photo into a caller-supplied file, and returns the Uri
 * the caller should read once a result with REQUEST_CODE reaches onActivityResult. One shared
 * instance sits in a public static field.
 */
package com.nordalix.qdt.ridecode.util;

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

    public static CameraPicker getInstance() {
        return mInstance;
    }

    /**
     * 拍照
     *
     * @param outFile
     */
    public Uri pick(File outFile, Activity activity) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // A null file returns null without starting the camera.
        if (outFile == null) {
            return null;
        }
        Uri photoUri;
        // From Android 7 a file Uri cannot be handed to another app, so a FileProvider content Uri
        // is used, whose authority must match a provider declared in the manifest, with read and
        // write grants for the camera app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            photoUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".picprovider", outFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            photoUri = Uri.fromFile(outFile);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        intent.putExtra("return-data", true);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.name());
        intent.putExtra("noFaceDetection", true);  // no face detection
        activity.startActivityForResult(intent, REQUEST_CODE);
        return photoUri;
    }
}
