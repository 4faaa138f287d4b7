/*
 * Picks a camera size from a list of Camera.Size values and returns it as a width/height Pair. One
 * shared instance, created lazily under a class lock, holds a comparator that both lookups use to
 * sort the caller's list in place, widest first. The ratio lookup then takes the closest aspect
 * ratio, and the minimum lookup takes the first size that is large enough.
 */
package com.nordalix.videorecord.sdk.util;

import android.hardware.Camera;
import android.support.annotation.Nullable;
import android.util.Pair;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CameraParamsUtils {

    /**
     * Volatile so that the double-checked locking in getInstance() never hands out a partly built
     * instance.
     */
    private static volatile CameraParamsUtils sUtils;
    private SizeComparator mSizeComparator;

    public static CameraParamsUtils getInstance() {
        if (sUtils == null) {
            synchronized (CameraParamsUtils.class) {
                if (sUtils == null) {
                    sUtils = new CameraParamsUtils();
                }
            }
        }

        return sUtils;
    }

    private CameraParamsUtils() {
        mSizeComparator = new SizeComparator();
    }

    /**
     * 如果 ratio 设置为小于等于 0 的值，那将会返回支持范围内最大的那个值
     */
    @Nullable
    public Pair<Integer, Integer> getSupportSize(List<Camera.Size> sizes, float ratio) {
        if (sizes == null || sizes.size() == 0) {
            return null;
        }

        // Sorts the caller's own list in place, widest first; Collections.sort is stable, so sizes
        // of equal width keep their input order.
        Collections.sort(sizes, mSizeComparator);

        int i = 0;
        float minDiff = 0;
        int position = 0;
        final int N = sizes.size();
        for (; i < N; i++) {
            Camera.Size size = sizes.get(i);
            float diff = Math.abs(1.0f * size.width / size.height - ratio);
            // Only a strictly smaller difference replaces the best, so among ties the earlier,
            // wider size wins: with 1920x1080 and 1280x720 (both 1.778) and ratio 1.7, 1920x1080
            // is returned.
            if (i == 0) {  // max
                minDiff = diff;
                position = i;
            } else if (diff < minDiff) {
                minDiff = diff;
                position = i;
            }
        }

        // A ratio of zero or less discards the search result and returns the widest size.
        if (ratio <= 0) {
            position = 0;
        }

        return new Pair<>(sizes.get(position).width, sizes.get(position).height);
    }

    /**
     * 给定一个最小的宽高，按宽度从大到小返回 sizes 中第一个不小于该宽高的值
     */
    @Nullable
    public Pair<Integer, Integer> getSupportSize(List<Camera.Size> sizes, int minWidth, int minHeight) {
        if (sizes == null || sizes.size() == 0) {
            return null;
        }

        Collections.sort(sizes, mSizeComparator);

        // Because the list is now widest first, this returns the widest size meeting both
        // minimums, or null if none does.
        for (Camera.Size size : sizes) {
            if (size.width < minWidth || size.height < minHeight) {
                continue;
            }
            return new Pair<>(size.width, size.height);
        }

        return null;
    }

    public void release() {
        mSizeComparator = null;
        // The next getInstance() call builds a fresh instance.
        sUtils = null;
    }

    private static class SizeComparator implements Comparator<Camera.Size> {

        @Override
        public int compare(Camera.Size lhs, Camera.Size rhs) {
            return rhs.width < lhs.width ? -1 : (rhs.width == lhs.width ? 0 : 1);
        }
    }
}
