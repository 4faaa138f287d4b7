/*
 * Detects screenshots by watching the external images MediaStore. On each change it reads the
 * newest image row and reports its path to the listener when two conditions hold: the path
 * contains a keyword, and the image was added no earlier than ten seconds before listening began.
 * startListen registers one observer on the main looper and records the start time; stopListen
 * unregisters it, so the two must be paired.
 */
package com.nordalix.mybus.utils;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

/**
 * 截屏监听：相册新增的图片路径或名称含 screenshot/截屏 且是刚拍下的，即认为用户截了屏
 */
public class ScreenShotListenManager {
    /**
     * Matched as substrings of the lowercased file path.
     */
    private static final String[] KEYWORDS = {"screenshot", "screen_shot", "screen-shot", "screencapture", "截屏", "截图"};
    private final Context context;
    private OnScreenShotListener listener;
    private ContentObserver observer;
    private long startTime;

    public interface OnScreenShotListener {
        void onShot(String imagePath);
    }

    private ScreenShotListenManager(Context context) {
        // Keeps only the application context, so the manager holds no Activity.
        this.context = context.getApplicationContext();
    }

    public static ScreenShotListenManager newInstance(Context context) {
        return new ScreenShotListenManager(context);
    }

    public void setListener(OnScreenShotListener listener) {
        this.listener = listener;
    }

    public void startListen() {
        // Repeat calls while already listening do nothing and keep the original start time.
        if (observer != null) {
            return;
        }
        startTime = System.currentTimeMillis();
        observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                // Change callbacks arrive on the main thread. One screenshot can raise several
                // change events, and each that passes the checks calls the listener again.
                handleChange();
            }
        };
        context.getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, observer);
    }

    public void stopListen() {
        if (observer != null) {
            context.getContentResolver().unregisterContentObserver(observer);
            observer = null;
        }
    }

    private void handleChange() {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.DATE_ADDED},
                    null, null, MediaStore.Images.ImageColumns.DATE_ADDED + " desc");
            // Only the newest row by DATE_ADDED is inspected; a null cursor or empty table ends
            // quietly.
            if (cursor == null || !cursor.moveToFirst()) {
                return;
            }
            String path = cursor.getString(0);
            // DATE_ADDED is in seconds, so it is scaled to milliseconds to compare with startTime;
            // 1500 s becomes 1500000 ms.
            long added = cursor.getLong(1) * 1000;
            // Images added more than ten seconds before listening started are ignored, so older
            // gallery changes do not fire.
            if (path == null || added < startTime - 10000) {
                return;
            }
            String lower = path.toLowerCase();
            for (String keyword : KEYWORDS) {
                if (lower.contains(keyword)) {
                    if (listener != null) {
                        listener.onShot(path);
                    }
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
