/*
 * Uploads a picked image to object storage with a plain HTTP PUT. Each public method only picks
 * the object key, a random UUID or an id plus the current milliseconds, and hands off to put. put
 * reads the whole image on a new thread, sends it, and posts exactly one result to TXCloudCallBack
 * on the main thread.
 */
package com.nordalix.mybus.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

/**
 * 图片上传到云存储（对象存储的 PUT 上传）：意见反馈的图片、头像、乘客证件照。
 * 存储桶地址可用系统属性 txcloud.bucket 改变；上传成功后回调图片地址
 */
public class TXCloudUtil {
    /**
     * Read once when the class loads, so changing the property afterwards has no effect.
     */
    private static final String BUCKET = System.getProperty("txcloud.bucket", "https://mybus-images.cos.example");
    /**
     * Main-looper handler, so both callbacks run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public void setPic(ImageView imageView, Uri uri) {
        Glide.with(imageView.getContext().getApplicationContext()).load(uri).into(imageView);
    }

    public String getRealPathFromUri(Context context, Uri uri) {
        return ImageUtil.getRealPathFromUri(context, uri);
    }

    public void upload(TXCloudCallBack callBack, Uri uri) {
        put(callBack, uri, "advice/" + UUID.randomUUID() + ".jpg");
    }

    public void uploadHeader(TXCloudCallBack callBack, Uri uri, String userId, String oldProfile) {
        // User 42 uploading at millisecond 1000 gets header/42_1000.jpg, so each upload creates a
        // new object.
        put(callBack, uri, "header/" + userId + "_" + System.currentTimeMillis() + ".jpg");
    }

    /** 单位或证件的图片 */
    public void uploadCompany(TXCloudCallBack callBack, Uri uri) {
        put(callBack, uri, "company/" + UUID.randomUUID() + ".jpg");
    }

    public void uploadCompany(TXCloudCallBack callBack, Uri uri, String passengerId) {
        put(callBack, uri, "passenger/" + passengerId + "_" + System.currentTimeMillis() + ".jpg");
    }

    private void put(final TXCloudCallBack callBack, final Uri uri, final String key) {
        // The callback doubles as the Context that opens the Uri, so callers pass an Activity or
        // other Context implementing TXCloudCallBack. Otherwise, or with a null Uri, the upload
        // fails with the no-picture message.
        final Context context = callBack instanceof Context ? (Context) callBack : null;
        new Thread(new Runnable() {
            @Override
            public void run() {
                String error;
                try {
                    if (context == null || uri == null) {
                        throw new IllegalArgumentException("没有图片");
                    }
                    InputStream is = context.getContentResolver().openInputStream(uri);
                    // The whole image is buffered in memory before the connection opens, so a
                    // large file costs its full size in heap.
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    try {
                        byte[] buffer = new byte[8192];
                        int len;
                        while ((len = is.read(buffer)) != -1) {
                            bos.write(buffer, 0, len);
                        }
                    } finally {
                        is.close();
                    }
                    final String url = BUCKET + "/" + key;
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    int code;
                    try {
                        connection.setRequestMethod("PUT");
                        connection.setDoOutput(true);
                        // Ten seconds to connect and twenty to read. A timeout, like any
                        // exception, ends in the generic network-failure message.
                        connection.setConnectTimeout(10000);
                        connection.setReadTimeout(20000);
                        connection.setRequestProperty("Content-Type", "image/jpeg");
                        OutputStream os = connection.getOutputStream();
                        try {
                            os.write(bos.toByteArray());
                        } finally {
                            os.close();
                        }
                        // getResponseCode sends the body and waits for the status. disconnect in
                        // finally releases the connection on success or error.
                        code = connection.getResponseCode();
                    } finally {
                        connection.disconnect();
                    }
                    // Integer division accepts any 2xx: 200 and 201 give 2 and succeed, while 304
                    // and 404 give 3 and 4 and fail with the code in the message.
                    if (code / 100 == 2) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callBack.uploadSuccess(url);
                            }
                        });
                        return;
                    }
                    error = "上传失败：" + code;
                } catch (Exception e) {
                    error = "上传失败，请检查网络";
                }
                final String msg = error;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.uploadFaild(msg);
                    }
                });
            }
        }).start();
    }
}
