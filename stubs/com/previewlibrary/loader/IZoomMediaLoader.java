// Stand-in for the picture-preview library (com.previewlibrary.loader.IZoomMediaLoader), which no
// registry here serves: how the preview loads a picture, set once through ZoomMediaLoader.init.
package com.previewlibrary.loader;

import android.content.Context;
import android.widget.ImageView;

public interface IZoomMediaLoader {

    /** Loads the picture at path (a file path or URL) into imageView. */
    void displayImage(Context context, String path, ImageView imageView);
}
