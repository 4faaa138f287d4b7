/*
 * A horizontal progress bar on a 0 to 100 scale, with helpers to reset, show and hide it. The one-
 * and two-argument constructors apply the platform horizontal style, while the three-argument one
 * uses whatever style attribute is passed in.
 */
package com.nordalix.valetdriving.sdk.ui.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 网页加载进度条：水平进度条，加载开始时 reset 并 show，加载完成后 hide
 */
public class WebProgress extends ProgressBar {

    public WebProgress(Context context) {
        this(context, null);
    }

    public WebProgress(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }

    public WebProgress(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setMax(100);
    }

    public void reset() {
        setProgress(0);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
