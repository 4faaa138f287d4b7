/*
 * RecyclerView whose height is capped by the cloudpay_maxHeight attribute. The value is read once
 * at construction, and onMeasure swaps the parent's height spec for an AT_MOST spec of that size.
 */
package com.nordalix.buscode.sdk.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.nordalix.buscode.sdk.R;

/**
 * <p>
 * description：具有最大高度的 RecyclerView
 */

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
        TypedArray a = context.obtainStyledAttributes(attrs,R.styleable.Cloudpay_MaxHeight_RecyclerView);
        //如果没有设置app:cloudpay_maxHeight，保持当前值
        mHeightMax = a.getLayoutDimension(R.styleable.Cloudpay_MaxHeight_RecyclerView_cloudpay_maxHeight, mHeightMax);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // 重新计算控件的宽高
        int heightMeasureSpec;
        if (mHeightMax > 0) {
            // For example, with a 300px cap the view measures 200 for 200px of content, while with
            // 500px of content it stops at 300 and the rest scrolls.
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(mHeightMax, View.MeasureSpec.AT_MOST);
        } else {
            heightMeasureSpec = heightSpec;
        }
        super.onMeasure(widthSpec, heightMeasureSpec);
    }
}
