/*
 * Holds a model, a view and RxJava subscriptions for one attach-to-detach span. attachView stores
 * the view, gets the model from createModel, and registers the presenter, plus any
 * LifecycleObserver model, with a LifecycleOwner view. detachView unregisters from EventBus,
 * clears subscriptions, calls the model's onDetach and nulls all three. It also keeps a page index
 * and size for paged requests. checkLogin acts on the static checkToken flag by clearing the
 * access token and broadcasting a login request.
 */
package com.nordalix.ad.sdk.base.presenter;

import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.blankj.utilcode.util.ActivityUtils;
import com.nordalix.ad.sdk.base.impl.IMode;
import com.nordalix.ad.sdk.base.impl.IPresenter;
import com.nordalix.ad.sdk.base.impl.IView;
import com.nordalix.ad.sdk.bean.TopActivityEvent;
import com.nordalix.ad.sdk.core.Constant;
import com.nordalix.ad.sdk.core.NordaLixAdSdk;
import com.nordalix.common.sdk.http.helper.HttpConstant;
import com.nordalix.common.sdk.util.ToastUtil;
import com.nordalix.common.sdk.util.WeakHandler;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;

public abstract class BasePresenter<M extends IMode, V extends IView> implements LifecycleObserver, IPresenter<V> {

    protected M mMode;
    protected V mView;
    private CompositeDisposable mCompositeDisposable;
    /**
     * Paging starts at index 1 with 10 per page; resetPage returns to 1 and addPage advances by
     * one.
     */
    private int pageSize = 10;
    private int indexPage = 1;
    private LocalBroadcastManager localBroadcastManager;
    /**
     * Action of the local broadcast that checkLogin sends.
     */
    public static final String LOGIN_BROADCAST = "req_vip_login";

    private final WeakHandler weakHandler = new WeakHandler();


    /**
     * The default returns the current field, which is null before the first attach and after
     * detachView, so subclasses override it to build the model.
     */
    protected M createModel() {
        return mMode;
    }


    @Override
    public void attachView(V mvpView) {
        mView = mvpView;
        mMode = createModel();
        // Only LifecycleOwner views are observed; onDestroy below removes the presenter when the
        // view is destroyed.
        if (mView instanceof LifecycleOwner) {
            ((LifecycleOwner) mView).getLifecycle().addObserver(this);
            if (mMode != null && mMode instanceof LifecycleObserver) {
                ((LifecycleOwner) mView).getLifecycle().addObserver((LifecycleObserver) mMode);
            }
        }
        if (useEventBus()) {
            EventBus.getDefault().register(this);
        }
        // Obtained from the SDK's static context rather than from the view.
        localBroadcastManager = LocalBroadcastManager.getInstance(NordaLixAdSdk.mContext);
    }

    public void checkLogin() {
        // The flag is cleared on every pass through this branch, so repeated calls act once until
        // it is set again.
        if (Constant.checkToken) {
            Activity topActivity = ActivityUtils.getTopActivity();
            // The event is posted even when topActivity is null.
            EventBus.getDefault().post(new TopActivityEvent().setTopActivity(topActivity));
            if (topActivity != null) {
                //如果不为空，说明打开了activity
                HttpConstant.ACCESS_TOKEN = "";
                // After 500 ms, sends LOGIN_BROADCAST and shows a toast asking the user to log in
                // again.
                weakHandler.postDelayed(() -> {
                    //发送消息
                    Intent intent = new Intent(LOGIN_BROADCAST);
                    // Null only if attachView never ran on this instance, because detachView does
                    // not clear it.
                    if (localBroadcastManager != null) {
                        localBroadcastManager.sendBroadcast(intent);
                        ToastUtil.getmInstance(NordaLixAdSdk.mContext).showShort("你的账号在其他地方登录，请重新登录");
                    }
                }, 500);
            }
            Constant.checkToken = false;
        }
    }


    @Override
    public void detachView() {
        if (useEventBus()) {
            EventBus.getDefault().unregister(this);
        }
        // Subscriptions are cleared before the model is dropped, and mView is nulled so
        // checkViewAttached throws afterwards.
        unDispose();
        if (mMode != null) {
            mMode.onDetach();
        }
        mMode = null;
        mView = null;
        mCompositeDisposable = null;
    }

    /**
     * 是否与View建立连接
     */
    private boolean isViewAttached() {
        return mView != null;
    }

    /**
     * 检查有没有建立连接
     */
    protected void checkViewAttached() {
        if (!isViewAttached()) {
            // A guard for subclasses before they use mView, for example after detachView.
            throw new MvpViewNotAttachedException();
        }
    }


    protected void addDisposable(Disposable disposable) {
        // Created lazily, so adding works again after detachView has nulled it; null disposables
        // are ignored.
        if (mCompositeDisposable == null) {
            mCompositeDisposable = new CompositeDisposable();
        }
        if (disposable != null) {
            mCompositeDisposable.add(disposable);
        }
    }

    private void unDispose() {
        //Rxjava取消订阅
        if (mCompositeDisposable != null) {
            mCompositeDisposable.clear();
            mCompositeDisposable = null;
        }
    }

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

    public void resetPage() {
        this.indexPage = 1;
    }

    public void addPage() {
        indexPage++;
    }

    /**
     * Stops observing the view's lifecycle once it is destroyed.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private void onDestroy(LifecycleOwner owner) {
        owner.getLifecycle().removeObserver(this);
    }


    /**
     * Mvp View还没被依附时抛出异常
     */
    private static class MvpViewNotAttachedException extends RuntimeException {
        public MvpViewNotAttachedException() {
            super("Please call IPresenter.attachView(IBaseView) before" +
                    " requesting data to the IPresenter");
        }
    }

    protected boolean useEventBus() {
        return false;
    }


}
