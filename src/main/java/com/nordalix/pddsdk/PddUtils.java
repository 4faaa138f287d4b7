package com.nordalix.pddsdk;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import java.util.HashMap;

public class PddUtils {

    /**
     * 获取视频第一帧
     */
    public static Bitmap getVideoFirstFrame(String videoPath){
        // Null or blank paths return null. Other bad paths throw from setDataSource, and the
        // caller catches that.
        if(videoPath==null||videoPath.trim().isEmpty())
            return  null;
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            mmr.setDataSource(videoPath, new HashMap<String, String>());
            // CLOSEST_SYNC at time 0 returns the key frame nearest the start.
            Bitmap bitmap=  mmr.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            return bitmap;
        } finally {
            try {
                mmr.release();
            } catch (Exception ignored) {
            }
        }
    }
}
