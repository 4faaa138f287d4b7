/*
 * Runs a request built by an OnObservableListener through the IO-to-main scheduler and
 * RetryWithDelay, then routes the result. The disposable goes to the IMode, and loading state and
 * errors go to the IView, or to a toast when there is no view. The bean's code picks the success,
 * token-invalid or failure callback on the OnHttpListener. A token-invalid reply seen while
 * Constant.checkToken is true posts the top activity on EventBus and, when one exists, clears the
 * access token and broadcasts LOGIN_BROADCAST locally after a delay.
 */
package com.nordalix.valetdriving.sdk.http.helper;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.blankj.utilcode.util.ActivityUtils;
import com.nordalix.valetdriving.sdk.base.impl.IMode;
import com.nordalix.valetdriving.sdk.base.impl.IView;
import com.nordalix.valetdriving.sdk.bean.TopActivityEvent;
import com.nordalix.valetdriving.sdk.bean.base.BaseBean;
import com.nordalix.valetdriving.sdk.core.Constant;
import com.nordalix.valetdriving.sdk.core.ValetDrivingSdk;
import com.nordalix.valetdriving.sdk.http.exception.ExceptionHandler;
import com.nordalix.valetdriving.sdk.http.impl.OnHttpListener;
import com.nordalix.valetdriving.sdk.http.impl.OnObservableListener;
import com.nordalix.valetdriving.sdk.http.rx.RetryWithDelay;
import com.nordalix.valetdriving.sdk.http.rx.SchedulerUtil;
import com.nordalix.valetdriving.sdk.util.ToastUtil;
import com.nordalix.valetdriving.sdk.util.WeakHandler;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;

public class ApiHelper extends BaseApiHelper {

    private static ApiHelper mApiHelper;
    final LocalBroadcastManager localBroadcastManager;
    final WeakHandler weakHandler;
    public static final String LOGIN_BROADCAST = "req_vip_login";

    public ApiHelper() {
        weakHandler = new WeakHandler();
        localBroadcastManager = LocalBroadcastManager.getInstance(ValetDrivingSdk.mContext);
    }

    public static ApiHelper getInstance() {

        // Creation is lazy and double-checked, locked on BaseApiHelper.class; the constructor
        // passes ValetDrivingSdk.mContext to LocalBroadcastManager, so that context must be set
        // before the first getInstance call.
        if (mApiHelper == null) {
            synchronized (BaseApiHelper.class) {
                if (mApiHelper == null) mApiHelper = new ApiHelper();
            }
        }

        return mApiHelper;
    }

    @Override
    public <T extends BaseBean> void sendRequest(OnObservableListener<T> observableListener, boolean showLoading, boolean retry, IMode mode, IView view, OnHttpListener<T> httpListener) {
        super.sendRequest(observableListener, showLoading, retry, mode, view, httpListener);

        // With retry false, RetryWithDelay gets 0 instead of 3; the 2000 value is passed either
        // way.
        observableListener.onObservable().compose(SchedulerUtil.ioToMain())
                .retryWhen(new RetryWithDelay<>(retry ? 3 : 0, 2000))
                .subscribe(new Observer<T>() {

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        if (mode != null) mode.addDisPosable(disposable);
                        if (showLoading) {
                            if (view != null) view.showLoading();
                        }
                    }

                    @Override
                    public void onNext(T bean) {
                        // onNext receives every parsed reply, so the bean's own code decides the
                        // outcome; loading is not hidden here but in onComplete.
                        if (bean.getCode() == Constant.SUCCESS) {
                            if (httpListener != null) httpListener.onSuccess(bean);
                        } else if (bean.getCode() == Constant.TOKEN_INVALID) {
                            // 防止多次弹窗
                            if (Constant.checkToken) {
                                Activity topActivity = ActivityUtils.getTopActivity();
                                EventBus.getDefault().post(new TopActivityEvent().setTopActivity(topActivity));
                                if (topActivity != null) {
                                    Constant.ACCESS_TOKEN = "";
                                    // The 500 ms delay runs through weakHandler, and the broadcast
                                    // and toast are sent only when the LocalBroadcastManager is
                                    // non-null.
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
                            // This is called on every token-invalid reply, whether or not the
                            // block above ran.
                            if (httpListener != null) httpListener.onTokenInvalid();
                        } else {
                            if (httpListener != null)
                                httpListener.onFailure(bean.getCode(), bean.getMessage(), bean);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (view != null) {
                            view.hideLoading();
                            // handleException also updates ExceptionHandler's shared errorCode and
                            // errorMsg as a side effect.
                            view.showError(ExceptionHandler.handleException(e));
                        } else {
                            ToastUtil.getmInstance(ValetDrivingSdk.mContext).showShort(ExceptionHandler.handleException(e));
                        }
                        // This fires for every error, including parse errors and ApiException, not
                        // only for network failures.
                        if (httpListener != null) httpListener.onNetError();
                    }

                    @Override
                    public void onComplete() {
                        if (view != null) view.hideLoading();
                    }
                });
    }

}
