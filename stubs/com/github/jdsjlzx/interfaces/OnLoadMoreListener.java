// Stand-in for LRecyclerView (com.github.jdsjlzx.interfaces.OnLoadMoreListener), which no registry
// here serves: told when the list has been scrolled to its end and wants the next page.
package com.github.jdsjlzx.interfaces;

public interface OnLoadMoreListener {
    void onLoadMore();
}
