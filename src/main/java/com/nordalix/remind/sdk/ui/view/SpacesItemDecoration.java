/*
 * Spaces grid items. Dp spacings are converted to pixels once in the constructor. Each item's
 * offsets come from its adapter position and its column index within the row.
 */
package com.nordalix.remind.sdk.ui.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.blankj.utilcode.util.SizeUtils;

public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

    private int mSpanCount;
    private int mRowSpacing;
    private int mColumnSpacing;

    public SpacesItemDecoration(int spanCount, int rowSpacing, int columnSpacing) {
        this.mSpanCount = spanCount;
        // Constructor arguments are in dp and converted here, so the fields hold pixels.
        this.mRowSpacing = SizeUtils.dp2px(rowSpacing);
        this.mColumnSpacing = SizeUtils.dp2px(columnSpacing);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        int itemPosition = parent.getChildAdapterPosition(view);
        int currentSpanPosition = itemPosition % mSpanCount;

        // 保证每一个item左右的分割线宽度和总和占据的位置，是一直相等的
        outRect.left = currentSpanPosition * mColumnSpacing / mSpanCount;
        // With 3 columns and 30px spacing, the offsets are (left, right) = (0, 20), (10, 10) and
        // (20, 0), so each gap between neighbours totals 30.
        outRect.right = mColumnSpacing - (currentSpanPosition + 1) * mColumnSpacing / mSpanCount;

        //如果是第一行，肯定是不需要头部分割线的
        if (itemPosition >= mSpanCount) {
            // Only a top offset is set, so the space between rows is exactly rowSpacing and the
            // last row gets nothing below it.
            outRect.top = mRowSpacing;
        }
    }
}
