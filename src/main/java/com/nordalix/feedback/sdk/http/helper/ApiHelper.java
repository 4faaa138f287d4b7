/*
 * Runs a caller-supplied Rx request with delayed retries, switching threads with
 * SchedulerUtil.ioToMain, and routes each response to an OnHttpListener by its code. It also
 * drives an optional view's loading and error display. Each subscription is handed to the IMode so
 * the request can be cancelled. A token-invalid response closes refreshing through EventBus. After
 * a delay it finishes the top activity unless that is the feedback home screen, then broadcasts a
 * local login request. A static flag in Constant gates these steps and is cleared here after they
 * run.
 */
package com.nordalix.feedback.sdk.http.helper;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.blankj.utilcode.util.ActivityUtils;
import com.nordalix.feedback.sdk.base.impl.IMode;
import com.nordalix.feedback.sdk.base.impl.IView;
import com.nordalix.feedback.sdk.bean.base.BaseBean;
import com.nordalix.feedback.sdk.bean.commom.RefreshEvent;
import com.nordalix.feedback.sdk.constant.Constant;
import com.nordalix.feedback.sdk.core.FeedbackSdk;
import com.nordalix.feedback.sdk.http.exception.ExceptionHandler;
import com.nordalix.feedback.sdk.http.impl.OnHttpListener;
import com.nordalix.feedback.sdk.http.impl.OnObservableListener;
import com.nordalix.feedback.sdk.http.rx.RetryWithDelay;
import com.nordalix.feedback.sdk.http.rx.SchedulerUtil;
import com.nordalix.feedback.sdk.util.WeakHandler;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;

public class ApiHelper extends BaseApiHelper {

    private static ApiHelper mApiHelper;

    /**
     * Lazily creates the single instance using double-checked locking on the BaseApiHelper class
     * object.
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

    public static final String MODULE_TYPE = "module_type";
    public static final String LOGIN_BROADCAST = "req_vip_login";
    /**
     * Fully qualified class name compared with the top activity's class, so the feedback home
     * screen is kept open when the token expires.
     */
    public static final String TOP_ACTIVITY = "com.nordalix.feedback.sdk.ui.activity.feedback.FeedbackHomeActivity";

    final WeakHandler weakHandler = new WeakHandler();
    /**
     * Resolved from FeedbackSdk.mContext when the singleton is constructed, so that context must
     * already be set before getInstance is first called.
     */
    final LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(FeedbackSdk.mContext);

    @Override
    public <T extends BaseBean> void sendRequest(OnObservableListener<T> observableListener, boolean loading, IMode IMode, IView iView,
                                                 OnHttpListener<T> onHttpListener) {
        super.sendRequest(observableListener, loading, IMode, iView, onHttpListener);
        Observable<T> observable = observableListener.onObservable();
        // Scheduling is composed before retryWhen, so each retry resubscribes through the same
        // thread switching. onError is reached only once RetryWithDelay stops retrying.
        observable.compose(SchedulerUtil.ioToMain())
                .retryWhen(new RetryWithDelay<>())
                .subscribe(new Observer<T>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // With loading true and a view present, the loader shows before any result
                        // arrives; onNext never hides it.
                        if (IMode != null) IMode.addDisPosable(d);
                        if (loading) {
                            if (iView != null) iView.showLoading();
                        }
                    }

                    @Override
                    public void onNext(T t) {
                        // Only a code equal to SUCCESS counts as success. Any code other than
                        // SUCCESS or TOKEN_INVALID goes to onFailure with the result, the message
                        // and the whole body.
                        if (t.getCode() == Constant.SUCCESS) {
                            if (onHttpListener != null) onHttpListener.onSuccess(t);
                        } else if (t.getCode() == Constant.TOKEN_INVALID) {
                            // The flag stops repeated token-invalid responses from each finishing
                            // activities and broadcasting. It is set to false at the end of this
                            // block.
                            if (Constant.checkToken) {
                                EventBus.getDefault().post(new RefreshEvent().setCloseRefresh(true));
                                final Activity activity = ActivityUtils.getTopActivity();
                                if (activity != null) {
                                    // The activity captured now is the one finished after 500 ms,
                                    // even if another activity is on top by then.
                                    weakHandler.postDelayed(() -> {
                                        if (!TOP_ACTIVITY.equals(activity.getClass().getName())) {
                                            activity.finish();
                                        }
                                        Intent intent = new Intent(LOGIN_BROADCAST);
                                        intent.putExtra(MODULE_TYPE, "feedback");
                                        if (ApiHelper.this.localBroadcastManager != null) {
                                            ApiHelper.this.localBroadcastManager.sendBroadcast(intent);
                                        }
                                    }, 500);
                                }
                                Constant.checkToken = false;
                            }
                            // The listener is told about every token-invalid response, whether or
                            // not the logout steps ran.
                            if (onHttpListener != null) onHttpListener.onTokenInvalid();
                        } else {
                            if (onHttpListener != null) onHttpListener.onFailure(t.getResult(), t.getMsg(), t);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Without a view, handleException is never called, so ExceptionHandler's
                        // static fields keep their previous values.
                        if (iView != null) {
                            iView.hideLoading();
                            iView.showError(ExceptionHandler.handleException(e));
                        }
                        // onNetError fires for every terminal error, including server and parse
                        // errors, not just network ones.
                        if (onHttpListener != null) onHttpListener.onNetError();
                    }

                    @Override
                    public void onComplete() {
                        if (iView != null) iView.hideLoading();
                    }
                });
    }
}
