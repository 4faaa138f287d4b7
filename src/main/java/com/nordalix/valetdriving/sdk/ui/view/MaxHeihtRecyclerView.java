/*
 * RecyclerView that caps its own height. A maxHeight attribute read once at construction replaces
 * the incoming height spec with AT_MOST that value, so the list wraps its content up to the cap
 * and then scrolls. Without a positive maxHeight it measures normally.
 */
package com.nordalix.valetdriving.sdk.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.nordalix.valetdriving.sdk.R;

public class MaxHeihtRecyclerView extends RecyclerView {

    private int mHeightMax;

    public MaxHeihtRecyclerView(Context context) {
        this(context, null);
    }

    public MaxHeihtRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaxHeihtRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context, attrs);
    }

    private void initialize(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MaxHeight_RecyclerView);
        // match_parent and wrap_content are returned as negative values, so the > 0 check below
        // treats them like an unset attribute; the default 0 means no cap.
        mHeightMax = a.getLayoutDimension(R.styleable.MaxHeight_RecyclerView_maxHeight, mHeightMax);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // With maxHeight 300px and a parent spec of EXACTLY 800, the child measures with AT_MOST
        // 300; the parent's spec is discarded, so a smaller parent limit is ignored as well.
        super.onMeasure(widthSpec, mHeightMax > 0 ? MeasureSpec.makeMeasureSpec(mHeightMax, MeasureSpec.AT_MOST)
                : heightSpec);
    }
}
