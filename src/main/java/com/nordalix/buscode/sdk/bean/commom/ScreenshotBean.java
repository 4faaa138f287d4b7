/*
 * Immutable holder for the media-store path of one detected screenshot.
 */
package com.nordalix.buscode.sdk.bean.commom;

/**
 * 检测到的一张截屏在媒体库中的路径
 */
public class ScreenshotBean {

    private final String path;

    public ScreenshotBean(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
