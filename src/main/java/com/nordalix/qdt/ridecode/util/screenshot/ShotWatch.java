/*
 * Watches the shared images collection through a content observer and, on each change notice,
 * reads the newest image row. If that row's display name or file path contains "screenshot" in any
 * letter case, the listener receives the path on the main thread. register and unregister attach
 * and detach the single observer. A flag makes repeated calls to either one do nothing.
 */
package com.nordalix.qdt.ridecode.util.screenshot;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

/**
 * 截屏监听：监听系统相册新增的图片，文件名或路径含 screenshot 时回调其路径（主线程）；
 * register / unregister 成对调用
 */
public class ShotWatch {

    private final ContentResolver mContentResolver;
    private final Listener mListener;
    private final ContentObserver mObserver;
    /**
     * Records whether the observer is attached, so unregister only detaches an observer that
     * register added.
     */
    private boolean registered;

    public ShotWatch(Context context, ContentResolver contentResolver, Listener listener) {
        mContentResolver = contentResolver;
        mListener = listener;
        // A Handler on the main looper makes onChange, and so the lookup and the listener
        // callback, run on the main thread.
        mObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                // The changed Uri is not read. Every notice re-queries the newest row, so repeated
                // notices while the same screenshot is newest report the same path again.
                String path = latestScreenshot();
                if (path != null && mListener != null) {
                    mListener.onScreenShotTaken(path);
                }
            }
        };
    }

    public void register() {
        if (!registered) {
            // Passing true also delivers changes for descendant Uris, such as single image rows
            // under the collection.
            mContentResolver.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, mObserver);
            registered = true;
        }
    }

    public void unregister() {
        if (registered) {
            mContentResolver.unregisterContentObserver(mObserver);
            registered = false;
        }
    }

    /**
     * 最新一张图片的路径，不是截图时为 null
     */
    private String latestScreenshot() {
        String[] projection = {MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATA};
        // Sorting by DATE_ADDED descending puts the most recently added image first, so only the
        // first row is inspected. Try-with-resources closes the cursor on every path.
        try (Cursor cursor = mContentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            if (cursor != null && cursor.moveToFirst()) {
                String fileName = cursor.getString(0);
                String path = cursor.getString(1);
                // Name and path are joined and lowercased, so "Screenshot_1.png" or a path with
                // "Screenshots" both match. A null column becomes the text "null" rather than
                // throwing.
                String text = (fileName + " " + path).toLowerCase();
                if (text.contains("screenshot")) {
                    return path;
                }
            }
        } catch (Exception e) {
            // 没有读取相册的权限时不提示截屏
            e.printStackTrace();
        }
        // Reached when the cursor is null or empty, when the newest image is not a screenshot, or
        // when the query threw.
        return null;
    }

    public interface Listener {
        void onScreenShotTaken(String path);
    }
}
