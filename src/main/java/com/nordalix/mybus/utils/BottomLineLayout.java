/*
 * Row of centred dots for a pager. initViews replaces any existing dots with count new ones and
 * selects the first; changePosition repaints every dot, orange for the given index and grey for
 * all the others.
 */
package com.nordalix.mybus.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 分页的圆点指示：initViews 建 count 个点（直径 size、间距 margin，单位 dp），changePosition 高亮当前页
 */
public class BottomLineLayout extends LinearLayout {

    public BottomLineLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    public void initViews(int count, int size, int margin) {
        removeAllViews();
        float density = getResources().getDisplayMetrics().density;
        // The dp-to-px conversion truncates: size 6 at density 2.75 gives 16.5, so 16 px.
        int px = (int) (size * density), m = (int) (margin * density);
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            LayoutParams lp = new LayoutParams(px, px);
            // Half the margin goes on each side, so neighbouring dots end up a full margin apart.
            lp.setMargins(m / 2, 0, m / 2, 0);
            addView(dot, lp);
        }
        changePosition(0);
    }

    public void changePosition(int position) {
        // A position outside 0..count-1 leaves every dot grey.
        for (int i = 0; i < getChildCount(); i++) {
            GradientDrawable bg = new GradientDrawable();
            bg.setShape(GradientDrawable.OVAL);
            bg.setColor(i == position ? Color.parseColor("#FF682C") : Color.parseColor("#CCCCCC"));
            getChildAt(i).setBackground(bg);
        }
    }
}
