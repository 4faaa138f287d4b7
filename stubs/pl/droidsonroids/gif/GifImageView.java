/*
 * Stand-in for pl.droidsonroids.gif.GifImageView of android-gif-drawable, whose GIF decoder is native code that
 * can't run on the JVM: a plain ImageView. The code only hands it to Glide, which decodes GIFs in Java; a
 * resource set on it is drawn as ImageView draws it, never by the native decoder.
 */
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifImageView extends ImageView {

    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GifImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
