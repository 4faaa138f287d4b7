/*
 * Base fragment that tracks real visibility for lazy loading. userVisible is derived from the
 * view-created flag, the pager hint from setUserVisibleHint, the hidden state, resume and pause,
 * and a parent BaseFragment's visibility. dispatchUserVisibleHint alone changes userVisible. On
 * the first visible transition it calls loadData once, then onVisible, and it calls onInvisible
 * when the fragment leaves view. The fragment is on EventBus while its view exists and calls
 * reloadData(true) for each DataReloadEvent.
 */
package com.nordalix.feedback.sdk.base.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.nordalix.feedback.sdk.bean.event.DataReloadEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseFragment extends Fragment{
    /**
     * Set in lazyLoad and cleared in onDestroyView; visibility hints that arrive while it is false
     * are not dispatched.
     */
    boolean viewCreated = false;
    protected boolean userVisible = false;
    /**
     * Ensures loadData runs at most once per fragment instance.
     */
    boolean firstLoad=true;

    /**
     * 初始化布局文件
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroyView, so a fragment whose view is recreated
        // registers again.
        if (isEventBusEnabled()) {
            EventBus.getDefault().register(this);
        }
        // With a null root, the layout_* attributes on the layout's top-level element are not
        // applied.
        return inflater.inflate(getLayoutId(), null);

    }

    /**
     * 获取布局文件的资源id
     */
    protected abstract int getLayoutId();


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        lazyLoad();

    }

    /**
     * 懒加载
     */
    private void lazyLoad() {
        viewCreated = true;
        // Covers a hint that was already true before the view existed, such as a pager's current
        // page.
        if (!isHidden() && getUserVisibleHint()) {
            dispatchUserVisibleHint(true);
        }
    }

    /**
     * 是否开启EventBus
     */
    protected boolean isEventBusEnabled() {
        return true;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Before the view exists, only the stored hint changes; lazyLoad reads it later through
        // getUserVisibleHint.
        if (!viewCreated) {
            return;
        }
        if (isVisibleToUser && !userVisible) {
            dispatchUserVisibleHint(true);
        } else if (!isVisibleToUser && userVisible) {
            dispatchUserVisibleHint(false);
        }
    }

    /**
     * 分发视图可见事件
     */
    private void dispatchUserVisibleHint(boolean visible) {
        //如果视图可见但是父元素不可见，直接返回
        if (visible && isParentInvisible()) {
            return;
        }
        //用户之前可见状态与当前要变化的visible一致直接返回
        if (userVisible == visible) {
            return;
        }
        // From here userVisible changes, so onVisible and onInvisible each fire once per real
        // transition.
        userVisible = visible;
        if (visible) {
            // On the first visible transition, loadData runs before onVisible.
            if (firstLoad){
                firstLoad=false;
                loadData();
            }
            onVisible();
        } else {
            onInvisible();
        }
    }

    private boolean isSupportVisible() {
        return userVisible;
    }

    /**
     * Only a parent that is a BaseFragment is checked; any other parent, or none, counts as
     * visible.
     */
    private boolean isParentInvisible() {
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof BaseFragment) {
            BaseFragment fragment = (BaseFragment) parentFragment;
            return !fragment.isSupportVisible();
        }
        return false;
    }

    protected void onVisible() {

    }

    protected void onInvisible() {

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // show and hide from a fragment transaction map straight onto the visibility dispatch.
        if (hidden) {
            dispatchUserVisibleHint(false);
        } else {
            dispatchUserVisibleHint(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restores visibility when returning to this screen. It is skipped before the first load,
        // which lazyLoad handles, and when the fragment is hidden or off-screen in a pager.
        if (!firstLoad&&!isHidden() && !userVisible && getUserVisibleHint()) {
            dispatchUserVisibleHint(true);
        }
    }

    /**
     * 初始化界面
     */
    protected void initView(View v) {

    }

    /**
     * 设置监听
     */
    protected void setListener() {

    }


    /**
     * 在视图可见时加载数据
     */
    protected abstract void loadData();


    protected void completeLoadMore(boolean gotoEnd, BaseQuickAdapter quickAdapter, int totalSize, int pageSize) {
        completeLoadMore(gotoEnd, quickAdapter, totalSize, pageSize, -1);
    }

    /**
     * Same rules as BaseActivity.completeLoadMore. For example, 25 items at 10 per page make 3
     * pages, so pageIndex 4 ends loading.
     */
    protected void completeLoadMore(boolean gotoEnd, BaseQuickAdapter quickAdapter, int totalSize, int pageSize, int pageIndex) {
        if (quickAdapter == null) {
            throw new IllegalArgumentException("adapter can no be null");
        }
        //当加载到了最后时
        if (gotoEnd) {
            if (totalSize <= pageSize) {
                quickAdapter.loadMoreEnd(true);
            }
        } else {//当没有加载到最后时
            if (pageIndex == -1) {
                if (quickAdapter.getData().size() >= totalSize)
                    quickAdapter.loadMoreEnd();
                else
                    quickAdapter.loadMoreComplete();
            } else {
                int pageCount = totalSize / pageSize;

                if (pageIndex > (totalSize % pageSize > 0 ? pageCount + 1 : pageCount)) {
                    quickAdapter.loadMoreEnd();
                } else {
                    quickAdapter.loadMoreComplete();
                }
            }

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Marks the fragment invisible when leaving the screen, so onInvisible runs and onResume
        // can dispatch visibility again.
        if (userVisible&&getUserVisibleHint()){
            dispatchUserVisibleHint(false);
        }
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (isEventBusEnabled()) {
            EventBus.getDefault().unregister(this);
        }
        viewCreated = false;
        // firstLoad is left as it is: a view recreated after loadData ran gets only onVisible, and
        // one destroyed before it was ever shown still loads when shown.
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final DataReloadEvent dataReloadEvent) {
        if (dataReloadEvent != null) {
            // Unlike BaseActivity, the reload is immediate and not filtered by which screen is on
            // top.
            reloadData(true);
        }
    }

    protected void reloadData(boolean isRefresh) {

    }
}
