/*
 * A RecyclerView that can cap its own height: the maximum is read once from a layout attribute
 * and, when positive, replaces the parent's height constraint during measure, so the list grows
 * with its content up to that limit and scrolls beyond it.
 */
package com.nordalix.adclean.sdk.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.nordalix.adclean.sdk.R;

public class MaxHeihtRecyclerView extends RecyclerView {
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
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Cloudpay_MaxHeight_RecyclerView);
        // Without the attribute the current value 0 is kept, which disables the cap, as do
        // match_parent or wrap_content, which come back negative.
        mHeightMax = a.getLayoutDimension(R.styleable.Cloudpay_MaxHeight_RecyclerView_cloudpay_maxHeight, mHeightMax);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // AT_MOST lets the list measure shorter than the cap when content is short; the parent's
        // original spec is discarded, not combined.
        heightSpec = mHeightMax > 0 ? View.MeasureSpec.makeMeasureSpec(mHeightMax, View.MeasureSpec.AT_MOST) : heightSpec;
        super.onMeasure(widthSpec, heightSpec);
    }
}
