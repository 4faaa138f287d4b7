/*
 * Subscribes to a request Observable through a fixed pipeline and routes its outcome to optional
 * model, view and listener callbacks. SchedulerUtil.ioToMain supplies the threading, and
 * RetryWithDelay decides which failures are resubscribed before any reach onError. Each emitted
 * bean is dispatched on its result code, while thrown errors are turned into a message by
 * ExceptionHandler. The model receives the subscription's Disposable, and the view shows and hides
 * a loading indicator around the request.
 */
package com.nordalix.adclean.sdk.http.helper;

import com.nordalix.adclean.sdk.base.impl.IMode;
import com.nordalix.adclean.sdk.base.impl.IView;
import com.nordalix.adclean.sdk.bean.base.BaseBean;
import com.nordalix.adclean.sdk.constant.Constant;
import com.nordalix.adclean.sdk.core.ADCleanerSdk;
import com.nordalix.adclean.sdk.http.exception.ExceptionHandler;
import com.nordalix.adclean.sdk.http.impl.OnHttpListener;
import com.nordalix.adclean.sdk.http.impl.OnObservableListener;
import com.nordalix.adclean.sdk.http.rx.RetryWithDelay;
import com.nordalix.adclean.sdk.http.rx.SchedulerUtil;
import com.nordalix.adclean.sdk.util.ToastUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * 后台数据管理类
 */

public class ApiHelper extends BaseApiHelper {

    private static ApiHelper mApiHelper;

    /**
     * The instance is created lazily, and the null check repeats under the lock so that a thread
     * that waited there does not create a second instance.
     */
    public static ApiHelper getInstance() {
        if (mApiHelper == null) {
            synchronized (BaseApiHelper.class) {
                if (mApiHelper == null) {
                    mApiHelper = new ApiHelper();
                }
            }
        }
        return mApiHelper;
    }

    @Override
    public <T extends BaseBean> void sendRequest(OnObservableListener<T> observableListener,
            final boolean showLoading, final IMode iMode, final IView iView,
            final OnHttpListener<T> httpListener) {
        // The base implementation runs before the pipeline below is built and subscribed.
        super.sendRequest(observableListener, showLoading, iMode, iView, httpListener);
        observableListener.onObservable()
                .compose(SchedulerUtil.ioToMain())
                .retryWhen(new RetryWithDelay<>())
                .subscribe(new Observer<T>() {

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        // With a null model the Disposable is not passed anywhere.
                        if (iMode != null) {
                            iMode.addDisPosable(disposable);
                        }
                        // The loader appears only when it was requested and a view exists;
                        // onComplete or onError hides it.
                        if (showLoading && iView != null) {
                            iView.showLoading();
                        }
                    }

                    @Override
                    public void onNext(T t) {
                        // Dispatch on the bean's result code: 1 is success, 1002 is treated as a
                        // lost token, and any other code goes to onFailure with the code, message
                        // and bean.
                        if (t.getResult() == Constant.SUCCESS) {// 正常返回
                            if (httpListener != null) {
                                httpListener.onSuccess(t);
                            }
                        } else if (t.getResult() == Constant.TOKEN_INVALID) {// token失效
                            // The token is cleared before the listener is told, so isLogin already
                            // returns false when onTokenInvalid runs.
                            Constant.loginOut();
                            ToastUtil.getmInstance(ADCleanerSdk.mContext).showShort("账号已在其他设备登录");
                            if (httpListener != null) {
                                httpListener.onTokenInvalid();
                            }
                        } else {
                            // Without a listener, success and failure results are dropped
                            // silently.
                            if (httpListener != null) {
                                // 其他异常
                                httpListener.onFailure(t.getResult(), t.getMsg(), t);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // With a view the loader is hidden before showError; without one, the
                        // message appears as a toast that uses the SDK's Application context.
                        if (iView != null) {
                            iView.hideLoading();
                            // 对异常统一处理
                            iView.showError(ExceptionHandler.handleException(throwable));
                        } else {
                            ToastUtil.getmInstance(ADCleanerSdk.mContext)
                                    .showShort(ExceptionHandler.handleException(throwable));
                        }
                        // onNetError runs for every error type, including parse errors and
                        // ApiException, not only network faults.
                        if (httpListener != null) {
                            httpListener.onNetError();
                        }
                    }

                    @Override
                    public void onComplete() {
                        // onComplete only hides the loader, so a request that emits nothing calls
                        // no listener method.
                        if (iView != null) {
                            iView.hideLoading();
                        }
                    }
                });
    }
}
