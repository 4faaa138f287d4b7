/*
 * Lazy-loading fragment base that merges three visibility signals: the user-visible hint,
 * show/hide, and resume/pause. All three go through dispatchUserVisibleHint, which fires the
 * visible and invisible hooks only when the tracked state actually changes. The fragment is
 * registered with EventBus from onCreateView to onDestroyView, and it reloads data on a
 * DataReloadEvent. setLoadMoreStatus maps a total count and page size onto BaseQuickAdapter's end
 * and complete load-more states.
 */
package com.nordalix.qdt.ridecode.base.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.nordalix.qdt.ridecode.bean.event.DataReloadEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 懒加载Fragment：View创建后，首次对用户可见时回调onFirstUserVisible()，
 * 之后每次可见、不可见时分别回调onUserVisible()、onUserInvisible()。
 */
public abstract class BaseFragment extends Fragment{
    /**
     * viewCreated holds visibility dispatch back until onViewCreated. userVisible is the last
     * dispatched state. firstLoad stays true until onFirstUserVisible fires and is set again
     * when the view is destroyed.
     */
    boolean viewCreated = false;
    boolean userVisible = false;
    boolean firstLoad = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This is paired with the unregister in onDestroyView, so useEventBus must give the same
        // answer both times.
        if (useEventBus()) {
            EventBus.getDefault().register(this);
        }
        // With a null root, the layout's own root layout params are not applied from the
        // container.
        return inflater.inflate(getLayoutId(), null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
        initView(view);
        // Visibility is dispatched only after initView, so the first-visible hooks find the views
        // ready.
        lazyLoad();
    }

    private void lazyLoad() {
        viewCreated = true;
        // The hint defaults to true, so a fragment that starts shown gets its first dispatch here.
        // Hint changes that arrived before the view existed were only recorded by super.
        if (!isHidden() && getUserVisibleHint()) {
            dispatchUserVisibleHint(true);
        }

    }


    /**
     * View创建后，可见状态变化时分发可见事件
     *
     * @param isVisibleToUser 是否对用户可见
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (viewCreated) {

            if (isVisibleToUser && !userVisible) {
                dispatchUserVisibleHint(true);
            } else if (!isVisibleToUser && userVisible) {
                dispatchUserVisibleHint(false);
            }
        }
    }


    /**
     * 用来分发用户可见分发事件，对用户可见事件进行过滤
     *
     * @param isVisible 是否可见
     */
    private void dispatchUserVisibleHint(boolean isVisible) {
        // While a BaseFragment parent is not visible, a visible dispatch is dropped and
        // userVisible stays false.
        if (isVisible && isParentInvisible()) {
            return;
        }
        // This drops repeats. For example, onHiddenChanged(false) on an already visible fragment
        // fires nothing.
        if (userVisible == isVisible) {
            return;
        }
        userVisible = isVisible;
        if (isVisible) {
            // On the first show both hooks fire, onFirstUserVisible first.
            if (firstLoad) {
                firstLoad = false;
                onFirstUserVisible();
            }
            onUserVisible();

        } else {
            onUserInvisible();
        }
    }

    /**
     * 父Fragment是否是不可见状态
     */
    private boolean isParentInvisible() {
        Fragment parentFragment = getParentFragment();
        // Only BaseFragment parents are checked; any other parent counts as visible.
        if (parentFragment instanceof BaseFragment) {

            BaseFragment fragment = (BaseFragment) parentFragment;
            return !fragment.isSupportVisible();

        }

        // 如果父fragment不是BaseFragment的实例，直接返回false
        return false;
    }

    /**
     * 判断是否显示
     */
    private boolean isSupportVisible() {
        return userVisible;
    }

    /**
     * show、hide时分发可见事件
     *
     * @param hidden true 隐藏 false 显示
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            dispatchUserVisibleHint(false);
        } else {
            // Showing does not consult getUserVisibleHint here.
            dispatchUserVisibleHint(true);
        }
    }

    /**
     * 重新回到前台时，若非首次加载且可见，分发可见事件
     */
    @Override
    public void onResume() {
        super.onResume();

        // !firstLoad leaves the first show to lazyLoad. After a background and foreground round
        // trip, onPause dispatches false, then this dispatches true, so onUserVisible fires but
        // onFirstUserVisible does not.
        if (!firstLoad && !isHidden() && !userVisible && getUserVisibleHint()) {
            dispatchUserVisibleHint(true);
        }

    }

    /**
     * list加载状态控制
     */
    protected void setLoadMoreStatus(boolean isRefresh, BaseQuickAdapter adapter, int response, int pageSize) {
        // Passing -1 selects the mode that compares adapter item count with the total.
        setLoadMoreStatus(isRefresh, adapter, response, pageSize, -1);
    }

    protected void setLoadMoreStatus(boolean isRefresh, BaseQuickAdapter adapter, int all, int pageSize, int nexPage) {
        if (adapter == null) {
            throw new IllegalArgumentException("adapter can no be null");
        }
        if (isRefresh) {
            // On refresh, only a total that fits in one page ends loading more; otherwise nothing
            // is changed.
            if (all <= pageSize) {
                adapter.loadMoreEnd(true);
            }
        } else {
            if (nexPage == -1) {//不是分页获取数据的
                // The adapter's current data size is compared against the total all.
                if (adapter.getData().size() >= all) {
                    adapter.loadMoreEnd();
                } else {
                    adapter.loadMoreComplete();
                }
            } else {
                // Ceiling division: all=45 and pageSize=20 gives 2, plus 1 for the remainder, so 3
                // pages. nexPage 4 then ends loading, while 3 completes it. A pageSize of 0 throws
                // ArithmeticException.
                int sumPage = all / pageSize;
                if (all % pageSize > 0) {
                    ++sumPage;
                }
                if (nexPage > sumPage) {//请求页数大于总页数
                    adapter.loadMoreEnd();
                } else {
                    adapter.loadMoreComplete();
                }
            }
        }
    }

    protected abstract int getLayoutId();

    protected void initView(View view) {

    }

    protected abstract void onFirstUserVisible();

    protected void onUserVisible() {

    }

    protected void onUserInvisible() {

    }

    protected void onRefresh() {

    }

    protected void loadData(boolean isRefresh) {

    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing dispatches invisible only if the fragment is currently visible.
        if (userVisible && getUserVisibleHint()) {
            dispatchUserVisibleHint(false);
        }
    }

    /**
     * 是否使用EventBus
     */
    protected boolean useEventBus() {
        return true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Later setUserVisibleHint calls are only recorded until a new view is created.
        viewCreated = false;
        // With firstLoad set again, a recreated view gets onFirstUserVisible once more.
        firstLoad = true;
        if (useEventBus()) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DataReloadEvent reloadEvent) {
        // Any non-null event triggers loadData(true), which does nothing unless overridden.
        if (reloadEvent != null) {
            loadData(true);
        }
    }
}
