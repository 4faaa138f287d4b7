/*
 * Mutable holder for an image's content Uri and its File; both are filled through setters after
 * construction and start as null.
 */
package com.nordalix.mybus.event;

import android.net.Uri;

import java.io.File;

/**
 * 拍照或截图得到的图片：内容 Uri 和对应的文件
 */
public class UriAndFileEvent {
    private Uri imageUri;
    private File imageFile;

    public Uri getImageUri() {
        return imageUri;
    }

    public void setImageUri(Uri imageUri) {
        this.imageUri = imageUri;
    }

    public void setImageFile(File imageFile) {
        this.imageFile = imageFile;
    }
}
