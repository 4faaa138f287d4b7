/*
 * Draws the image clipped to a circle on top of a white disc whose paint casts a soft shadow. The
 * disc and the clip share one radius, half the smaller side minus shadowRadius, which leaves room
 * for the blur. The shadow is shifted by half of shadowRadius toward shadowPosition.
 */
package com.nordalix.valetdriving.sdk.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.blankj.utilcode.util.SizeUtils;

/**
 * 圆形图片，外圈带阴影。阴影偏向 shadowPosition 一侧，颜色由 setShadowColor 设置
 */
public class RoundShadowImageView extends ImageView {

    private final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clipPath = new Path();
    /**
     * Holds 4 dp in pixels, used both as the blur radius and as the inset that keeps the shadow
     * inside the view.
     */
    private final int shadowRadius;
    @ShadowPosition
    private int shadowPosition = ShadowPosition.BOTTOM;

    public RoundShadowImageView(Context context) {
        this(context, null);
    }

    public RoundShadowImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundShadowImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // setShadowLayer 只在软件绘制下生效
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        shadowRadius = SizeUtils.dp2px(4);
        shadowPaint.setColor(Color.WHITE);
        // Called after shadowRadius is assigned because the offset depends on it; shadowPosition
        // is already BOTTOM from its initializer, so the default shadow falls downward.
        setShadowColor(0x33000000);
    }

    /**
     * The offset is taken from shadowPosition at call time, so the shadow's direction changes only
     * when this method runs again.
     */
    public void setShadowColor(int shadowColor) {
        float dx = 0;
        float dy = 0;
        float offset = shadowRadius / 2f;
        if (shadowPosition == ShadowPosition.START) {
            dx = -offset;
        } else if (shadowPosition == ShadowPosition.END) {
            dx = offset;
        } else if (shadowPosition == ShadowPosition.TOP) {
            dy = -offset;
        } else {
            dy = offset;
        }
        shadowPaint.setShadowLayer(shadowRadius, dx, dy, shadowColor);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Example: a 100 by 80 px view with shadowRadius 8 gives radius 32 centred at (50, 40); a
        // view too small for a positive radius draws the plain image.
        float radius = Math.min(getWidth(), getHeight()) / 2f - shadowRadius;
        if (radius <= 0) {
            super.onDraw(canvas);
            return;
        }
        canvas.drawCircle(cx, cy, radius, shadowPaint);
        clipPath.reset();
        clipPath.addCircle(cx, cy, radius, Path.Direction.CW);
        // save and restore keep the circular clip from affecting anything drawn after this view's
        // content.
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
