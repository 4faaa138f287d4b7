/*
 * Base fragment that turns Android's separate visibility signals (user-visible hint, hidden state,
 * resume and pause) into one tracked flag and three callbacks: onFirstUserVisible once, then
 * onUserVisible and onUserInvisible on each change. Every signal goes through
 * dispatchUserVisibleHint, which ignores repeats and refuses to turn visible while a parent
 * BaseFragment is not visible. setUserVisibleHint does nothing until lazyLoad, called from
 * onViewCreated after initView, marks the view created. The fragment is registered with EventBus
 * from onCreateView to onDestroyView and reloads on DataReloadEvent. setLoadMoreStatus maps paging
 * results onto a BaseQuickAdapter.
 */
package com.nordalix.buscode.sdk.base.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.nordalix.buscode.sdk.bean.event.DataReloadEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseFragment extends Fragment {
    /**
     * 是否可见状态
     */
    boolean isViewCreated = false;
    /**
     * isUserVisible holds the last value dispatched, and isFirstLoad stays true until the first
     * visible dispatch.
     */
    boolean isUserVisible = false;
    boolean isFirstLoad = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (useEventBus()) {
            EventBus.getDefault().register(this);
        }
        return inflater.inflate(getLayoutId(), null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        lazyLoad();
    }

    protected abstract int getLayoutId();

    protected void initView(View view) {
    }

    protected void reloadData(boolean isRefresh) {
    }

    protected void initData() {
    }

    private void lazyLoad() {
        isViewCreated = true;
        // setUserVisibleHint dropped any hint set before the view existed, so a fragment that is
        // already shown and not hidden is made visible here.
        if (!isHidden() && getUserVisibleHint()) {
            dispatchUserVisibleHint(true);
        }
    }

    //设置当前Fragment是否对用户可见
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isViewCreated) {
            return;
        }
        if (isVisibleToUser && !isUserVisible) {
            dispatchUserVisibleHint(true);
        } else if (!isVisibleToUser && isUserVisible) {
            dispatchUserVisibleHint(false);
        }
    }

    private void dispatchUserVisibleHint(boolean visible) {
        //如果当前Fragment传为可见，但父容器不可见状态，直接退出
        if (visible && isParentInvisible()) {
            return;
        }
        // Repeated signals, such as onResume after a hint has already made the fragment visible,
        // fire no callback, so each callback runs once per change.
        if (isUserVisible == visible) {
            return;
        }
        isUserVisible = visible;
        if (isUserVisible) {
            // On the first visible dispatch, onFirstUserVisible runs and then onUserVisible.
            if (isFirstLoad) {
                isFirstLoad = false;
                onFirstUserVisible();
            }
            onUserVisible();
        } else {
            onUserInvisible();
        }
    }

    private boolean isParentInvisible() {
        // Only a BaseFragment parent is checked; no parent, or a plain Fragment parent, counts as
        // visible.
        if (getParentFragment() instanceof BaseFragment) {
            BaseFragment parentFragment = (BaseFragment) getParentFragment();
            return !parentFragment.isSupportVisible();
        }
        return false;
    }

    private boolean isSupportVisible() {
        return isUserVisible;
    }

    //当前可见状态发生变化时会回调
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        //hidden=false 和 UserVisibleHint=true（可见）
        if (!hidden) {
            // Unlike lazyLoad and onResume, showing here checks neither getUserVisibleHint nor
            // isViewCreated.
            dispatchUserVisibleHint(true);
        } else {
            dispatchUserVisibleHint(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Before the first visible dispatch, showing is left to lazyLoad and setUserVisibleHint;
        // after it, this restores the visibility that onPause took away.
        if (!isFirstLoad) {
            if (!isHidden() && !isUserVisible && getUserVisibleHint()) {
                dispatchUserVisibleHint(true);
            }
        }
    }

    /**
     * Passing -1 makes the other overload compare the loaded item count with total instead of page
     * numbers.
     */
    protected void setLoadMoreStatus(boolean isRefresh, BaseQuickAdapter adapter, int total, int pageSize) {
        setLoadMoreStatus(isRefresh, adapter, total, pageSize, -1);
    }

    protected void setLoadMoreStatus(boolean isRefresh, BaseQuickAdapter adapter, int total, int pageSize, int pageIndex) {
        if (adapter == null) {
            throw new IllegalArgumentException("adapter can no be null");
        }
        // On refresh, a single page holding everything ends paging: total 8 with pageSize 10 calls
        // loadMoreEnd(true). Otherwise the adapter state is left unchanged.
        if (isRefresh) {
            if (total <= pageSize) {
                adapter.loadMoreEnd(true);
            }
        } else {
            if (pageIndex == -1) {
                // With pageIndex -1 the loaded item count decides: 30 items loaded of total 30
                // ends paging, while 20 of 30 completes the load.
                if (adapter.getData().size() >= total) {
                    adapter.loadMoreEnd();
                } else {
                    adapter.loadMoreComplete();
                }
            } else {
                // The page count is total divided by pageSize, rounded up. For total 25 and
                // pageSize 10 that is 2, plus 1 for the remainder, so 3: pageIndex 4 ends paging
                // and 3 completes. A pageSize of 0 throws ArithmeticException here.
                int mod = total / pageSize;
                int size = (total % pageSize) > 0 ? mod + 1 : mod;
                if (pageIndex > size) {
                    adapter.loadMoreEnd();
                } else {
                    adapter.loadMoreComplete();
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (isUserVisible && getUserVisibleHint()) {
            dispatchUserVisibleHint(false);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Until the next onViewCreated, setUserVisibleHint ignores hints.
        isViewCreated = false;
        // isFirstLoad is left as it is: a view recreated after onFirstUserVisible ran does not get
        // it again, and one destroyed before it was ever shown still gets it when shown.
        if (useEventBus()) {
            // useEventBus must return the same value here as in onCreateView so that registration
            // and unregistration stay paired.
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * 是否允许使用event bus
     *
     * @return
     */
    protected boolean useEventBus() {
        return true;
    }

    /**
     * 首次对用户可见，进行数据请求
     */
    protected abstract void onFirstUserVisible();

    /**
     * 对用户可见
     */
    protected void onUserVisible() {

    }

    /**
     * 对用户不可见
     */
    protected void onUserInvisible() {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DataReloadEvent reloadEvent) {
        if (reloadEvent != null) {
            // Any non-null event reloads with isRefresh true on the main thread; the default
            // reloadData does nothing.
            reloadData(true);
        }
    }
}
