/*
 * Lazy-loading base fragment that turns ViewPager hints, show/hide changes and pause/resume into
 * single onVisible and onInvisible calls. It runs lazyLoadData the first time the fragment becomes
 * visible after its view is created. isVisibleToUser records the last state dispatched, so
 * repeated signals with the same value do nothing. A child whose parent BaseFragment is not
 * visible is never marked visible. EventBus registration follows the view from onCreateView to
 * onDestroyView, and a DataReloadEvent calls reloadData(true).
 */
package com.nordalix.bustravel.sdk.base.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.nordalix.bustravel.sdk.bean.event.DataReloadEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Fragment懒加载
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Set in lazyLoad and cleared in onDestroyView; while it is false, setUserVisibleHint changes
     * are ignored.
     */
    boolean isViewCreated = false;
    /**
     * Last visibility passed through dispatchUserVisibleHint, not the framework hint; the field
     * shares its name with the setUserVisibleHint parameter, hence this.isVisibleToUser there.
     */
    boolean isVisibleToUser = false;
    /**
     * Stays true until lazyLoadData has run for the current view.
     */
    boolean isFirstLoad = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (useEventBus()) {
            EventBus.getDefault().register(this);
        }
        // The layout is inflated with a null parent, so the container's layout params are not
        // applied to the root view.
        return inflater.inflate(getLayoutId(), null);
    }

    protected abstract int getLayoutId();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView runs before lazyLoad, so views exist by the time lazyLoadData is called.
        initView(view);
        lazyLoad();
    }

    protected void initView(View view) {
    }

    protected void initListeners() {
    }

    protected boolean useEventBus() {
        return true;
    }

    /**
     * 懒加载方法，在onViewCreated方法里面调用
     */
    private void lazyLoad() {
        isViewCreated = true;
        // A fragment that is already visible when its view is created, such as the current
        // ViewPager page, dispatches here; others wait for setUserVisibleHint or onHiddenChanged.
        if (!isHidden() && getUserVisibleHint()) {
            dispatchUserVisibleHint(true);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Hints that arrive before the view exists are ignored; lazyLoad picks up
        // getUserVisibleHint() once onViewCreated runs.
        if (!isViewCreated) return;
        // Only a change against the last dispatched state is forwarded, for example a ViewPager
        // swipe that sets true on the new page and false on the old one.
        if (isVisibleToUser && !this.isVisibleToUser) {
            dispatchUserVisibleHint(true);
        } else if (!isVisibleToUser && this.isVisibleToUser) {
            dispatchUserVisibleHint(false);
        }
    }

    /**
     * 分发可依据可见性，处理相关业务
     *
     * @param isVisible 可见/不可见
     */
    private void dispatchUserVisibleHint(boolean isVisible) {
        //可见并且父不可见 直接返回
        if (isVisible && isParentInvisible()) {
            return;
        }
        // 可见状态未改变时不处理
        if (isVisibleToUser == isVisible) {
            return;
        }
        this.isVisibleToUser = isVisible;
        if (isVisibleToUser) {
            // lazyLoadData runs at most once per view, before the first onVisible; later visible
            // changes only call onVisible.
            if (isFirstLoad) {
                isFirstLoad = false;
                lazyLoadData();
            }
            onVisible();
        } else {
            onInvisible();
        }
    }

    /**
     * 首次可见时加载数据
     */
    protected abstract void lazyLoadData();

    /**
     * 当前父Fragment是BaseFragment实例时，才有可能分发可见事件。
     * 只有父Fragment处于可见的时候才会分发。只有父Fragment是可见时，才需判断自己是否可见，否则否。
     *
     * @return true : 父Fragment处于不可见
     * false : 1.父Fragment是可见 ; 2.父Fragment不是BaseFragment实例
     */
    private boolean isParentInvisible() {
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof BaseFragment) {
            BaseFragment fragment = (BaseFragment) parentFragment;
            return !fragment.isSupportVisible();
        } else {
            return false;
        }
    }

    /**
     * 是否可见
     *
     * @return 返回当前用户可见
     */
    private boolean isSupportVisible() {
        return isVisibleToUser;
    }

    protected void onVisible() {
    }

    protected void onInvisible() {
    }

    /**
     * show与hide模式下根据隐藏状态分发可见性
     *
     * @param hidden
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // In show/hide mode, hiding dispatches invisible and showing dispatches visible, and
        // showing is still subject to the parent check.
        if (hidden) {
            dispatchUserVisibleHint(false);
        } else {
            dispatchUserVisibleHint(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // 回到前台时，若已加载过且应当可见，则重新分发可见事件
        if (!isFirstLoad && !isHidden() && !isVisibleToUser && getUserVisibleHint()) {
            dispatchUserVisibleHint(true);
        }
    }

    protected void reloadData(boolean isRefresh) {
    }

    //=================================================公共接口========================================================================

    /**
     * 处理加载完成 数量为RecyclerView每页个数的情况
     */
    protected void handleLoadMore(boolean isRefresh, BaseQuickAdapter adapter, final int total, final int pageSize) {
        handleLoadMore(isRefresh, adapter, total, pageSize, -1);
    }

    /**
     * 处理加载完成 适用页码与数量相对应的情况或没有数量统计的情况
     */
    protected void handleLoadMore(boolean isRefresh, BaseQuickAdapter adapter, final int total, final int pageSize, final int page) {
        if (adapter == null) {
            throw new IllegalArgumentException("adapter can no be null");
        }
        if (isRefresh) {
            if (total <= pageSize) {
                // Unlike BaseActivity, this passes true to loadMoreEnd, so the end-of-list footer
                // is hidden after a refresh that fits on one page.
                adapter.loadMoreEnd(true);
            }
        } else {
            //适用页码与数量相对应的情况
            if (page == -1) {
                if (adapter.getData().size() >= total) {
                    adapter.loadMoreEnd();
                } else {
                    adapter.loadMoreComplete();
                }
            } else {
                // Same ceiling as BaseActivity: total 45 and pageSize 10 make 5 pages, so page 6
                // ends loading; pageSize must be nonzero here.
                final int totalPage = total / pageSize;
                if (page > ((total % pageSize) > 0 ? (totalPage + 1) : totalPage)) {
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
        // Leaving the foreground counts as becoming invisible; onResume reverses it without
        // rerunning lazyLoadData, since isFirstLoad is already false by then.
        if (isVisibleToUser && getUserVisibleHint()) {
            dispatchUserVisibleHint(false);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isViewCreated = false;
        // Reset so a recreated view runs lazyLoadData again, and hints are ignored until
        // the new view exists.
        isFirstLoad = true;
        if (useEventBus()) {
            // Pairs with the registration in onCreateView, so each created view registers once and
            // each destroyed view unregisters once.
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)//指定方法运行的线程
    public void onEvent(DataReloadEvent event) {
        // Reloads on every event, whether or not the fragment is visible, unlike BaseActivity,
        // which checks the top activity first.
        if (event != null) {
            reloadData(true);
        }
    }


}
