/*
 * Frame container that clips everything its children draw to a rounded rectangle. Each corner has
 * its own radius, and the radii are stored in an array that each draw pass reads.
 */
package com.nordalix.ad.sdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 圆角容器：按四个角的半径裁剪子View（插屏视频区域）
 */
public class ShadowLayout extends FrameLayout {

    private final Path clipPath = new Path();
    /**
     * Eight values, an x radius and a y radius for each corner, in the order Path.addRoundRect
     * expects. They stay 0 until a setter runs, which gives square corners.
     */
    private final float[] radii = new float[8];

    public ShadowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 四个角相同的圆角
     */
    public void setCornerRadius(int radius) {
        setSpecialCorner(radius, radius, radius, radius);
    }

    /**
     * 分别设置左上、右上、左下、右下的圆角
     */
    public void setSpecialCorner(int leftTop, int rightTop, int leftBottom, int rightBottom) {
        // Path 的顺序是左上、右上、右下、左下，每个角 x、y 两个值
        radii[0] = radii[1] = leftTop;
        radii[2] = radii[3] = rightTop;
        radii[4] = radii[5] = rightBottom;
        radii[6] = radii[7] = leftBottom;
        // Asks for a redraw so that the next dispatchDraw uses the new radii.
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The path is rebuilt on every pass from the current size, so a resize needs no extra
        // handling.
        clipPath.reset();
        clipPath.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), radii, Path.Direction.CW);
        // save and restore bracket the clip. This way it applies only to the children drawn in
        // between and not to anything drawn after.
        canvas.save();
        canvas.clipPath(clipPath);
        super.dispatchDraw(canvas);
        canvas.restore();
    }
}
