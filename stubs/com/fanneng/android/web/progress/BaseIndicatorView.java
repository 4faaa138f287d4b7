// Stand-in for SuperWebX5 (com.fanneng.android.web.progress.BaseIndicatorView), which no registry
// here serves: a view showing how far a page has loaded.
package com.fanneng.android.web.progress;

import android.content.Context;
import android.widget.FrameLayout;

public abstract class BaseIndicatorView extends FrameLayout {

    public BaseIndicatorView(Context context) {
        super(context);
    }

    /** Progress from 0 to 100; at 100 the indicator hides. */
    public abstract void setProgress(int newProgress);
}
