/*
 * GridView that measures its full content height, so it can sit inside a scrolling parent without
 * scrolling itself.
 */
package com.nordalix.mybus.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class MyGridView extends GridView {
    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyGridView(Context context) {
        super(context);
    }

    public MyGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size is shifted right by two so it fits in the bits a MeasureSpec leaves for size;
        // AT_MOST then lets every row be measured.
        int maxHeight=Integer.MAX_VALUE>>2;
        int mheight=MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        heightMeasureSpec=mheight;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }
}
