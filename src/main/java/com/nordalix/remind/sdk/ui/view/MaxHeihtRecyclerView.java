/*
 * Caps a RecyclerView's height using a layout attribute. Every constructor chains into the
 * three-argument one, which reads the cap once. onMeasure then swaps in an AT_MOST spec when the
 * cap is positive, so the list grows with its content up to the cap.
 */
package com.nordalix.remind.sdk.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.nordalix.remind.sdk.R;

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
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.Cloudpay_MaxHeight_RecyclerView);
        // getLayoutDimension also accepts match_parent and wrap_content, which yield -1 and -2;
        // these fail the positive check below and leave no cap. The fallback is the field's
        // initial 0.
        mHeightMax = typedArray.getLayoutDimension(R.styleable.Cloudpay_MaxHeight_RecyclerView_cloudpay_maxHeight, mHeightMax);
        typedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        if (mHeightMax > 0) {
            // The parent's spec is replaced outright. For example, with a cap of 300px and a
            // parent offering EXACTLY 500, the list measures at most 300.
            heightSpec = View.MeasureSpec.makeMeasureSpec(mHeightMax, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthSpec, heightSpec);
    }
}
