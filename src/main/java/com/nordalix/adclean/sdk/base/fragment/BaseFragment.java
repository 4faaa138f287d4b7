/*
 * Turns the many ways a support-library fragment can be shown or hidden into three callbacks:
 * onFirstUserVisible once per instance, then onUserVisible and onUserInvisible on each change.
 * Four sources feed one dispatcher: view creation (lazyLoad), setUserVisibleHint for pager pages,
 * onHiddenChanged for show/hide, and onResume/onPause. The dispatcher drops repeated states by
 * comparing with the stored isVisibleToUser flag. It also refuses to go visible while a
 * BaseFragment parent is not visible.
 */
package com.nordalix.adclean.sdk.base.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragment extends Fragment {
    /**
     * View 是否已创建
     */
    boolean isViewCreated = false;
    /**
     * 当前是否对用户可见
     */
    boolean isVisibleToUser = false;
    /**
     * 是否第一次加载
     */
    boolean isFirstLoad = true;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A null parent is passed to inflate, so the root's layout params are not resolved against
        // container.
        return inflater.inflate(getLayoutId(), null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        // After initView, so the first visible callbacks find the views and the presenter.
        lazyLoad();
    }

    /**
     * 初次可见
     */
    private void lazyLoad() {
        isViewCreated = true;
        // Both checks must pass: a pager page that is off screen keeps a false hint and waits for
        // setUserVisibleHint(true).
        if (!isHidden() && getUserVisibleHint()) {
            dispatchUserVisibleHint(true);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Hint changes before the view exists are dropped here; lazyLoad reads getUserVisibleHint
        // once the view is ready instead.
        if (!isViewCreated) {
            return;
        }

        if (isVisibleToUser && !this.isVisibleToUser) {
            dispatchUserVisibleHint(true);
        } else if (!isVisibleToUser && this.isVisibleToUser) {
            dispatchUserVisibleHint(false);
        }
    }

    /**
     * 何时可见
     *
     * @param visible 是否可见
     */
    private void dispatchUserVisibleHint(boolean visible) {

        // A child never reports visible while its BaseFragment parent is invisible; going
        // invisible is always allowed.
        if (visible && isParentInvisible()) return;

        // Repeats are ignored, e.g. onResume and setUserVisibleHint both reporting visible give
        // one onUserVisible.
        if (this.isVisibleToUser == visible) {
            return;
        }
        this.isVisibleToUser = visible;

        if (visible) {
            // On the first show both callbacks run: onFirstUserVisible, then onUserVisible.
            if (isFirstLoad) {
                isFirstLoad = false;
                onFirstUserVisible();
            }
            onUserVisible();
        } else {
            onUserInvisible();
        }
    }

    /**
     * 父Fragment是否不可见
     *
     * @return bool
     */
    private boolean isParentInvisible() {
        Fragment parentFragment = getParentFragment();
        // A parent that is not a BaseFragment, or no parent, counts as visible.
        if (parentFragment instanceof BaseFragment) {
            return !((BaseFragment) parentFragment).isSupportVisible();
        }
        return false;
    }

    /**
     * 是否可见
     *
     * @return bool
     */
    private boolean isSupportVisible() {
        return isVisibleToUser;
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
        // Until the first visible dispatch, onResume does nothing and lazyLoad handles the first
        // show.
        if (isFirstLoad) return;

        if (!isHidden() && !isVisibleToUser && getUserVisibleHint()) {
            dispatchUserVisibleHint(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing reports invisible only when currently marked visible and still hinted visible.
        if (isVisibleToUser && getUserVisibleHint()) {
            dispatchUserVisibleHint(false);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isViewCreated = false;
        // isFirstLoad is left as it is: onFirstUserVisible fires at most once per instance, even if
        // the view is recreated, and still fires for a view destroyed before it was ever shown.
    }

    /**
     * 获取布局文件id
     */
    protected abstract int getLayoutId();

    /**
     * 布局在View生成后，初始化View相关内容
     */
    protected void initView(View v) {

    }

    /**
     * 初始化数据，加载数据
     */
    protected void initData() {

    }

    /**
     * 第一次可见时，执行操作，只会执行一次
     */
    protected abstract void onFirstUserVisible();

    /**
     * 可见时，执行操作
     */
    protected void onUserVisible() {

    }

    /**
     * 不可见时
     */
    protected void onUserInvisible() {

    }
}
