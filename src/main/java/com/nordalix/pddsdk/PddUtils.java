/*
 * Reads a video's first frame off the main thread and sets it as a VideoView background.
 * showVideoFirstFrame runs getVideoFirstFrame on the io scheduler and hands the bitmap, or the
 * error, back on the main thread.
 */
package com.nordalix.pddsdk;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.widget.VideoView;

import java.util.HashMap;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PddUtils {

    /**
     * 获取视频第一帧
     */
    public static Bitmap getVideoFirstFrame(String videoPath){
        // A null or blank path returns null before any retriever exists, so nothing needs
        // releasing.
        if(videoPath==null||videoPath.trim().isEmpty())
            return  null;
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            // The header-map overload accepts network URLs as well as local paths.
            mmr.setDataSource(videoPath, new HashMap<String, String>());
            // OPTION_CLOSEST_SYNC at time 0 picks the sync frame nearest the start, and returns
            // null if no frame can be retrieved.
            Bitmap bitmap=  mmr.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            return bitmap;
        } finally {
            // Release runs even when reading throws, and its own failure is ignored, so the
            // original exception still propagates to onError.
            try {
                mmr.release();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * 视频第一帧作为背景：在io线程读取，主线程设置；视频已在播放时不再覆盖，读取失败时背景透明
     */
    public static void showVideoFirstFrame(final VideoView videoView, final String videoPath){
        Observable.fromCallable(new Callable<Bitmap>() {
            @Override
            public Bitmap call() {
                return getVideoFirstFrame(videoPath);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Bitmap>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                videoView.setBackgroundColor(0);
            }

            @Override
            public void onNext(Bitmap bitmap) {
                if (!videoView.isPlaying()) {
                    videoView.setBackground(new BitmapDrawable(videoView.getResources(), bitmap));
                }
            }
        });
    }
}
