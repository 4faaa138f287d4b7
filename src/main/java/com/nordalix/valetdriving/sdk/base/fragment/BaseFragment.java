/*
 * Tracks whether a fragment is really visible to the user, and runs loadData once on its first
 * visible moment. Pager hints, show/hide changes, resume and pause all pass through
 * dispatchUserVisibleHint, which reads and updates three shared flags. dispatchUserVisibleHint
 * then calls onSupportVisible or onSupportInvisible only when the state actually changes. A child
 * fragment cannot become visible while its parent BaseFragment is invisible. The class also offers
 * helpers that set a BaseQuickAdapter's load-more state after a page request, and that build
 * confirm dialogs.
 */
package com.nordalix.valetdriving.sdk.base.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.nordalix.valetdriving.sdk.ui.dialog.ConfirmDialog;
import com.nordalix.valetdriving.sdk.util.PermissionUtil;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseFragment extends Fragment {

    /**
     * Set in onAttach and used as the context for the dialogs below, so those helpers need the
     * fragment to be attached.
     */
    public Activity activity;

    /**
     * True from onViewCreated until onDestroyView; pager hints that arrive outside that window
     * change no state here.
     */
    boolean viewCreated = false;
    /**
     * The last visibility state dispatched; child fragments read it through isSupportVisible.
     */
    boolean userVisible = false;
    /**
     * Cleared on the first visible dispatch, so loadData runs at most once per fragment instance.
     */
    boolean firstLoad = true;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Paired with the unregister in onDestroyView, so useEventBus must return the same value
        // both times.
        if (useEventBus()) {
            EventBus.getDefault().register(this);
        }
        return inflater.inflate(getLayoutId(), null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView runs before lazyLoad, so views exist before loadData can be called.
        initView(view);
        lazyLoad();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (Activity) context;
    }

    private void lazyLoad() {
        viewCreated = true;
        // Both the hidden state and the pager hint must allow it; a hint that came before the view
        // existed is picked up here.
        if (!isHidden() && getUserVisibleHint()) {
            dispatchUserVisibleHint(true);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Hints set before the view exists are only stored by super; lazyLoad reads them later.
        if (!viewCreated) return;
        if (isVisibleToUser && !userVisible) {
            dispatchUserVisibleHint(true);
        } else if (!isVisibleToUser && userVisible) {
            dispatchUserVisibleHint(false);
        }
    }

    private void dispatchUserVisibleHint(boolean isVisible) {
        // The parent check only blocks becoming visible; becoming invisible always goes through.
        if (isVisible && isParentInvisible()) return;
        // Repeated calls with the same state are dropped, so the callbacks fire only on real
        // changes.
        if (userVisible == isVisible) {
            return;
        }
        userVisible = isVisible;
        if (isVisible) {
            // On the first show, loadData runs before onSupportVisible.
            if (firstLoad) {
                firstLoad = false;
                loadData();
            }
            onSupportVisible();
        } else {
            onSupportInvisible();
        }
    }

    private boolean isParentInvisible() {
        Fragment fragment = getParentFragment();
        // With no parent, or a parent that is not a BaseFragment, the parent counts as visible.
        if (fragment instanceof BaseFragment) {
            BaseFragment parentFragment = (BaseFragment) fragment;
            return !parentFragment.isSupportVisible();
        }
        return false;
    }

    private boolean isSupportVisible() {
        return userVisible;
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
        // Before the first load, lazyLoad handles the first show, so onResume only re-dispatches
        // when returning to a fragment that was already shown.
        if (!firstLoad) {
            if (!isHidden() && !userVisible && getUserVisibleHint()) {
                dispatchUserVisibleHint(true);
            }
        }
    }

    /**
     * 设置加载更多的状态（该步骤应该在加载更多方法请求完毕之后）
     *
     * @param isRefresh 是否是下拉刷新
     * @param adapter   数据列表的适配器
     * @param count     数据的总量
     * @param pageSize  每一页的条数
     */
    protected void setLoadMoreState(boolean isRefresh, BaseQuickAdapter adapter, int count, int pageSize) {
        this.setLoadMoreState(isRefresh, adapter, count, pageSize, -1);
    }

    /**
     * With total == -1, count is the server's total item count, checked against the adapter's
     * size; otherwise count and pageSize give a page count that total is compared with.
     */
    protected void setLoadMoreState(boolean isRefresh, BaseQuickAdapter adapter, int count, int pageSize, int total) {
        if (adapter == null) {
            throw new IllegalArgumentException("adapter can no be null");
        }
        if (isRefresh) {
            // On refresh, loading ends only when the first page is not full; a full first page
            // leaves the state unchanged.
            if (count <= pageSize) {
                adapter.loadMoreEnd(true);
            }
        } else {
            if (total == -1) {//有条目总数
                // For example, with count 25: 20 loaded items completes this load, and 25 ends
                // loading.
                if (adapter.getData().size() >= count) {
                    adapter.loadMoreEnd();
                } else {
                    adapter.loadMoreComplete();
                }
            } else {//分页总数
                // Rounds up: count 25 and pageSize 10 give pageC 3, so total 4 ends loading and
                // total 3 completes it.
                int pageC = count / pageSize;
                if (count % pageSize > 0) {
                    pageC = pageC + 1;
                }
                if (total > pageC) {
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
        // Dispatches invisible only if the fragment was visible and still holds the pager hint.
        if (userVisible && getUserVisibleHint()) {
            dispatchUserVisibleHint(false);
        }
    }

    protected void onSupportVisible() {
    }

    protected void onSupportInvisible() {
    }

    /**
     * Nothing in this class calls onVisibilityChanged or onPreload.
     */
    protected void onVisibilityChanged(boolean isVisible) {
    }
    protected abstract int getLayoutId();
    protected void initView(View v) {
    }

    protected void onPreload() {
    }

    protected boolean useEventBus() {
        return false;
    }

    protected abstract void loadData();

    /**
     * The left button only dismisses; the right button opens settings through PermissionUtil, then
     * dismisses.
     */
    protected  void showLocationPermissionDialog(){
        ConfirmDialog dialog=new ConfirmDialog(activity);
        dialog.setContent("定位权限未开启\n请前往开启后继续使用");
        dialog.getRightButton().setText("去设置");
        dialog.getTvDialogTitle().setVisibility(View.VISIBLE);
        dialog.getTvDialogTitle().setText("使用提示");
        dialog.setLeftButtonListener(view -> {
            dialog.dismiss();
        });
        dialog.setRightButtonListener(view -> {
            PermissionUtil.GoToSetting(activity);
            dialog.dismiss();
        });
        dialog.show();
    }

    /**
     * 弹出确认窗口
     * @param title 标题
     * @param contet 提示
     * @return 弹窗
     */
    protected Dialog createConfirmDialog(String title, String contet){
        ConfirmDialog dialog=new ConfirmDialog(activity);
        dialog.setContent(contet);
        dialog.getRightButton().setText("确定");
        dialog.getTvDialogTitle().setVisibility(View.VISIBLE);
        dialog.getTvDialogTitle().setText(title);
        return dialog;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewCreated = false;
        // firstLoad is left as it is: a view recreated after loadData ran does not load again,
        // and one destroyed before it was ever shown still loads when shown.
        if (useEventBus()) {
            EventBus.getDefault().unregister(this);
        }
    }
}
