// Stand-in for flexbox 1.x (com.google.android.flexbox.FlexLine), which no registry here serves in
// its support-library form: one line of items laid out by FlexboxLayoutManager.
package com.google.android.flexbox;

public class FlexLine {

    /** Adapter position of the line's first item. */
    int mFirstIndex;
    int mItemCount;
    /** Width taken by the items, margins included. */
    int mMainSize;
    /** Height of the tallest item, margins included. */
    int mCrossSize;

    FlexLine(int firstIndex) {
        mFirstIndex = firstIndex;
    }
}
