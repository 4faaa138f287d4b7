// Stand-in for RefreshRecyclerView (cn.lemon.view.RefreshRecyclerView), which no registry here
// serves: Android's SwipeRefreshLayout around a RecyclerView. Pulling down runs the refresh action
// until dismissSwipeRefresh(); the RecyclerAdapter set on it runs the load-more action at the end.
package cn.lemon.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.ViewGroup;

import cn.lemon.view.adapter.Action;
import cn.lemon.view.adapter.RecyclerAdapter;

public class RefreshRecyclerView extends SwipeRefreshLayout {

    private final RecyclerView mRecyclerView;
    private RecyclerAdapter mAdapter;
    private Action mLoadMoreAction;

    public RefreshRecyclerView(Context context) {
        this(context, null);
    }

    public RefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRecyclerView = new RecyclerView(context);
        addView(mRecyclerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setEnabled(false);
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        mRecyclerView.setLayoutManager(layoutManager);
    }

    public void setAdapter(RecyclerAdapter adapter) {
        mAdapter = adapter;
        mRecyclerView.setAdapter(adapter);
        if (mLoadMoreAction != null) {
            adapter.setLoadMoreAction(mLoadMoreAction);
        }
    }

    public void setSwipeRefreshColors(int... colors) {
        setColorSchemeColors(colors);
    }

    /** Pulling down runs the action; the list can be pulled only once one is added. */
    public void addRefreshAction(final Action action) {
        setEnabled(true);
        setOnRefreshListener(action::onAction);
    }

    public void addLoadMoreAction(Action action) {
        mLoadMoreAction = action;
        if (mAdapter != null) {
            mAdapter.setLoadMoreAction(action);
        }
    }

    public void dismissSwipeRefresh() {
        setRefreshing(false);
    }

    public void showNoMore() {
        if (mAdapter != null) {
            mAdapter.showNoMore();
        }
    }
}
