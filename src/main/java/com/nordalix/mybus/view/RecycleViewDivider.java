/*
 * An ItemDecoration that reserves a 1 px gap after each item and paints it light grey.
 * getItemOffsets adds the gap below each child in a vertical list, or to its right in a horizontal
 * one. onDraw fills exactly that strip for every attached child. The two methods must agree on
 * mDividerHeight and the orientation.
 */
package com.nordalix.mybus.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 列表分割线：纵向列表在每项下方画 1px 灰线，横向列表在右侧画
 */
public class RecycleViewDivider extends RecyclerView.ItemDecoration {
    private final Paint mPaint;
    private final int mDividerHeight = 1;
    private final int mOrientation;

    public RecycleViewDivider(Context context, int orientation) {
        // Only the two LinearLayoutManager orientation constants are accepted; any other value
        // throws IllegalArgumentException.
        if (orientation != LinearLayoutManager.VERTICAL && orientation != LinearLayoutManager.HORIZONTAL) {
            throw new IllegalArgumentException("请输入正确的参数！");
        }
        mOrientation = orientation;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(0xFFE5E5E5);
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        if (mOrientation == LinearLayoutManager.VERTICAL) {
            // Every item, including the last, gets the 1 px bottom offset.
            outRect.set(0, 0, 0, mDividerHeight);
        } else {
            outRect.set(0, 0, mDividerHeight, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        int childSize = parent.getChildCount();
        for (int i = 0; i < childSize; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (mOrientation == LinearLayoutManager.VERTICAL) {
                // The strip starts just past the child's bottom margin and spans the parent's
                // width inside its horizontal padding. A child ending at y 120 with no margin gets
                // the rows 120 to 121.
                int top = child.getBottom() + layoutParams.bottomMargin;
                c.drawRect(parent.getPaddingLeft(), top, parent.getMeasuredWidth() - parent.getPaddingRight(), top + mDividerHeight, mPaint);
            } else {
                // The horizontal case mirrors this: a 1 px column past the right margin, spanning
                // the parent's height inside its vertical padding.
                int left = child.getRight() + layoutParams.rightMargin;
                c.drawRect(left, parent.getPaddingTop(), left + mDividerHeight, parent.getMeasuredHeight() - parent.getPaddingBottom(), mPaint);
            }
        }
    }
}
