// Stand-in for LRecyclerView (com.github.jdsjlzx.interfaces.OnRefreshListener), which no registry
// here serves: told when the user has pulled the list down to refresh it.
package com.github.jdsjlzx.interfaces;

public interface OnRefreshListener {
    void onRefresh();
}
