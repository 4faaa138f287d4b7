/*
 * Adds spaceSize pixels of spacing to the left, right and bottom of each RecyclerView item,
 * leaving the top offset as the base class set it.
 */
package com.nordalix.mybus.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    int spaceSize = 0;

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        outRect.left = spaceSize;
        outRect.right = spaceSize;
        outRect.bottom = spaceSize;
    }

    public SpaceItemDecoration(int spaceSize) {
        this.spaceSize = spaceSize;
    }
}
