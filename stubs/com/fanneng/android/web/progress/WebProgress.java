// Stand-in for SuperWebX5 (com.fanneng.android.web.progress.WebProgress), which no registry here
// serves: a thin coloured bar across the top of the page, as long as the page's load progress.
package com.fanneng.android.web.progress;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

public class WebProgress extends BaseIndicatorView {

    private final View mBar;
    private int mProgress;

    public WebProgress(Context context) {
        super(context);
        mBar = new View(context);
        addView(mBar, new LayoutParams(0, LayoutParams.MATCH_PARENT, Gravity.START));
        setVisibility(GONE);
    }

    public void setColor(int color) {
        mBar.setBackgroundColor(color);
    }

    @Override
    public void setProgress(int newProgress) {
        mProgress = Math.max(0, Math.min(100, newProgress));
        setVisibility(mProgress >= 100 ? GONE : VISIBLE);
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        mBar.getLayoutParams().width = MeasureSpec.getSize(widthMeasureSpec) * mProgress / 100;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
