/*
 * Tracks whether the fragment is really visible to the user. It combines the view-created state,
 * the hidden state, the user-visible hint, resume and pause, and the visibility of a BaseFragment
 * parent. Every path ends in dispatchUserVisibleHint, which records each change once. On the first
 * visible change it calls loadData, then it calls onVisible or onInvisible and passes the change
 * on to child BaseFragments. Subclasses supply the layout and loadData, may opt into EventBus
 * registration for the view's lifetime, and can set a BaseQuickAdapter's load-more state from
 * paging numbers.
 */
package com.nordalix.ad.sdk.base.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseFragment extends Fragment {

    /**
     * Set in onAttach by casting the context, so the host context must be an Activity.
     */
    protected Activity activity;
    /**
     * True from onViewCreated until onDestroyView; hint changes before then are left for lazyLoad
     * to pick up.
     */
    boolean viewCreated = false;
    /**
     * Last visibility dispatched; comparing against it keeps repeated signals from repeating
     * callbacks.
     */
    boolean userVisible = false;
    /**
     * Stays true until the first visible dispatch, so loadData runs at most once per fragment
     * instance.
     */
    boolean firstLoad = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (useEventBus()) {
            EventBus.getDefault().register(this);
        }
        // With a null root, the layout_ attributes of the XML root element are not applied against
        // the container.
        return inflater.inflate(getLayoutId(), null);
    }

    protected abstract int getLayoutId();

    protected void initView(View view) {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        // Runs after initView, so the subclass's views exist before loadData or onVisible touch
        // them.
        lazyLoad();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.activity = (Activity) context;
    }

    private void lazyLoad() {
        viewCreated = true;
        // A fragment that is hidden, or not the current page, waits for onHiddenChanged or
        // setUserVisibleHint instead.
        if (!isHidden() && getUserVisibleHint()) {
            dispatchUserVisibleHint(true);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can arrive before the view exists; lazyLoad reads it again once the view is
        // created.
        if (!viewCreated) {
            return;
        }
        if (isVisibleToUser && !userVisible) {
            dispatchUserVisibleHint(true);
        } else if (!isVisibleToUser && userVisible) {
            dispatchUserVisibleHint(false);
        }
    }

    private void dispatchUserVisibleHint(boolean isVisible) {
        // A child cannot turn visible while its BaseFragment parent is invisible; the parent's own
        // dispatch reaches it later through dispatchChildVisibleHint.
        if (isVisible && isParentInvisible()) {
            return;
        }
        if (this.userVisible == isVisible) {
            return;
        }
        this.userVisible = isVisible;
        if (isVisible) {
            // Example: first visible gives loadData then onVisible, hidden gives onInvisible, and
            // shown again gives onVisible alone.
            if (firstLoad) {
                firstLoad = false;
                loadData();
            }
            onVisible();
        } else {
            onInvisible();
        }
        dispatchChildVisibleHint(isVisible);
    }

    /**
     * Passes a visibility change on to child BaseFragments that are shown and hinted visible.
     */
    private void dispatchChildVisibleHint(boolean isVisible) {
        for (Fragment child : getChildFragmentManager().getFragments()) {
            if (child instanceof BaseFragment && !child.isHidden() && child.getUserVisibleHint()
                    && ((BaseFragment) child).viewCreated) {
                ((BaseFragment) child).dispatchUserVisibleHint(isVisible);
            }
        }
    }

    /**
     * 获取父Fragment是否不可见
     */
    private boolean isParentInvisible() {
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof BaseFragment) {
            BaseFragment fragment = (BaseFragment) parentFragment;
            return !fragment.isSupportVisible();
        }
        return false;
    }

    /**
     * 获取当前Fragment是否可见
     */
    private boolean isSupportVisible() {
        return this.userVisible;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            dispatchUserVisibleHint(false);
        } else {
            dispatchUserVisibleHint(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first showing goes through lazyLoad; this restores visibility after onPause only
        // once the first load has happened.
        if (!firstLoad && !isHidden() && !userVisible && getUserVisibleHint()) {
            dispatchUserVisibleHint(true);
        }
    }

    protected abstract void loadData();

    /**
     * 当前fragment可见
     */
    protected void onVisible() {

    }

    /**
     * 当前fragment不可见
     */
    protected void onInvisible() {

    }

    /**
     * 当前fragment可见状态发生变化
     */
    protected void onVisibleChanged(boolean isVisible) {
    }

    @Override
    public void onPause() {
        super.onPause();
        // Sends invisible only if the fragment is currently visible and its hint is still true.
        if (userVisible && getUserVisibleHint()) {
            dispatchUserVisibleHint(false);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.viewCreated = false;
        // firstLoad is left as it is: a view recreated after loadData ran does not load again,
        // and one destroyed before it was ever shown still loads when shown.
        if (useEventBus()) {
            EventBus.getDefault().unregister(this);
        }
    }

    protected void initData() {
    }

    protected boolean useEventBus() {
        return false;
    }


    protected void setLoadMoreStatus(boolean requestSuc, BaseQuickAdapter quickAdapter, int total, int pageSize) {
        // -1 means no page index, which selects the branch that compares data size with total.
        setLoadMoreStatus(requestSuc, quickAdapter, total, pageSize, -1);
    }

    protected void setLoadMoreStatus(boolean requestSuc, BaseQuickAdapter quickAdapter, int total, int pageSize, int pageIndex) {
        if (quickAdapter == null) {
            throw new IllegalArgumentException("adapter can no be null");
        }
        if (requestSuc) {
            // On success, loading ends only when total fits in one page; otherwise the adapter
            // state is left unchanged.
            if (total <= pageSize) {
                quickAdapter.loadMoreEnd(true);
            }

        } else {
            if (pageIndex == -1) {
                // Example: 30 loaded of total 30 ends loading, and 20 of 30 completes this round.
                if (quickAdapter.getData().size() >= total) {
                    quickAdapter.loadMoreEnd();
                } else {
                    quickAdapter.loadMoreComplete();
                }
            } else {
                // Ceiling division: total 25 with pageSize 10 gives 2, plus 1 for the remainder,
                // so 3 pages; pageIndex 4 ends loading and 3 completes.
                int pageAll = total / pageSize;
                if ((total % pageSize) > 0) {
                    pageAll += 1;
                }
                if (pageIndex > pageAll) {
                    quickAdapter.loadMoreEnd();
                } else {
                    quickAdapter.loadMoreComplete();
                }
            }
        }

    }


}
