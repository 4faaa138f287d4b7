// Stand-in for flexbox 1.x (com.google.android.flexbox.FlexboxLayoutManager), which no registry here
// serves in its support-library form. A RecyclerView layout manager that places the items in rows
// from the start edge, starting a new row when the next item does not fit (with FlexWrap.WRAP).
// Only the lines returned by getFlexLinesInternal() are laid out, so a subclass may drop lines.
// Every item is laid out at once (no scrolling); the list sizes itself to its items.
package com.google.android.flexbox;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class FlexboxLayoutManager extends RecyclerView.LayoutManager {

    private int mFlexWrap = FlexWrap.WRAP;
    private final List<FlexLine> mFlexLines = new ArrayList<>();

    public FlexboxLayoutManager(Context context) {
    }

    public void setFlexWrap(int flexWrap) {
        if (mFlexWrap != flexWrap) {
            mFlexWrap = flexWrap;
            requestLayout();
        }
    }

    /** Only FlexDirection.ROW is laid out. */
    public void setFlexDirection(int flexDirection) {
    }

    /** Only JustifyContent.FLEX_START is laid out. */
    public void setJustifyContent(int justifyContent) {
    }

    /** The lines of the current layout; the list that is laid out. */
    public List<FlexLine> getFlexLinesInternal() {
        return mFlexLines;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        mFlexLines.clear();
        int itemCount = state.getItemCount();
        int available = getWidth() - getPaddingLeft() - getPaddingRight();
        View[] views = new View[itemCount];
        FlexLine line = null;
        for (int i = 0; i < itemCount; i++) {
            View view = recycler.getViewForPosition(i);
            addView(view);
            measureChildWithMargins(view, 0, 0);
            views[i] = view;
            int width = outerWidth(view);
            if (line == null || (mFlexWrap == FlexWrap.WRAP && line.mItemCount > 0 && line.mMainSize + width > available)) {
                line = new FlexLine(i);
                mFlexLines.add(line);
            }
            line.mItemCount++;
            line.mMainSize += width;
            line.mCrossSize = Math.max(line.mCrossSize, outerHeight(view));
        }
        boolean[] placed = new boolean[itemCount];
        int top = getPaddingTop();
        for (FlexLine flexLine : getFlexLinesInternal()) {
            int left = getPaddingLeft();
            for (int i = flexLine.mFirstIndex; i < flexLine.mFirstIndex + flexLine.mItemCount && i < itemCount; i++) {
                View view = views[i];
                RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
                int childLeft = left + lp.leftMargin;
                int childTop = top + lp.topMargin;
                layoutDecorated(view, childLeft, childTop,
                        childLeft + getDecoratedMeasuredWidth(view), childTop + getDecoratedMeasuredHeight(view));
                left += outerWidth(view);
                placed[i] = true;
            }
            top += flexLine.mCrossSize;
        }
        for (int i = 0; i < itemCount; i++) {
            if (!placed[i]) {
                removeAndRecycleView(views[i], recycler);
            }
        }
    }

    private int outerWidth(View view) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
        return getDecoratedMeasuredWidth(view) + lp.leftMargin + lp.rightMargin;
    }

    private int outerHeight(View view) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
        return getDecoratedMeasuredHeight(view) + lp.topMargin + lp.bottomMargin;
    }
}
