/*
 * Builds file paths for saving recorded videos and captured images. On Android N and later, both
 * public methods name a file after the current time in milliseconds inside the app's external
 * Movies or DCIM directory, without creating the file. On older releases,
 * createCameraTempImageFile makes an empty temp file in a chosen directory and returns its path.
 * Each method returns an empty string when the context is null, the directory is unavailable or
 * the file can't be created.
 */
package com.nordalix.videorecord.sdk.util;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.File;
import java.io.IOException;

public class FilePathUtils {

    @NonNull
    public static String getSaveVideoFilePath(@Nullable Context context) {
        if (context == null) {
            return "";
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            File file = context.getExternalFilesDir(Environment.DIRECTORY_MOVIES);
            if (file != null) {
                return file.getAbsolutePath() + File.separator + System.currentTimeMillis() + ".mp4";
            } else {
                return "";
            }
        } else {
            // Type 1 selects the VIDEO prefix and .mp4 suffix.
            return createCameraTempImageFile(context, 1);
        }
    }

    @NonNull
    public static String getSaveImagePath(@Nullable Context context) {
        if (context == null) {
            return "";
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            File file = context.getExternalFilesDir(Environment.DIRECTORY_DCIM);
            if (file != null) {
                return file.getAbsolutePath() + File.separator + System.currentTimeMillis() + ".jpg";
            } else {
                return "";
            }
        } else {
            // Type 0 selects the IMG prefix and .jpg suffix.
            return createCameraTempImageFile(context, 0);
        }
    }

    /**
     * Any type other than 0 gives VIDEO/.mp4. The directory is tried in this order: public
     * Pictures, DCIM/Camera on external storage, the app's external files directory, its internal
     * files directory, then a cache path under /data/data.
     */
    private static String createCameraTempImageFile(Context context, int type) {
        // prefer the public pictures directory
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(Environment.getExternalStorageDirectory(),
                    File.separator + "DCIM" + File.separator + "Camera" + File.separator);
        }
        // Falls back only when the directory is missing and can't be created; an existing or newly
        // made directory is kept.
        if (!dir.isDirectory() && !dir.mkdirs()) {

            // fall back to the external files directory of the app
            dir = context.getExternalFilesDir(null);

            if (dir == null || !dir.exists()) {
                // get the internal files directory of current application
                dir = context.getFilesDir();
                if (dir == null || !dir.exists()) {
                    // Internal storage
                    dir = context.getFilesDir();
                    if (dir == null || !dir.exists()) {
                        // app cache directory under /data/data
                        String cacheDirPath = File.separator + "data" + File.separator + "data"
                                + File.separator + context.getPackageName() + File.separator + "cache" + File.separator;
                        dir = new File(cacheDirPath);
                        if (!dir.exists()) {
                            dir.mkdirs();
                        }
                    }
                }
            }
        }

        // Stays empty if createTempFile throws, so the caller receives "" on failure.
        String photoName = "";
        try {
            // createTempFile creates the empty file and adds a unique part between the prefix and
            // the suffix, so repeated calls do not collide.
            File newFile = File.createTempFile(type == 0 ? "IMG" : "VIDEO", type == 0 ? ".jpg" : ".mp4", dir);
            photoName = newFile.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return photoName;
    }
}
