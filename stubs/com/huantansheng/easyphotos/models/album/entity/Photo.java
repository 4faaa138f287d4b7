// Stand-in for EasyPhotos (com.huantansheng.easyphotos.models.album.entity.Photo), which no
// registry here serves: one picked photo.
package com.huantansheng.easyphotos.models.album.entity;

import java.io.Serializable;

/**
 * Carries one picked image's details in public fields, each filled by its one constructor.
 */
public class Photo implements Serializable {

    public String name;
    public String path;
    public String type;
    public int width;
    public int height;
    public long size;
    public long duration;
    public long time;

    public Photo(String name, String path, long time, int width, int height, long size, long duration, String type) {
        this.name = name;
        this.path = path;
        this.time = time;
        this.width = width;
        this.height = height;
        this.size = size;
        this.duration = duration;
        this.type = type;
    }
}
