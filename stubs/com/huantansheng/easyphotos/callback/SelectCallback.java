// Stand-in for EasyPhotos (com.huantansheng.easyphotos.callback.SelectCallback), which no registry
// here serves: told the photos picked in the album.
package com.huantansheng.easyphotos.callback;

import com.huantansheng.easyphotos.models.album.entity.Photo;

import java.util.ArrayList;

public abstract class SelectCallback {

    /**
     * @param photos     the photos picked
     * @param paths      their paths, in the same order
     * @param isOriginal whether the originals were asked for (never, here)
     */
    public abstract void onResult(ArrayList<Photo> photos, ArrayList<String> paths, boolean isOriginal);
}
