/*
 * RecyclerView whose height can be capped. The cap comes from the cloudpay_maxHeight attribute or
 * from setmHeightMax, and onMeasure turns it into an AT_MOST height spec.
 */
package com.nordalix.bustravel.sdk.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.nordalix.bustravel.sdk.R;

public class MaxHeihtRecyclerView extends RecyclerView {

    private int mHeightMax;

    public MaxHeihtRecyclerView(Context context) {
        this(context,null);

    }

    public MaxHeihtRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public MaxHeihtRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context,attrs);
    }

    private void initialize(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Cloudpay_MaxHeight_RecyclerView);
        // The field is still 0 here, so without the attribute there is no cap; getLayoutDimension
        // returns negative values for match_parent and wrap_content, which onMeasure also treats
        // as no cap.
        mHeightMax = a.getLayoutDimension(R.styleable.Cloudpay_MaxHeight_RecyclerView_cloudpay_maxHeight, mHeightMax);
        a.recycle();
    }

    public void setmHeightMax(int mHeightMax) {
        this.mHeightMax = mHeightMax;
        //请求重新调整大小
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // With a positive cap the parent's height spec is ignored, so a cap of 400 px allows up to
        // 400 px whatever the parent asked.
        int newHeightSpec = heightSpec;

        //判断是否超过规定的最大高度
        newHeightSpec = mHeightMax > 0 ? MeasureSpec.makeMeasureSpec(mHeightMax, MeasureSpec.AT_MOST) : heightSpec;
        super.onMeasure(widthSpec,newHeightSpec);
    }
}
