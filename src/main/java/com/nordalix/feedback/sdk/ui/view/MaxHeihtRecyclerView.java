/*
 * A RecyclerView whose height can be capped by a styleable attribute read once at construction.
 * When the cap is positive, onMeasure replaces the parent's height spec with an at-most spec of
 * that size, so content grows up to the cap and then scrolls.
 */
package com.nordalix.feedback.sdk.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.nordalix.feedback.sdk.R;

/**
 * 可限制最大高度的RecyclerView
 */
public class MaxHeihtRecyclerView extends RecyclerView {
    // 最大高度
    private int mHeightMax;

    public MaxHeihtRecyclerView(Context context) {
        this(context, null);
    }

    public MaxHeihtRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaxHeihtRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context, attrs);
    }

    private void initialize(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.Cloudpay_MaxHeight_RecyclerView);
        // The default is the field's initial 0. getLayoutDimension can also return the negative
        // MATCH_PARENT or WRAP_CONTENT constants, and those leave measuring unchanged.
        mHeightMax = array.getLayoutDimension(R.styleable.Cloudpay_MaxHeight_RecyclerView_cloudpay_maxHeight, mHeightMax);
        array.recycle();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // The incoming height spec is ignored when capped. For example, a 300px cap with 500px of
        // items measures at most 300px.
        super.onMeasure(widthSpec, mHeightMax > 0 ? MeasureSpec.makeMeasureSpec(mHeightMax, MeasureSpec.AT_MOST) : heightSpec);
    }
}
