/*
 * Spaces RecyclerView grid items by splitting the column gap across columns and adding row spacing
 * above every row except the first. The constructor converts dp spacings to pixels, and
 * getItemOffsets derives each item's insets from its column in the adapter position.
 */
package com.nordalix.feedback.sdk.ui.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.blankj.utilcode.util.SizeUtils;

/**
 * 通过ItemDecoration的getItemOffsets方法实现设置每个item的偏移量，
 * 从而达到为recycleView设置上下左右间隔的目的
 */
public class SpacesItemDecoration extends RecyclerView.ItemDecoration {


    /**
     * Must be non-zero, since getItemOffsets divides and takes a remainder by it.
     */
    private int mSpanCount;//列数
    private int mRowSpacing;//行间距
    private int mColumnSpacing;//列间距

    public SpacesItemDecoration(int spanCount, int rowSpacing, int columnSpacing) {
        mSpanCount = spanCount;
        mRowSpacing = SizeUtils.dp2px(rowSpacing);
        mColumnSpacing = SizeUtils.dp2px(columnSpacing);
    }

    /**
     * @param outRect 边界
     * @param view    recyclerView的itemView
     * @param parent  recyclerView
     * @param state   recycler内部数据管理
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        //获取view的位置
        int position = parent.getChildAdapterPosition(view);
        //所在列
        int column = position % mSpanCount;
        //左边的偏移量随着位置越来越大, 向左挤压的宽度越来越大
        outRect.left = column * mColumnSpacing / mSpanCount;
        //右边的偏移量随着位置越来越大, 向左挤压的宽度越来越小
        outRect.right = mColumnSpacing - (column + 1) * mColumnSpacing / mSpanCount;
        //第一行的itemView不需要设置top间距
        if (position >= mSpanCount) {
            // For example, with 3 columns and a 30px gap, columns 0, 1 and 2 get left/right insets
            // 0/20, 10/10 and 20/0, so every item loses 20px and adjacent items are 30px apart.
            outRect.top = mRowSpacing;
        }
    }
}
