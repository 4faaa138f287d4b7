/*
 * Runs requests through one shared pipeline: the caller's observable is moved between threads by
 * SchedulerUtil.ioToMain, retried by RetryWithDelay and subscribed once. The subscription goes to
 * the mode, and loading is shown on subscribe and hidden on completion or error. Each response is
 * routed by its code to onSuccess, onTokenInvalid or onFailure, and an expired token can also
 * start a one-shot re-login flow. Stream errors become an ExceptionHandler message for the view, a
 * toast and the listener.
 */
package com.nordalix.remind.sdk.http.helper;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.blankj.utilcode.util.ActivityUtils;
import com.nordalix.remind.sdk.base.impl.IMode;
import com.nordalix.remind.sdk.base.impl.IView;
import com.nordalix.remind.sdk.bean.base.BaseBean;
import com.nordalix.remind.sdk.bean.commom.RefreshEvent;
import com.nordalix.remind.sdk.constant.Constant;
import com.nordalix.remind.sdk.core.RemindSdk;
import com.nordalix.remind.sdk.http.exception.ExceptionHandler;
import com.nordalix.remind.sdk.http.impl.OnHttpListener;
import com.nordalix.remind.sdk.http.impl.OnObservableListener;
import com.nordalix.remind.sdk.http.rx.RetryWithDelay;
import com.nordalix.remind.sdk.http.rx.SchedulerUtil;
import com.nordalix.remind.sdk.util.PreferencesUtils;
import com.nordalix.remind.sdk.util.ToastUtil;
import com.nordalix.remind.sdk.util.WeakHandler;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;

public class ApiHelper extends BaseApiHelper {

    private static ApiHelper mApiHelper;
    /**
     * An activity of exactly this class name is left open when the token expires; any other top
     * activity is finished.
     */
    public static final String TOP_ACTIVITY = "com.nordalix.remind.sdk.ui.activity.feedback.FeedbackHomeActivity";
    public static final String LOGIN_BROADCAST = "req_vip_login";
    public static final String MODULE_TYPE = "module_type";
    final WeakHandler weakHandler = new WeakHandler();
    /**
     * Fetched from RemindSdk.mContext when the singleton is constructed, not each time a broadcast
     * is sent.
     */
    final LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(RemindSdk.mContext);


    /**
     * Lazily creates the one shared instance, taking the lock on BaseApiHelper.class only while
     * the field is still null.
     */
    public static  ApiHelper getInstance() {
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
    public <T extends BaseBean> void sendRequest(OnObservableListener<T> observableListener, boolean showLoading, final IMode mode, final IView view, final OnHttpListener<T> httpListener) {
        super.sendRequest(observableListener, showLoading, mode, view, httpListener);
        // retryWhen comes after the scheduler switch, so each retry resubscribes the whole
        // upstream, thread hop included, before the Observer sees a value.
        observableListener.onObservable()
                .compose(SchedulerUtil.<T>ioToMain())
                .retryWhen(new RetryWithDelay<T>())
                .subscribe(new Observer<T>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        if (null != mode) {
                            // Handing the Disposable to the mode lets it cancel this request
                            // later; with no mode the request cannot be disposed from here.
                            mode.addDisPosable(d);
                        }
                        if (showLoading) {
                            if (view != null) {
                                view.showLoading();
                            }
                        }
                    }

                    @Override
                    public void onNext(T tBaseBean) {
                        // The bean's own code decides between success, expired token and business
                        // failure.
                        if (tBaseBean.getCode() == Constant.SUCCESS) {
                            if (null != httpListener) {
                                httpListener.onSuccess(tBaseBean);
                            }
                        } else if (tBaseBean.getCode() == Constant.TOKEN_INVALID) {
                            // The checkToken flag makes the re-login flow run once and is cleared
                            // synchronously below. If two requests return TOKEN_INVALID together,
                            // the first clears it and the second goes straight to onTokenInvalid,
                            // which is called either way.
                            if (PreferencesUtils.getBooleanPreferences(RemindSdk.mContext, "checkToken")) {
                                EventBus.getDefault().post(new RefreshEvent().setCloseRefresh(true));
                                Activity activity = ActivityUtils.getTopActivity();
                                if (activity != null) {
                                    // After 500 ms the activity captured at response time is
                                    // finished unless it is the feedback home screen, then
                                    // LOGIN_BROADCAST goes out locally.
                                    weakHandler.postDelayed(() -> {
                                        String className = activity.getClass().getName();
                                        if (!TOP_ACTIVITY.equals(className)) {
                                            activity.finish();
                                        }
                                        Intent intent = new Intent(LOGIN_BROADCAST);
                                        if (null != localBroadcastManager) {
                                            localBroadcastManager.sendBroadcast(intent);
                                        }
                                    }, 500L);
                                }
                                PreferencesUtils.putBooleanPreferences(RemindSdk.mContext, "checkToken", false);
                            }
                            if (null != httpListener) {
                                httpListener.onTokenInvalid();
                            }
                        } else {
                            if (null != httpListener) {
                                httpListener.onFailure(tBaseBean.getCode(), tBaseBean.getMsg(), tBaseBean);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The toast is shown only when a view exists; the listener gets the same
                        // converted message either way.
                        if (null != view) {
                            view.hideLoading();
                            view.showError(ExceptionHandler.handleException(e));
                            ToastUtil.getmInstance(RemindSdk.mContext).showShort(ExceptionHandler.handleException(e));
                        }
                        if (null != httpListener) {
                            httpListener.onNetError(ExceptionHandler.handleException(e));
                        }

                    }

                    @Override
                    public void onComplete() {
                        // Hidden even when showLoading was false; an error ends the stream without
                        // onComplete, which is why onError hides it too.
                        if (null != view) {
                            view.hideLoading();
                        }
                    }
                });
    }
}
