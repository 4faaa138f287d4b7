/*
 * Detects screenshots by watching the external image media store. Each change notification is
 * resolved to a file path, and a path containing "screenshot" in any letter case is reported to
 * the listener. Call register to start receiving changes and unregister to stop. The observer's
 * callbacks run on the main thread.
 */
package com.nordalix.buscode.sdk.util.screenshot;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.nordalix.buscode.sdk.bean.commom.ScreenshotBean;

/**
 * 截屏监听：监听媒体库新增图片，路径或名称含 screenshot 的视为截屏
 */
public class ShotWatch {

    public interface Listener {
        void onScreenShotTaken(ScreenshotBean bean);
    }

    private final ContentResolver mContentResolver;
    private final Listener mListener;
    private final ContentObserver mContentObserver;
    private String mLastPath;

    public ShotWatch(Context context, ContentResolver contentResolver, Listener listener) {
        mContentResolver = contentResolver;
        mListener = listener;
        mContentObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                checkScreenshot(uri);
            }
        };
    }

    public void register() {
        // notifyForDescendants is true so that inserts of single images, whose URIs sit below the
        // collection URI, also trigger onChange.
        mContentResolver.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, mContentObserver);
    }

    public void unregister() {
        mContentResolver.unregisterContentObserver(mContentObserver);
    }

    /**
     * Runs on the main looper. Query errors are caught and printed, so a failed lookup only skips
     * that one notification.
     */
    private void checkScreenshot(Uri uri) {
        if (uri == null) {
            return;
        }
        try (Cursor cursor = mContentResolver.query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                // Example: ".../Pictures/Screenshots/Screenshot_01.png" lowercases to contain
                // "screenshot" and is reported once. A repeated notification for the same path is
                // dropped, but only the last reported path is remembered.
                String path = cursor.getString(0);
                // 同一张图片可能通知多次
                if (path != null && path.toLowerCase().contains("screenshot") && !path.equals(mLastPath)) {
                    mLastPath = path;
                    mListener.onScreenShotTaken(new ScreenshotBean(path));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
