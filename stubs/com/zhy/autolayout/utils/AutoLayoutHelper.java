// Stand-in for AutoLayout (com.zhy.autolayout.utils.AutoLayoutHelper), which no registry here
// serves: scales the pixel width and height of a layout's AutoFrameLayout children from the design
// width (the application's meta-data "design_width") to the screen's width. With no design width
// the sizes stay as given.
package com.zhy.autolayout.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;

import com.zhy.autolayout.AutoFrameLayout;

public class AutoLayoutHelper {

    private final ViewGroup mHost;

    public AutoLayoutHelper(ViewGroup host) {
        mHost = host;
    }

    public void adjustChildren() {
        float scale = scale(mHost.getContext());
        for (int i = 0; i < mHost.getChildCount(); i++) {
            View child = mHost.getChildAt(i);
            if (!(child.getLayoutParams() instanceof AutoFrameLayout.LayoutParams)) {
                continue;
            }
            AutoFrameLayout.LayoutParams lp = (AutoFrameLayout.LayoutParams) child.getLayoutParams();
            if (lp.designWidthPx() > 0) {
                lp.width = Math.round(lp.designWidthPx() * scale);
            }
            if (lp.designHeightPx() > 0) {
                lp.height = Math.round(lp.designHeightPx() * scale);
            }
        }
    }

    private static float scale(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            int designWidth = info.metaData == null ? 0 : info.metaData.getInt("design_width", 0);
            if (designWidth > 0) {
                return context.getResources().getDisplayMetrics().widthPixels / (float) designWidth;
            }
        } catch (PackageManager.NameNotFoundException e) {
            // the app's own package is always found
        }
        return 1f;
    }
}
