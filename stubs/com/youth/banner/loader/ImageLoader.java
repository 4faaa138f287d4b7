// Stand-in for banner 1.x (com.youth.banner.loader.ImageLoader), which no registry here serves:
// how a Banner draws each of its images, supplied by the caller.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {

    public ImageView createImageView(Context context) {
        return new ImageView(context);
    }

    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
