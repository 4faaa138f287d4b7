/*
 * Process-wide helper that runs a request built by an OnObservableListener and routes its outcome
 * to the caller. sendRequest subscribes to the observable on an I/O thread, delivers results on
 * the main thread and applies a retry policy. It registers the subscription with the model and can
 * show loading on the view. Each response is sorted by its code into the success, expired-token or
 * failure callbacks of OnHttpListener. Stream errors become a message for the view or a toast,
 * followed by onNetError. An expired token can also trigger a one-time login broadcast, controlled
 * by the checkToken preference.
 */
package com.nordalix.bustravel.sdk.http.helper;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.blankj.utilcode.util.ActivityUtils;
import com.nordalix.bustravel.sdk.base.impl.IMode;
import com.nordalix.bustravel.sdk.base.impl.IView;
import com.nordalix.bustravel.sdk.bean.base.BaseBean;
import com.nordalix.bustravel.sdk.bean.commom.RefreshEvent;
import com.nordalix.bustravel.sdk.bean.event.TopActivityEvent;
import com.nordalix.bustravel.sdk.constant.Constant;
import com.nordalix.bustravel.sdk.core.BusTravelSdk;
import com.nordalix.bustravel.sdk.http.exception.ExceptionHandler;
import com.nordalix.bustravel.sdk.http.impl.OnHttpListener;
import com.nordalix.bustravel.sdk.http.impl.OnObservableListener;
import com.nordalix.bustravel.sdk.http.rx.RetryWithDelay;
import com.nordalix.bustravel.sdk.http.rx.SchedulerUtil;
import com.nordalix.bustravel.sdk.util.PreferencesUtils;
import com.nordalix.bustravel.sdk.util.ToastUtil;
import com.nordalix.bustravel.sdk.util.WeakHandler;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;

public class ApiHelper extends BaseApiHelper {


    public static final String LOGIN_BROADCAST = "req_vip_login";
    public static final String MODULE_TYPE = "module_type";


    private static ApiHelper mApiHelper = null;

    /**
     * Lazily builds the single instance; the second null check inside the lock stops two first
     * callers from racing to create two instances.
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

    final WeakHandler weakHandler = new WeakHandler();
    /**
     * Read from BusTravelSdk.mContext when the singleton is constructed, so that context must
     * already be set before getInstance is first called.
     */
    final LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(BusTravelSdk.mContext);

    @Override
    public <T extends BaseBean>void sendRequest(OnObservableListener<T> onObservableListener, boolean isShowLoading, IMode model, IView view,
                                           OnHttpListener<T> onHttpListener) {
        super.sendRequest(onObservableListener, isShowLoading, model, view, onHttpListener);
        onObservableListener.onObservable()
                // 在异步线程中执行网络请求
                .compose(SchedulerUtil.ioToMain())
                // 请求失败后重试
                .retryWhen(new RetryWithDelay<>())
                // 在主线程中执行数据的处理过程
                .subscribe(new Observer<T>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // The model is optional; when present, it receives the Disposable so the
                        // subscription is tied to it.
                        if (model != null) {
                            model.addDisPosable(d);
                        }
                        if (isShowLoading) {
                            if (view != null) {
                                view.showLoading();
                            }
                        }
                    }

                    @Override
                    public void onNext(T t) {
                        // Either a success code or a success status is enough, so responses that
                        // report through the status field also reach onSuccess.
                        if (t.getCode() == Constant.SUCCESS || t.getStatus() == Constant.WEATHER_SUCCESS) {
                            if (onHttpListener != null) {
                                onHttpListener.onSuccess(t);
                            }
                        } else if (t.getCode() == Constant.TOKEN_INVALID) {
                            // The checkToken preference gates the re-login flow: it runs once and
                            // then clears the flag. Later expired-token responses skip the events
                            // and broadcast until the flag is set true again, but they still reach
                            // onTokenInvalid.
                            if (PreferencesUtils.getBooleanPreferences(BusTravelSdk.mContext, "checkToken")) {
                                EventBus.getDefault().post(new RefreshEvent().setCloseRefresh(true));
                                final Activity activity = ActivityUtils.getTopActivity();
                                EventBus.getDefault().post(new TopActivityEvent().setTopActivity(activity));
                                if (activity != null) {
                                    // The login broadcast is sent 500 ms later and only when a top
                                    // activity exists; the flag is still cleared below when there
                                    // is none.
                                    weakHandler.postDelayed(() -> {
                                        Intent intent = new Intent(LOGIN_BROADCAST);
                                        intent.putExtra(MODULE_TYPE, "feedback");
                                        if (localBroadcastManager != null) {
                                            localBroadcastManager.sendBroadcast(intent);
                                        }
                                    }, 500);
                                }
                                PreferencesUtils.putBooleanPreferences(BusTravelSdk.mContext, "checkToken", false);
                            }
                            if (onHttpListener != null) {
                                onHttpListener.onTokenInvalid();
                            }
                        } else {
                            if (onHttpListener != null) {
                                onHttpListener.onFailure(t.getCode(), t.getMsg(), t);
                            }

                        }
                    }


                    @Override
                    public void onError(Throwable e) {
                        if (view != null) {
                            view.hideLoading();
                            // handleException also overwrites ExceptionHandler's shared errorCode
                            // and errorMsg as a side effect of building this text.
                            view.showError(ExceptionHandler.handleException(e));
                        } else {
                            ToastUtil.getmInstance(BusTravelSdk.mContext).showShort(ExceptionHandler.handleException(e));
                        }
                        if (onHttpListener != null) {
                            // Called for every stream error, including parse failures and
                            // ApiException, not only for network faults.
                            onHttpListener.onNetError();
                        }

                    }

                    @Override
                    public void onComplete() {
                        // Loading is hidden here and in onError but not in onNext, so success,
                        // failure and token responses all rely on completion to clear it.
                        if (view != null) {
                            view.hideLoading();
                        }

                    }
                });


    }
}
