/*
 * Thin bar view that shows page-load progress by filling part of its width with a color taken from
 * a resource.
 */
package com.nordalix.ad.sdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.nordalix.ad.sdk.R;

/**
 * 网页加载进度条：按百分比画出已加载的宽度
 */
public class WebProgress extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Kept between 0 and 100 by setProgress, and set back to 0 by reset.
     */
    private int progress;

    public WebProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(ContextCompat.getColor(context, R.color.ad_web_progress));
    }

    /**
     * 重置为0并显示
     */
    public void reset() {
        progress = 0;
        setVisibility(VISIBLE);
        invalidate();
    }

    public void show() {
        // Shows the bar again without changing the stored progress, unlike reset.
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    /**
     * @param progress 0-100，超出时取边界值
     */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Fill width is width times progress divided by 100f. For example, a 333 px view at 50
        // fills 16650 / 100f = 166.5 px. The float divisor keeps the fraction from being cut off.
        canvas.drawRect(0, 0, getWidth() * progress / 100f, getHeight(), paint);
    }
}
