/*
 * Result callback for an image upload: the stored URL on success, a message on failure.
 */
package com.nordalix.mybus.utils;

/**
 * 图片上传到云存储的结果：成功时为图片地址
 */
public interface TXCloudCallBack {
    void uploadSuccess(String url);

    void uploadFaild(String msg);
}
