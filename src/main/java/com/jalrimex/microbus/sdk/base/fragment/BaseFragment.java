/*
 * Merges the framework's separate visibility signals into one visible/invisible state for
 * subclasses: view creation, the pager's user-visible hint, hide/show, and resume/pause.
 * Subclasses get loadData once on the first real display, and onVisible/onInvisible on each
 * change. Every visibility path goes through dispatchUserVisibleHint, which ignores repeats and
 * refuses to show while a BaseFragment parent is not visible. When a subclass opts in, the
 * fragment is registered with EventBus from onCreateView to onDestroyView. It also offers helpers
 * for a BaseQuickAdapter's load-more state and a location-permission dialog.
 */
package com.jalrimex.microbus.sdk.base.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jalrimex.microbus.sdk.ui.dialog.ConfirmDialog;
import com.jalrimex.microbus.sdk.util.PermissionUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * @description Fragment的基类
 */

public abstract class BaseFragment extends Fragment {

    /**
     * True only between onViewCreated and onDestroyView; hints arriving outside that window are
     * left to lazyLoad.
     */
    boolean viewCreated = false;
    /**
     * Last state dispatched to subclasses; a child fragment reads it through isSupportVisible.
     */
    boolean userVisible = false;
    /**
     * Cleared just before loadData runs, so it runs at most once per instance.
     */
    boolean firstLoad = true;
    /**
     * Set in onAttach; the permission dialog needs it, so that dialog must be shown while
     * attached.
     */
    protected Activity activity;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (isEventBusEnabled()) {
            // Paired with the unregister in onDestroyView.
            EventBus.getDefault().register(this);
        }
        return inflater.inflate(getLayoutId(), null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        // Runs after initView so loadData and onVisible see initialized views.
        lazyLoad();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (Activity) context;
    }

    private void lazyLoad() {
        viewCreated = true;
        // An offscreen pager page has a false hint, so it waits for setUserVisibleHint(true).
        if (!isHidden() && getUserVisibleHint()) {
            dispatchUserVisibleHint(true);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Before the view exists, super only records the hint; lazyLoad reads it later through
        // getUserVisibleHint.
        if (viewCreated) {
            if (isVisibleToUser && !this.userVisible) {
                dispatchUserVisibleHint(true);
            } else if (!isVisibleToUser && this.userVisible) {
                dispatchUserVisibleHint(false);
            }
        }
    }

    private void dispatchUserVisibleHint(boolean visible) {
        // Only showing is blocked by a hidden parent; hiding always goes through.
        if (visible && isParentInvisible()) return;
        // Repeats are dropped, so onResume and setUserVisibleHint both firing still give one
        // callback.
        if (this.userVisible == visible) {
            return;
        }
        this.userVisible = visible;
        if (visible) {
            if (this.firstLoad) {
                this.firstLoad = false;
                // On the first display, loadData runs before onVisible.
                loadData();
            }
            onVisible();
        } else {
            onInvisible();
        }
    }

    private boolean isParentInvisible() {
        Fragment fragment = getParentFragment();
        // A parent that is not a BaseFragment, or no parent at all, counts as visible.
        if (fragment instanceof BaseFragment) {
            BaseFragment parentFragment = (BaseFragment) fragment;
            return !parentFragment.isSupportVisible();
        }
        return false;
    }

    private boolean isSupportVisible() {
        return this.userVisible;
    }

    protected void onVisible() {
    }

    protected void onInvisible() {
    }

    protected void onVisibilityChanged(boolean visible) {
    }

    protected void onReady() {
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
        // The first display is handled by lazyLoad; this restores visibility that onPause cleared.
        if (!this.firstLoad) {
            if (!isHidden() && !this.userVisible && getUserVisibleHint()) {
                dispatchUserVisibleHint(true);
            }
        }
    }

    protected void setLoadMoreState(boolean isSuccess, BaseQuickAdapter adapter, int count, int pageSize) {
        // -1 selects the unpaged failure branch, which compares the adapter's list size with
        // count.
        setPagedLoadMoreState(isSuccess, adapter, count, pageSize, -1/*无效*/);
    }

    /**
     * On success, a count of at most pageSize ends load-more with the footer gone. On failure,
     * count is the total: with paging, total pages = ceil(count/pageSize). For example, count 45
     * and pageSize 10 give 5 pages, so currentPage 6 ends and 5 completes. pageSize must be
     * nonzero on that branch.
     */
    protected void setPagedLoadMoreState(boolean isSuccess, BaseQuickAdapter adapter, int count, int pageSize, int currentPage) {
        if (adapter == null) throw new IllegalArgumentException("adapter can no be null");
        if (isSuccess) {
            if (count <= pageSize) {
                adapter.loadMoreEnd(true);
            } else {
                adapter.loadMoreComplete();
            }
        } else {
            if (currentPage == -1) {//无效分页
                //总数大于或者等于
                if (adapter.getData().size() >= count) {
                    //设置无更多状态
                    adapter.loadMoreEnd();
                } else {
                    adapter.loadMoreComplete();
                }
            } else {//有效分页
                //总页数
                int totalPage = count / pageSize;
                // Rounds up for a partial last page.
                if (count % pageSize > 0) {
                    totalPage += 1;
                }
                if (currentPage > totalPage) {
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
        // Only an actually visible fragment is hidden here, so pause/resume stay paired.
        if (this.userVisible && getUserVisibleHint()) {
            dispatchUserVisibleHint(false);
        }
    }

    protected void showLocationPermissionDialog() {
        ConfirmDialog confirmDialog = new ConfirmDialog(activity);
        confirmDialog.setTitle("使用提示");
        confirmDialog.setContent("定位权限未开启\n请前往开启后继续使用");
        confirmDialog.getRightButton().setText("去设置");
        confirmDialog.setLeftButtonListener(v->confirmDialog.dismiss());
        // Opens system settings through PermissionUtil, then closes the dialog.
        confirmDialog.setRightButtonListener(v->{
            PermissionUtil.GoToSetting(activity);
            confirmDialog.dismiss();
        });
        confirmDialog.show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Hints after this are deferred until a new view is created.
        this.viewCreated = false;
        // firstLoad is left as it is: a view recreated after loadData ran does not load again,
        // and one destroyed before it was ever shown still loads when shown.
        // This must give the same answer as in onCreateView so registration and unregistration
        // stay paired.
        if (isEventBusEnabled()) {
            EventBus.getDefault().unregister(this);
        }
    }

    protected abstract int getLayoutId();

    protected void initView(View view) {
    }

    protected boolean isEventBusEnabled() {
        return false;
    }

    /**
     * Called once, on the first visible dispatch.
     */
    protected abstract void loadData();
}
