/*
 * Sends a request through one shared helper and routes each outcome to the caller. The caller's
 * Observable is moved to the IO-then-main schedulers, optionally retried, and subscribed. Each
 * response is sorted by its business code into success, token-invalid or failure callbacks.
 * Transport errors are turned into a message by ExceptionHandler and shown on the view, or as a
 * toast when there is no view. The optional mode collects the subscription so it can be cancelled,
 * and the optional view gets loading and error updates.
 */
package com.nordalix.buscode.driver.sdk.http.helper;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.blankj.utilcode.util.ActivityUtils;
import com.nordalix.buscode.driver.sdk.base.impl.IMode;
import com.nordalix.buscode.driver.sdk.base.impl.IView;
import com.nordalix.buscode.driver.sdk.bean.TopActivityEvent;
import com.nordalix.buscode.driver.sdk.bean.base.BaseBean;
import com.nordalix.buscode.driver.sdk.core.BusCodeForDriverSdk;
import com.nordalix.buscode.driver.sdk.core.Constant;
import com.nordalix.buscode.driver.sdk.http.exception.ExceptionHandler;
import com.nordalix.buscode.driver.sdk.http.impl.OnHttpListener;
import com.nordalix.buscode.driver.sdk.http.impl.OnObservableListener;
import com.nordalix.buscode.driver.sdk.http.rx.RetryWithDelay;
import com.nordalix.buscode.driver.sdk.http.rx.SchedulerUtil;
import com.nordalix.buscode.driver.sdk.util.ToastUtil;
import com.nordalix.buscode.driver.sdk.util.WeakHandler;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;

/**
 * Api接口辅助类.
 */
public class ApiHelper extends BaseApiHelper {

    public static final String LOGIN_BROADCAST = "req_vip_login";

    private static ApiHelper mApiHelper;

    /**
     * Double-checked creation that locks on BaseApiHelper.class, so concurrent first calls build
     * only one instance.
     */
    public static ApiHelper getInstance() {
        if (null == mApiHelper) {
            synchronized (BaseApiHelper.class) {
                if (null == mApiHelper) {
                    mApiHelper = new ApiHelper();
                }
            }
        }
        return mApiHelper;
    }

    /**
     * 发送请求
     *
     * @param showLoading 是否显示loading
     * @param autoRetry   是否自动重试
     * @param mode        设置取消绑定的model
     */
    public <T extends BaseBean> void sendRequest(OnObservableListener<T> onObservableListener,
                                                 boolean showLoading,
                                                 boolean autoRetry,
                                                 IMode mode,
                                                 IView view,
                                                 OnHttpListener<T> httpListener) {


        // The base class runs its own handling of the same arguments before the request is
        // subscribed here.
        super.sendRequest(onObservableListener, showLoading, autoRetry, mode, view, httpListener);
        onObservableListener
                .onObservable()
                .compose(SchedulerUtil.<T>ioToMain())
                .retryWhen(new RetryWithDelay<Throwable, Object>(autoRetry ? 3 : 0, 1000))
                .subscribe(new Observer<T>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Registering the Disposable lets the owning model cancel this request
                        // later, for example when its screen goes away.
                        if (mode != null) {
                            mode.addDisPosable(d);
                        }
                        if (showLoading) {
                            if (view != null) {
                                view.showLoading();
                            }
                        }
                    }

                    @Override
                    public void onNext(T baseBean) {
                        // A stream can deliver a response whose business code is not success, so
                        // the code decides the callback, not the transport.
                        if (baseBean.getCode() == Constant.SUCCESS) {
                            if (httpListener != null) {
                                httpListener.onSuccess(baseBean);
                            }
                        } else if (baseBean.getCode() == Constant.TOKEN_INVALID) {
                            // The checkToken flag is cleared below, so only the first
                            // token-invalid response runs the logout flow until something sets the
                            // flag again. Later ones still reach onTokenInvalid.
                            if (Constant.checkToken) {
                                Activity topActivity = ActivityUtils.getTopActivity();
                                // The event is posted even when there is no top activity, and then
                                // carries a null activity.
                                EventBus.getDefault().post(new TopActivityEvent().setTopActivity(topActivity));
                                if (topActivity != null) {
                                    Constant.ACCESS_TOKEN = "";
                                    // The login broadcast and its toast are sent 500 ms later
                                    // through the weak handler, not during onNext.
                                    weakHandler.postDelayed(() -> {

                                        Intent intent = new Intent(LOGIN_BROADCAST);
                                        if (localBroadcastManager != null) {
                                            localBroadcastManager.sendBroadcast(intent);
                                            ToastUtil.getmInstance(BusCodeForDriverSdk.mContext).showShort("你的账号在其他地方登录，请重新登录");
                                        }
                                    },500);
                                }
                                Constant.checkToken = false;
                            }
                            if (httpListener != null) {
                                httpListener.onTokenInvalid();
                            }
                            // Loading is hidden here even when showLoading was false; onComplete
                            // hides it again only when showLoading is true.
                            if (view != null) {
                                view.hideLoading();
                            }
                        } else {
                            // Any other code is passed on with the server's message and the whole
                            // response.
                            if (httpListener != null) {
                                httpListener.onFailure(baseBean.getCode(), baseBean.getMessage(), baseBean);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // After an error, Rx does not call onComplete, so the loading indicator
                        // must be hidden here.
                        if (view != null) {
                            view.hideLoading();
                            view.showError(ExceptionHandler.handleException(e));
                        } else {
                            // Without a view, the same message is shown as a short toast through
                            // the SDK's context.
                            ToastUtil.getmInstance(BusCodeForDriverSdk.mContext).showShort(ExceptionHandler.handleException(e));
                        }
                        if (httpListener != null) {
                            httpListener.onNetError();
                        }
                    }

                    @Override
                    public void onComplete() {
                        // Runs after every onNext branch that ends normally, so success and
                        // business failures both clear the loading indicator here.
                        if (view != null && showLoading) {
                            view.hideLoading();
                        }
                    }
                });
    }

    /**
     * Both fields are set when the singleton is built. The broadcast manager reads
     * BusCodeForDriverSdk.mContext at that moment, so that context needs to be set before the
     * first getInstance call.
     */
    final WeakHandler weakHandler = new WeakHandler();
    final LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(BusCodeForDriverSdk.mContext);

}
