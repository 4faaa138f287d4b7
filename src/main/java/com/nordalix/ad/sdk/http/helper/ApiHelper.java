/*
 * Runs a Retrofit Observable supplied by the caller and routes its outcome. One shared instance
 * exposes three sendRequest overloads that fill in defaults and end in the six-argument one. It
 * registers the subscription with the model so it can be cancelled, drives the view's loading and
 * error display, and sorts each response into success or failure by its code, with transport
 * errors reported separately as onNetError.
 */
package com.nordalix.ad.sdk.http.helper;

import com.nordalix.ad.sdk.base.impl.IMode;
import com.nordalix.ad.sdk.base.impl.IView;
import com.nordalix.ad.sdk.bean.base.BaseBean;
import com.nordalix.common.sdk.http.exception.ExceptionHandler;
import com.nordalix.common.sdk.http.helper.BaseApiHelper;
import com.nordalix.common.sdk.http.helper.HttpConstant;
import com.nordalix.common.sdk.http.impl.OnHttpListener;
import com.nordalix.common.sdk.http.impl.OnObservableListener;
import com.nordalix.common.sdk.http.rx.RetryWithDelay;
import com.nordalix.common.sdk.http.rx.SchedulerUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * 接口请求处理类
 */
public class ApiHelper extends BaseApiHelper {

    private static ApiHelper mApiHelper;
    /**
     * Lazy singleton created under a class lock on BaseApiHelper; the second null check stops two
     * threads that both saw null from each building an instance.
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

    /**
     *
     * @param onObservableListener 网络请求接口
     * @param model                主要用来处理网络请求相关的生命周期处理，使用 addDisPosable 添加到 Ibasemodel 中
     * @param iBaseView            主要用来控制界面展示的加载框，可以不设置
     * @param onHttpListener       网络请求回调
     * @param <T>                  HttpResult<?> ，注意 HttpResult<?> 必须继承 BaseBean
     */
    public <T extends BaseBean> void sendRequest(final OnObservableListener<T> onObservableListener,
                                                 final IMode model, final IView iBaseView, final OnHttpListener<T> onHttpListener) {
        // Defaults: no retry and no loading indicator.
        sendRequest(onObservableListener, false, model, iBaseView, onHttpListener);
    }

    /**
     * sendRequest
     *
     * @param onObservableListener 网络请求接口
     * @param retryEnabled         错误重试
     * @param model                主要用来处理网络请求相关的生命周期处理，使用 addDisPosable 添加到 Ibasemodel 中
     * @param iBaseView            主要用来控制界面展示的加载框，可以不设置
     * @param onHttpListener       网络请求回调
     * @param <T>                  HttpResult<?> ，注意 HttpResult<?> 必须继承 BaseBean
     */
    public <T extends BaseBean> void sendRequest(final OnObservableListener<T> onObservableListener, final boolean retryEnabled,
                                                 final IMode model, final IView iBaseView, final OnHttpListener<T> onHttpListener) {
        // Sets showLoading to false and keeps the caller's retry choice.
        sendRequest(onObservableListener, false, retryEnabled, model, iBaseView, onHttpListener);
    }

    /**
     * sendRequest
     *
     * @param onObservableListener 网络请求接口
     * @param showLoading          是否显示界面的 loading
     * @param retryEnabled         错误重试
     * @param model                主要用来处理网络请求相关的生命周期处理，使用 addDisPosable 添加到 Ibasemodel 中
     * @param iBaseView            主要用来控制界面展示的加载框，可以不设置
     * @param onHttpListener       网络请求回调
     * @param <T>                  HttpResult<?> ，注意 HttpResult<?> 必须继承 BaseBean
     */
    public <T extends BaseBean> void sendRequest(final OnObservableListener<T> onObservableListener, final boolean showLoading,
                                                 final boolean retryEnabled, final IMode model, final IView iBaseView, final OnHttpListener<T> onHttpListener) {

        // The caller's listener builds the Observable here; RetryWithDelay gets a count of 3 when
        // retryEnabled is true and 0 otherwise, with 1000L as the delay, before an error reaches
        // onError.
        onObservableListener.onObservable()
                .compose(SchedulerUtil.ioToMain())
                .retryWhen(new RetryWithDelay<>(retryEnabled ? 3 : 0, 1000L))
                .subscribe(new Observer<T>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Handing the Disposable to the model lets the model dispose the request
                        // later, and once it is disposed no further callbacks run.
                        if (model != null) {
                            model.addDisPosable(d);
                        }
                        if (showLoading) {
                            if (iBaseView != null) {
                                iBaseView.showLoading();
                            }
                        }
                    }

                    @Override
                    public void onNext(T result) {
                        // Only an exact match with HttpConstant.SUCCESS counts as success. A
                        // response that arrived over HTTP but carries any other code goes to
                        // onFailure with its code, message and the whole result.
                        if (result.getCode() == HttpConstant.SUCCESS) {
                            if (onHttpListener != null) {
                                onHttpListener.onSuccess(result);
                            }
                        } else {
                            if (onHttpListener != null) {
                                onHttpListener.onFailure(result.getCode(), result.getMessage(), result);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The view hides loading and shows the mapped error message here even when
                        // showLoading was false.
                        if (iBaseView != null) {
                            iBaseView.hideLoading();
                            iBaseView.showError(ExceptionHandler.handleException(e));
                        }
                        if (onHttpListener != null) {
                            // The listener gets no Throwable or code, only the signal that the
                            // request itself failed.
                            onHttpListener.onNetError();
                        }
                    }

                    @Override
                    public void onComplete() {
                        // Loading is hidden only if it was shown; on the error path onComplete
                        // never runs, which is why onError hides it itself.
                        if (iBaseView != null && showLoading) {
                            iBaseView.hideLoading();
                        }
                    }
                });

    }


}
