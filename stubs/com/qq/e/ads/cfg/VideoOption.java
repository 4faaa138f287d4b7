/*
 * Stand-in for com.qq.e.ads.cfg.VideoOption (Tencent GDT ad SDK, not served): how an ad's video plays. No ad
 * loads here, so the builder keeps nothing.
 */
package com.qq.e.ads.cfg;

public class VideoOption {

    public static class Builder {
        public Builder setAutoPlayPolicy(int autoPlayPolicy) {
            return this;
        }

        public Builder setAutoPlayMuted(boolean autoPlayMuted) {
            return this;
        }

        public VideoOption build() {
            return new VideoOption();
        }
    }
}
