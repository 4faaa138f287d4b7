// Stand-in for RefreshRecyclerView (cn.lemon.view.adapter.Action), which no registry here serves:
// what to do on a refresh or when more rows are wanted.
package cn.lemon.view.adapter;

public interface Action {
    void onAction();
}
