// Stand-in for the picture-preview library (com.previewlibrary.enitity.IThumbViewInfo), which no
// registry here serves: one picture to preview, with where its thumbnail sits on screen.
package com.previewlibrary.enitity;

import android.graphics.Rect;
import android.os.Parcelable;

public interface IThumbViewInfo extends Parcelable {

    String getUrl();

    Rect getBounds();

    String getVideoUrl();
}
