/*
 * Holder for one picker entry; camera defaults to false, so an entry is an ordinary picture unless
 * that flag is set.
 */
package com.nordalix.feedback.sdk.bean.commom;

/**
 * 反馈图片选择项：本地路径，camera 为拍照按钮项
 */
public class PicSelectBean {

    private String path;
    private boolean camera;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isCamera() {
        return camera;
    }

    public void setCamera(boolean camera) {
        this.camera = camera;
    }

}
