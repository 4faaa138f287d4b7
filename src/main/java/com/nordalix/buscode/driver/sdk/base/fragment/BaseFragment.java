/*
 * Base support fragment that inflates a layout chosen by a subclass, optionally registers itself
 * on EventBus while its view exists, and merges the framework's separate visibility signals into
 * one visible or invisible state. The user-visible hint, the hidden state, and resume and pause
 * all go through dispatchUserVisibleHint. That method runs loadData only on the first change to
 * visible, then calls onSupportVisible or onSupportInvisible on every change. A fragment whose
 * parent is a BaseFragment cannot turn visible while that parent is invisible. Helpers set a
 * BaseQuickAdapter's load-more state from paging counts and build confirm dialogs on the attached
 * activity.
 */
package com.nordalix.buscode.driver.sdk.base.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.nordalix.buscode.driver.sdk.ui.dialog.ConfirmDialog;
import com.nordalix.buscode.driver.sdk.util.PermissionUtil;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseFragment extends Fragment {
    /**
     * Set in onAttach by casting the context, so it is null before attach and the host context
     * must be an Activity.
     */
    protected Activity activity;

    abstract protected int getLayoutId();

    /**
     * 获取视图
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (useEventBus()) {
            // Paired with the unregister in onDestroyView, so useEventBus must give the same
            // answer both times.
            EventBus.getDefault().register(this);
        }
        // Inflating with a null root means the container's layout params are not applied to the
        // root view.
        return inflater.inflate(getLayoutId(), null);
    }

    protected void initViews(View view) {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews runs before viewCreated is set. lazyLoad then covers a fragment that was
        // already visible before its view existed.
        initViews(view);
        viewCreated = true;
        lazyLoad();
    }


    protected void initData() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (Activity) context;
    }

    /**
     * Read in both onCreateView and onDestroyView; subclasses return true to opt in.
     */
    protected boolean useEventBus() {
        return false;
    }

    // ****************************************************************************
    // 懒加载
    boolean viewCreated = false;
    /**
     * The last visibility state that was dispatched; compared in dispatchUserVisibleHint to drop
     * repeated calls.
     */
    boolean userVisible = false;


    /**
     * True until the first dispatch to visible, which clears it just before loadData runs.
     */
    boolean firstLoad = true;

    /**
     * 预加载
     */
    private void lazyLoad() {
        // Needs both not hidden and the hint true; otherwise the later hint or hidden change does
        // the dispatch.
        if (!isHidden() && getUserVisibleHint()) {
            dispatchUserVisibleHint(true);
        }
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Hint changes made before the view is created are skipped here; onViewCreated picks the
        // current hint up through lazyLoad.
        if (viewCreated) {
            if (isVisibleToUser && !userVisible) {
                dispatchUserVisibleHint(true);
            } else if (!isVisibleToUser && userVisible) {
                dispatchUserVisibleHint(false);
            }
        }
    }

    /**
     * Example: on the first show, userVisible goes false to true and firstLoad is true, so
     * loadData runs, then onSupportVisible. A later hide calls onSupportInvisible. Showing it
     * again calls only onSupportVisible.
     */
    private void dispatchUserVisibleHint(boolean visible) {
        // Only a change to visible is blocked by an invisible parent; going invisible always
        // passes.
        if (visible && isParentInvisible()) return;
        if (this.userVisible == visible) return;
        this.userVisible = visible;
        if (this.userVisible) {
            if (firstLoad) {
                firstLoad = false;
                loadData();
            }
            onSupportVisible();
        } else {
            onSupportInvisible();
        }
    }

    /**
     * False when there is no parent or the parent is not a BaseFragment.
     */
    private boolean isParentInvisible() {
        Fragment fragment = this.getParentFragment();
        return fragment instanceof BaseFragment && !((BaseFragment) fragment).isSupportVisible();
    }

    private boolean isSupportVisible() {
        return this.userVisible;
    }


    protected void onSupportVisible() {

    }

    protected void onSupportInvisible() {

    }

    protected void onVisibilityChanged(boolean visible) {
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            // Unlike the other paths, this does not check getUserVisibleHint; parent and duplicate
            // checks still apply.
            dispatchUserVisibleHint(false);
        } else {
            dispatchUserVisibleHint(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Before the first load this does nothing. Afterwards it restores the visible state that
        // onPause dropped.
        if (!firstLoad) {
            if (!isHidden() && !userVisible && getUserVisibleHint()) {
                dispatchUserVisibleHint(true);
            }
        }
    }

    /**
     * Called at most once per instance, on the first dispatch to visible.
     */
    protected abstract void loadData();


    /**
     * 设置加载更多的状态
     */
    protected void setLoadMoreStatus(boolean refresh, BaseQuickAdapter adapter, int totalCount, int pageSize) {
        setLoadMoreStatus(refresh, adapter, totalCount, pageSize, -1);
    }

    /**
     * On refresh, load more is ended and hidden when totalCount is at most pageSize. Otherwise the
     * adapter is left unchanged on refresh.
     */
    protected void setLoadMoreStatus(boolean refresh, BaseQuickAdapter adapter, int totalCount, int pageSize, int page) {
        if (adapter == null) {
            throw new IllegalArgumentException("adapter can no be null");
        }
        //如果返回的数据为刷新数据
        if (refresh) {
            //如果总长度小于pageSize，则该请求已经在加载完成，后续标记为loadMoreEnd状态，防止再出来一个加载更多的按钮
            if (totalCount <= pageSize) {
                //第一个参数表示是否隐藏loadMore
                adapter.loadMoreEnd(true);
            }

        } else {
            // With page -1, the end is judged from items already in the adapter. For example, 20
            // loaded of 20 ends; 10 of 25 completes.
            if (page == -1) {
                if (adapter.getData().size() >= totalCount) {
                    //表示没有更多数据了
                    adapter.loadMoreEnd();
                } else {
                    adapter.loadMoreComplete();
                }
            } else {
                // For example, totalCount 25 and pageSize 10 give 3 pages, so page 3 ends loading.
                // A pageSize of 0 throws ArithmeticException here.
                int count = totalCount / pageSize;
                int remainderCount = totalCount % pageSize;
                int totalPageCount = remainderCount > 0 ? count + 1 : count;
                // Pages count from 1 here, so a page equal to the page total ends loading.
                if (page >= totalPageCount) {
                    //表示没有更多数据了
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
        // Only reports invisible when it was visible with the hint set.
        if (userVisible && getUserVisibleHint()) {
            dispatchUserVisibleHint(false);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // With this false, setUserVisibleHint ignores changes until a new view is created.
        viewCreated = false;
        // firstLoad is left as it is: a view recreated after loadData ran does not load again,
        // and one destroyed before it was ever shown still loads when shown.
        if (useEventBus()) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Shows a confirm dialog about location permission on the attached activity. The right button
     * opens settings through PermissionUtil.GoToSetting and dismisses; the left button only
     * dismisses.
     */
    protected void showLocationPermissionDialog() {
        ConfirmDialog confirmDialog = new ConfirmDialog(activity);
        confirmDialog.setContent("定位权限未开启\n请前往开启后继续使用");
        confirmDialog.getRightButton().setText("去设置");
        confirmDialog.getTvDialogTitle().setVisibility(View.VISIBLE);
        confirmDialog.getTvDialogTitle().setText("使用提示");
        confirmDialog.setLeftButtonListener(v -> confirmDialog.dismiss());
        confirmDialog.setRightButtonListener(v -> {
            PermissionUtil.GoToSetting(activity);
            confirmDialog.dismiss();
        });
        confirmDialog.show();
    }

    /**
     * Builds but does not show the dialog, and sets no button listeners; the caller shows it.
     */
    protected Dialog createConfirmDialog(String title, String msg) {
        ConfirmDialog confirmDialog = new ConfirmDialog(activity);
        confirmDialog.setContent(msg);
        confirmDialog.getRightButton().setText("确定");
        confirmDialog.getTvDialogTitle().setVisibility(View.VISIBLE);
        confirmDialog.getTvDialogTitle().setText(title);
        return confirmDialog;
    }
}
