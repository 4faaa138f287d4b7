// Stand-in for EasyPhotos (com.huantansheng.easyphotos.EasyPhotos), which no registry here serves:
// the entry that opens the album.
package com.huantansheng.easyphotos;

import android.app.Activity;

import com.huantansheng.easyphotos.builder.AlbumBuilder;
import com.huantansheng.easyphotos.engine.ImageEngine;

public final class EasyPhotos {

    private EasyPhotos() {
    }

    /**
     * An album of the device's images; with isShowCamera it would also offer the camera, which
     * this album does not.
     */
    public static AlbumBuilder createAlbum(Activity activity, boolean isShowCamera, ImageEngine imageEngine) {
        return new AlbumBuilder(activity, imageEngine);
    }
}
