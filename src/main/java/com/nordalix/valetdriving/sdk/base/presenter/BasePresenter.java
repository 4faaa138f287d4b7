/*
 * Base presenter that binds to an IView between attachView and detachView. When the view is a
 * LifecycleOwner, attaching registers the presenter on the view's lifecycle, and the model too if
 * it is a LifecycleObserver. Attaching can also register on EventBus and obtains a
 * LocalBroadcastManager. addDisposable collects subscriptions in a CompositeDisposable. detachView
 * disposes them, calls model.onDetach, removes the observers and nulls the view and model.
 * checkLogin clears the token and broadcasts a re-login request once per raised flag; the class
 * also keeps a 1-based page counter for paged requests.
 */
package com.nordalix.valetdriving.sdk.base.presenter;

import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.blankj.utilcode.util.ActivityUtils;
import com.nordalix.valetdriving.sdk.base.impl.IMode;
import com.nordalix.valetdriving.sdk.base.impl.IPresenter;
import com.nordalix.valetdriving.sdk.base.impl.IView;
import com.nordalix.valetdriving.sdk.bean.TopActivityEvent;
import com.nordalix.valetdriving.sdk.core.Constant;
import com.nordalix.valetdriving.sdk.core.ValetDrivingSdk;
import com.nordalix.valetdriving.sdk.util.ToastUtil;
import com.nordalix.valetdriving.sdk.util.WeakHandler;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;

/**
 * description: presenter 基类
 */

public abstract class BasePresenter<M extends IMode,V extends IView> implements LifecycleObserver, IPresenter<V> {
    private CompositeDisposable mCompositeDisposable;

    private final WeakHandler weakHandler=new WeakHandler();

    protected V view;
    protected M model;

    protected M getModel() {
        return model;
    }


    /**
     * 重新登录的广播名称
     */
    public final static String LOGIN_BROADCAST = "req_vip_login";
    private LocalBroadcastManager localBroadcastManager;

    /**
     * description: 调用的时候进行绑定
     */
    @Override
    public void attachView(V view) {
        this.view = view;
        // The base getModel returns the field itself, so model stays as it was unless a subclass
        // overrides getModel.
        this.model=getModel();
        if (this.view instanceof LifecycleOwner){
            ((LifecycleOwner)this.view).getLifecycle().addObserver(this);
            if (model!=null && (model instanceof LifecycleObserver)){
                ((LifecycleOwner)this.view).getLifecycle().addObserver((LifecycleObserver) model);
            }
        }
        if (useEventBus()) {
            EventBus.getDefault().register(this);
        }
        // Uses the SDK-wide context, which must be set before any presenter attaches.
        localBroadcastManager = LocalBroadcastManager.getInstance(ValetDrivingSdk.mContext);
    }

    protected boolean useEventBus() {
        return false;
    }

    public void checkLogin() {
        // The flag makes this run once until something sets it again; it is cleared at the end
        // even when there is no top activity.
        if (Constant.checkToken) {
            Activity activity = ActivityUtils.getTopActivity();
            // Posted even when the top activity is null.
            EventBus.getDefault().post(new TopActivityEvent().setTopActivity(activity));
            if (activity != null) {
                Constant.ACCESS_TOKEN = "";
                // After 500 ms, sends LOGIN_BROADCAST and shows the toast, but only if attachView
                // has already set the broadcast manager.
                weakHandler.postDelayed(() -> {
                    Intent intent = new Intent(LOGIN_BROADCAST);
                    if (localBroadcastManager != null) {
                        localBroadcastManager.sendBroadcast(intent);
                        ToastUtil.getmInstance(ValetDrivingSdk.mContext).showShort("你的账号在其他地方登录，请重新登录");
                    }
                }, 500);
            }
            Constant.checkToken = false;
        }
    }

    /**
     * 不在需要的时候进行解绑
     */
    @Override
    public void detachView() {
        if (useEventBus()) {
            EventBus.getDefault().unregister(this);
        }
        // Subscriptions are disposed before the model is told to detach and before the references
        // are cleared.
        unDispose();
        if (model!=null){
            model.onDetach();
        }
        if (this.view instanceof LifecycleOwner){
            ((LifecycleOwner)this.view).getLifecycle().removeObserver(this);
            if (model instanceof LifecycleObserver){
                ((LifecycleOwner)this.view).getLifecycle().removeObserver((LifecycleObserver) model);
            }
        }
        this.model=null;
        this.view = null;
        mCompositeDisposable=null;
    }

    private boolean isViewAttached() {
        return view != null;
    }

    /**
     * Throws before attachView or after detachView, when view is null.
     */
    protected void checkViewAttached() {
        if (!isViewAttached()) throw new MvpViewNotAttachedException();
    }

    private static class MvpViewNotAttachedException extends RuntimeException {
        public MvpViewNotAttachedException() {
            super("Please call IPresenter.attachView(IBaseView) before" + " requesting data to the IPresenter");
        }
    }

    /**
     * description: 添加订阅，解绑时统一取消
     */
    protected void addDisposable(Disposable disposable) {
        // Created lazily; it is set back to null on detach, so a later call starts a new set.
        if (mCompositeDisposable == null) {
            mCompositeDisposable = new CompositeDisposable();
        }
        if (disposable!=null){
            mCompositeDisposable.add(disposable);
        }

    }

    private void unDispose() {
        if (mCompositeDisposable != null) {
            // clear disposes every subscription added so far.
            mCompositeDisposable.clear();
            mCompositeDisposable = null;
        }
    }


    /**
     * ---------------------分页-----------
     **/
    private int pageSize = 10;

    /**
     * Starts at 1, resetPage sets it back to 1, and addPage adds one per page; pageSize defaults
     * to 10.
     */
    private int indexPage = 1;

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getIndexPage() {
        return indexPage;
    }

    public void setIndexPage(int indexPage) {
        this.indexPage = indexPage;
    }

    //重置分页
    public void resetPage() {
        this.indexPage = 1;
    }


    /**
     * 页码累加
     */
    public void addPage() {
        this.indexPage += 1;
    }


    /**
     * Removes this observer when the owner is destroyed.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private void onDestroy(LifecycleOwner owner) {
        owner.getLifecycle().removeObserver(this);
    }

}
