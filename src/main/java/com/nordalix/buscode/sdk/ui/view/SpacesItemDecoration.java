/*
 * Grid item decoration that splits the column gap across the left and right insets of each column
 * and puts row spacing above every row but the first. Both spacings are given in dp and converted
 * to pixels in the constructor.
 */
package com.nordalix.buscode.sdk.ui.view;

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
        this.mRowSpacing = SizeUtils.dp2px(rowSpacing);
        this.mColumnSpacing = SizeUtils.dp2px(columnSpacing);
    }
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view); // item position
        int column = position % mSpanCount; // item column

        // 按列平分列间距
        outRect.left = column * mColumnSpacing / mSpanCount;
        outRect.right = mColumnSpacing - (column + 1) * mColumnSpacing / mSpanCount;
        if (position >= mSpanCount) {
            outRect.top = mRowSpacing; // 第一行以外的行加上行间距
        }
    }
}
