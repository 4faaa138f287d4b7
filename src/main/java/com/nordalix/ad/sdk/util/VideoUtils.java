/*
 * Pulls the first frame of a video on a background thread. When a frame is found, it is posted to
 * a view as that view's background.
 */
package com.nordalix.ad.sdk.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.view.View;

import java.util.HashMap;

public class VideoUtils {

    /**
     * 在后台取视频首帧，取到后设为 view 的背景，作为视频开始播放前的封面；取不到时不改背景
     */
    public static void getVideoFirstFrame(Context context, String videoUrl, View view) {
        // A new thread for each call, because setting a network data source and extracting a frame
        // both block.
        new Thread(() -> {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                // The map overload takes a network URL. The empty map adds no extra request
                // headers.
                retriever.setDataSource(videoUrl, new HashMap<>());
                // Time 0 with OPTION_CLOSEST_SYNC returns the sync frame nearest the start, not an
                // exactly decoded frame.
                Bitmap bitmap = retriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                if (bitmap != null) {
                    // post runs setBackground on the UI thread, because views may only be changed
                    // there.
                    view.post(() -> view.setBackground(new BitmapDrawable(context.getResources(), bitmap)));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    // Runs on both the success path and the failure path, so the native retriever
                    // is always freed.
                    retriever.release();
                } catch (Exception ignored) {
                }
            }
        }).start();
    }
}
