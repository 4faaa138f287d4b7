/*
 * Spaces out the items of a grid RecyclerView. Column spacing is split between each item's left
 * and right insets so all columns keep equal width, and every row after the first gets the row
 * spacing on top. Spacing values are given in dp and converted to pixels once in the constructor.
 */
package com.nordalix.adclean.sdk.ui.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.blankj.utilcode.util.SizeUtils;

/**
 * @ClassName SpacesItemDecoration
 * @Description 根据横向和纵向个数分别设置item之间的space
 */
public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * 列数
     */
    private int mSpanCount;
    /**
     * 行间距
     */
    private int mRowSpacing;

    /**
     * @param spanCount     个数
     * @param mRowSpacing   dp
     * @param mColumnSpacing dp
     */
    public SpacesItemDecoration(int spanCount, int mRowSpacing, int mColumnSpacing) {
        this.mSpanCount = spanCount;
        this.mRowSpacing = SizeUtils.dp2px(mRowSpacing);
        this.mColumnSpacing = SizeUtils.dp2px(mColumnSpacing);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);      // item position
        int column = position % mSpanCount;   // item column
        // With 3 columns and 12px spacing, the columns get left/right insets of 0/8, 4/4 and 8/0,
        // so each adjacent pair sums to 12 and every item loses 8px.
        outRect.left = column * mColumnSpacing / mSpanCount;
        outRect.right = mColumnSpacing - (column + 1) * mColumnSpacing / mSpanCount;
        if (position >= mSpanCount) {
            outRect.top = mRowSpacing;
        }
    }

    /**
     * 列间距
     */
    private int mColumnSpacing;


}
