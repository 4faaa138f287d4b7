/*
 * RecyclerView whose measured height is capped at mHeightMax pixels, while it can still shrink to
 * fit its content.
 */
package com.nordalix.buscode.driver.sdk.ui.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * 具有最大高度的 RecyclerView，最大高度由 setHeightMax 设置（像素，0 为不限制）
 */
public class MaxHeihtRecyclerView extends RecyclerView {

    private int mHeightMax;

    public MaxHeihtRecyclerView(Context context) {
        super(context);
    }

    public MaxHeihtRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeightMax(int heightMax) {
        mHeightMax = heightMax;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        if (mHeightMax > 0) {
            // Replaces the parent's spec with AT_MOST the cap. A list needing 900px with a cap of
            // 600 measures 600 and scrolls. The parent's own limit is ignored while a cap is set.
            heightSpec = MeasureSpec.makeMeasureSpec(mHeightMax, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthSpec, heightSpec);
    }
}
