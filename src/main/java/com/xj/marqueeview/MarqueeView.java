/*
 * Shows each adapter item as a child page of a ViewFlipper. The incoming page slides in from one
 * view-height below while the outgoing one leaves one height above, each over half a second. Pages
 * are built once in setAdapter, not recycled.
 */
package com.xj.marqueeview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ViewFlipper;

import com.xj.marqueeview.base.MultiItemTypeAdapter;

/**
 * 上下滚动的跑马灯：Adapter 的每个条目一页，startFlip 后每 3 秒向上翻一页
 */
public class MarqueeView extends ViewFlipper
{
    private static final int FLIP_INTERVAL = 3000;
    private static final int ANIM_DURATION = 500;

    public MarqueeView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setFlipInterval(FLIP_INTERVAL);
        setInAnimation(slide(1f, 0f));
        setOutAnimation(slide(0f, -1f));
    }

    /**
     * Offsets are fractions of the view's own height, so slide(1f, 0f) moves from one height below
     * into place.
     */
    private static Animation slide(float fromY, float toY)
    {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(ANIM_DURATION);
        return animation;
    }

    /**
     * 用 Adapter 的条目替换当前的全部页面
     */
    public void setAdapter(MultiItemTypeAdapter<?> adapter)
    {
        // Stopping first means flipping stays off after a rebuild until startFlip is called again.
        stopFlipping();
        removeAllViews();
        for (int i = 0; i < adapter.getItemCount(); i++)
        {
            addView(adapter.getItemView(this, i));
        }
    }

    /**
     * 多于一页时开始滚动
     */
    public void startFlip()
    {
        if (getChildCount() > 1)
        {
            startFlipping();
        }
    }
}
