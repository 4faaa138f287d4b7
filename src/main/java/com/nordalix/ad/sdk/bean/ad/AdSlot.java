/*
 * Ad slot settings on the caller side, built through a nested Builder. The Builder writes straight
 * into one AdSlot and returns that same object from build, and the getters read it back.
 */
package com.nordalix.ad.sdk.bean.ad;

/**
 * 广告位设置：广告位ID、期望的宽高（px，0 时取默认值）、位置和扩展字段
 */
public class AdSlot {
    private String slotId;
    private int width;
    private int height;
    private double lat;
    private double lng;
    /**
     * Starts as an empty string, so getExt returns a non-null value unless setExt was given null.
     */
    private String ext = "";

    public String getSlotId() {
        return slotId;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public String getExt() {
        return ext;
    }

    public static class Builder {
        /**
         * Each setter changes this one instance. So calling build twice returns the same object,
         * and a setter called after build changes a slot that was already handed out.
         */
        private final AdSlot adSlot = new AdSlot();

        public Builder setSlotId(String slotId) {
            adSlot.slotId = slotId;
            return this;
        }

        public Builder setWidth(int width) {
            adSlot.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            adSlot.height = height;
            return this;
        }

        public Builder setLat(double lat) {
            adSlot.lat = lat;
            return this;
        }

        public Builder setLng(double lng) {
            adSlot.lng = lng;
            return this;
        }

        public Builder setExt(String ext) {
            adSlot.ext = ext;
            return this;
        }

        public AdSlot build() {
            return adSlot;
        }
    }
}
