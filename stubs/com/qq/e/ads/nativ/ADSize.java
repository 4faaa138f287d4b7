/*
 * Stand-in for com.qq.e.ads.nativ.ADSize (Tencent GDT ad SDK, not served): an ad's width and height in dp
 * (-1 full width, -2 auto height). No ad loads here, so the size is not kept.
 */
package com.qq.e.ads.nativ;

public class ADSize {

    public ADSize(int width, int height) {
    }
}
