/*
 * Holds one ad creative's size and media behind getters only, so its fields are filled
 * reflectively, for example by a JSON mapper.
 */
package com.nordalix.pddsdk;

import java.io.Serializable;
import java.util.List;

/**
 * Description: 广告素材；随 Bid 一起序列化
 */
public class Adm implements Serializable {
    /**
     * A duration of 0 means the creative is images from image_url rather than video_url.
     */
    private int duration;  //视频时长，0 为图片
    private int width;
    private int height;
    private String video_url;  //视频地址
    private List<String> image_url;  //图片地址

    public int getDuration() {
        return duration;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getVideo_url() {
        return video_url;
    }

    public List<String> getImage_url() {
        return image_url;
    }
}
