/*
 * Folds show/hide, ViewPager visibility hints, resume and pause into one visible state held in
 * userVisible. Each change calls onVisible or onInvisible, and loadData runs once per instance, on
 * the first visible dispatch. viewCreated makes hint changes wait until onViewCreated has run. A
 * child under a BaseFragment parent cannot become visible while that parent is not. A
 * DataReloadEvent calls reloadData(true), and when enabled, EventBus registration lasts from
 * onCreateView to onDestroy.
 */
package com.nordalix.remind.sdk.base.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.nordalix.remind.sdk.bean.event.DataReloadEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseFragment extends Fragment {

    boolean viewCreated = false;
    boolean userVisible = false;
    // 标记是否首次可见（首次可见时加载数据）
    boolean firstLoad = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // 视图重建时不重复注册
        if (isEventBusEnabled() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return inflater.inflate(getLayoutId(), null);
    }

    /**
     * 获取布局ID
     */
    protected abstract int getLayoutId();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews runs before lazyLoad, so the views (and, in BaseMvpFragment, the presenter)
        // exist before loadData can run.
        initViews(view);
        lazyLoad();
    }

    /**
     * 初始化View
     *
     * @param view
     */
    protected void initViews(View view) {

    }

    /**
     * 刷新数据
     *
     * @param init
     */
    protected void reloadData(boolean init) {

    }

    /**
     * 加载数据
     */
    protected abstract void loadData();

    protected void initListener() {

    }

    protected boolean isEventBusEnabled() {
        return true;
    }

    /**
     * 懒加载
     */
    private void lazyLoad() {
        viewCreated = true;

        // A fragment that is shown and whose hint is true when its view is created becomes visible
        // here; otherwise it waits for setUserVisibleHint or onHiddenChanged.
        if (!isHidden() && getUserVisibleHint()) {
            dispatchUserVisibleHint(true);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // 视图还未创建时(viewCreated=false)，直接return，不处理
        // 对于ViewPager下的Fragment，setUserVisibleHint比onCreateView先调用，故会执行这一步，之后lazyLoad()会再次被调用
        if (!viewCreated) {
            return;
        }

        if (isVisibleToUser && userVisible == false) {
            dispatchUserVisibleHint(true);
        } else if (!isVisibleToUser && userVisible == true) {
            dispatchUserVisibleHint(false);
        }
    }

    /**
     * 显示的时候处理事件
     */
    protected void onVisible() {

    }

    /**
     * 不显示的时候处理事件
     */
    protected void onInvisible() {

    }

    /**
     * 处理show/hide UserVisibleHint
     *
     * @param visible
     */
    private void dispatchUserVisibleHint(boolean visible) {
        // 父Fragment不可见时，不设置为可见状态
        if (visible && isParentInvisible()) {
            // A refused call leaves userVisible false, so the next hint, show or resume can still
            // make the child visible.
            return;
        }

        // 当前状态跟设定状态一致时直接return，避免hide/show重复调用
        if (this.userVisible == visible) {
            return;
        }

        // 更新当前Fragment的可见状态
        this.userVisible = visible;
        if (visible) {
            // loadData runs before onVisible on the first visible dispatch only; every later
            // dispatch calls onVisible alone.
            if (firstLoad) {
                firstLoad = false;
                loadData();
            }
            onVisible();
        } else {
            onInvisible();
        }
    }

    /**
     * 判断父Fragment是否可见
     */
    private boolean isParentInvisible() {
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof BaseFragment) {
            BaseFragment parent = (BaseFragment) parentFragment;
            // Only a BaseFragment parent is checked; a parent of another type, or none, never
            // blocks visibility.
            return !parent.isSupportVisible();
        }
        return false;
    }

    /**
     * 判断当前Fragment是否可见
     */
    private boolean isSupportVisible() {
        return userVisible;
    }

    /**
     * 隐藏状态改变时调用
     *
     * @param hidden
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Unlike setUserVisibleHint, this checks neither viewCreated nor the hint, so showing a
        // fragment marks it visible even if its hint is false.
        if (hidden) {
            dispatchUserVisibleHint(false);
        } else {
            dispatchUserVisibleHint(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // 不是第一次显示且当前应可见时，重新分发可见状态
        if (!firstLoad && !isHidden() && !userVisible && getUserVisibleHint()) {
            // The first load is left to lazyLoad, so this only restores visibility after an
            // earlier load, for example after onPause dispatched false.
            dispatchUserVisibleHint(true);
        }

    }

    protected void updateLoadMoreState(boolean refresh, BaseQuickAdapter adapter,
                                       int datas, int total) {
        // Same rules as in BaseActivity: -1 selects the count-based branch.
        updateLoadMoreState(refresh, adapter, datas, total, -1);
    }

    protected void updateLoadMoreState(boolean refresh, BaseQuickAdapter adapter,
                                       int dataCount, int pageSize, int pageCount) {
        if (adapter == null) {
            throw new IllegalArgumentException("adapter can no be null");
        }
        if (refresh) {
            if (dataCount <= pageSize) {
                adapter.loadMoreEnd(true);
            }
            return;
        }

        if (pageCount == -1) {
            // 通过总数量判断
            if (adapter.getData().size() >= dataCount) {
                adapter.loadMoreEnd();
            } else {
                adapter.loadMoreComplete();
            }
        } else {
            // 通过页数判断
            int pages = dataCount / pageSize;
            // For example, 45 items at 20 per page gives 3 pages; a pageSize of 0 throws
            // ArithmeticException.
            if (dataCount % pageSize > 0) {
                pages += 1;
            }

            if (pageCount > pages) {
                adapter.loadMoreEnd();
            } else {
                adapter.loadMoreComplete();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Pausing a visible fragment calls onInvisible, and onResume can make it visible again.
        if (userVisible && getUserVisibleHint()) {
            dispatchUserVisibleHint(false);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewCreated = false;
        // firstLoad is left as it is: a view rebuilt after loadData ran does not load again (later
        // refreshes come only through onEvent and reloadData), and one destroyed before it was
        // ever shown still loads when shown.
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Checks registration rather than isEventBusEnabled, so it matches whatever onCreateView
        // actually did.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DataReloadEvent event) {
        if (event != null) {
            // Calls reloadData with true even when the fragment is hidden or its view is
            // destroyed; the default reloadData does nothing.
            reloadData(true);
        }
    }
}
