// Stand-in for LRecyclerView (com.github.jdsjlzx.recyclerview.HeaderSpanSizeLookup), which no
// registry here serves: in a grid, the header and footer rows of an LRecyclerViewAdapter take the
// whole width and the wrapped adapter's rows one cell each.
package com.github.jdsjlzx.recyclerview;

import android.support.v7.widget.GridLayoutManager;

public class HeaderSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

    private final LRecyclerViewAdapter adapter;
    private final int mSpanSize;

    public HeaderSpanSizeLookup(LRecyclerViewAdapter adapter, int spanSize) {
        this.adapter = adapter;
        this.mSpanSize = spanSize;
    }

    @Override
    public int getSpanSize(int position) {
        return adapter.isInnerItem(position) ? 1 : mSpanSize;
    }
}
