// Stand-in for AutoLayout (com.zhy.autolayout.AutoFrameLayout), which no registry here serves: a
// FrameLayout whose children's pixel sizes are scaled to the screen by AutoLayoutHelper.
package com.zhy.autolayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.zhy.autolayout.utils.AutoLayoutHelper;

public class AutoFrameLayout extends FrameLayout {

    private final AutoLayoutHelper mHelper = new AutoLayoutHelper(this);

    public AutoFrameLayout(Context context) {
        super(context);
    }

    public AutoFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!isInEditMode()) {
            mHelper.adjustChildren();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /** Keeps the width and height as the layout gave them, in the design's pixels. */
    public static class LayoutParams extends FrameLayout.LayoutParams {

        private final int designWidth;
        private final int designHeight;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
            designWidth = width;
            designHeight = height;
        }

        public int designWidthPx() {
            return designWidth;
        }

        public int designHeightPx() {
            return designHeight;
        }
    }
}
