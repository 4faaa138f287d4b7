/*
 * Sends SDK network requests through a shared singleton: sendRequest first calls the base helper,
 * then takes an Observable from the caller's listener, moves it between IO and main threads, wraps
 * it with RetryWithDelay and subscribes. Each response is routed by its code to the success,
 * token-invalid or failure callback of OnHttpListener, while transport errors show a message and
 * then reach onNetError. The optional IMode collects the Disposable and the optional IView drives
 * the loading indicator. A token-invalid response can also clear the stored access token, finish
 * the top SDK screen and send a local login broadcast.
 */
package com.nordalix.buscode.sdk.http.helper;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.blankj.utilcode.util.ActivityUtils;
import com.nordalix.buscode.sdk.base.impl.IMode;
import com.nordalix.buscode.sdk.base.impl.IView;
import com.nordalix.buscode.sdk.bean.base.BaseBean;
import com.nordalix.buscode.sdk.bean.commom.RefreshEvent;
import com.nordalix.buscode.sdk.bean.event.TopActivityEvent;
import com.nordalix.buscode.sdk.constant.Constant;
import com.nordalix.buscode.sdk.core.BusCodeSdk;
import com.nordalix.buscode.sdk.http.exception.ExceptionHandler;
import com.nordalix.buscode.sdk.http.impl.OnHttpListener;
import com.nordalix.buscode.sdk.http.impl.OnObservableListener;
import com.nordalix.buscode.sdk.http.rx.RetryWithDelay;
import com.nordalix.buscode.sdk.http.rx.SchedulerUtil;
import com.nordalix.buscode.sdk.ui.activity.buscode.BusCodeApplyActivity;
import com.nordalix.buscode.sdk.ui.activity.buscode.BusCodeHomeActivity;
import com.nordalix.buscode.sdk.util.ToastUtil;
import com.nordalix.buscode.sdk.util.WeakHandler;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;

public class ApiHelper extends BaseApiHelper{
    /**
     * Created lazily in getInstance, which takes its lock on BaseApiHelper.class rather than on
     * ApiHelper.class.
     */
    private static ApiHelper mApiHelper;
    /**
     * Runs the delayed logout work 500 ms after a token-invalid response.
     */
    WeakHandler weakHandler=new WeakHandler();
    /**
     * Built from BusCodeSdk.mContext when the singleton is created, so that context has to be set
     * before the first getInstance call.
     */
    LocalBroadcastManager localBroadcastManager=LocalBroadcastManager.getInstance(BusCodeSdk.mContext);
    public static final String MODULE_TYPE="module_type";   //模块类型

    /**
     * 单例模式获取ApiHelper对象
     */
    public static ApiHelper getInstance() {
        // Double-checked: the outer test skips the lock once the instance exists, and the inner
        // test stops two threads that both passed the outer test from each building an instance.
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
     * Class-name prefix that decides whether the top activity belongs to the SDK and may be
     * finished.
     */
    public static final String PACKAGE="com.nordalix.buscode.sdk";
    /**
     * Action of the local broadcast sent after a token-invalid response, carrying MODULE_TYPE as
     * an extra.
     */
    public static final String LOGIN_BROADCAST = "req_vip_login";
    @Override
    public <T extends BaseBean> void sendRequest(OnObservableListener<T> onObservableListener, boolean showLoading, IMode mode, IView view, OnHttpListener<T> httpListener) {
        // The base behaviour runs before the Observable is taken from the listener.
        super.sendRequest(onObservableListener, showLoading, mode, view, httpListener);
        Observable<T> observable = onObservableListener.onObservable();
        // The default RetryWithDelay has a retry count of 0, so the first error reaches onError
        // without any delayed retry.
        observable.compose(SchedulerUtil.<T>ioToMain())
                .retryWhen(new RetryWithDelay<>())
                .subscribe(new Observer<BaseBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Registering the Disposable lets the mode cancel the request; without a
                        // mode nothing keeps hold of it.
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
                    public void onNext(BaseBean bean) {
                        // Exactly one callback runs for each emitted bean; the cast to T is
                        // unchecked.
                        if (bean.getCode()==Constant.SUCCESS){
                            if (httpListener != null) {
                                httpListener.onSuccess((T) bean);
                            }
                        }else if (bean.getCode()==Constant.TOKEN_INVALID){  //Token无效
                            // checkToken gates the logout work, so it runs only while the flag is
                            // still true; the flag is cleared below whether or not a top activity
                            // was found.
                            if (Constant.checkToken){
                                // Both events are posted at once, before the delayed work, so
                                // subscribers can stop refreshing and learn which activity is on
                                // top.
                                EventBus.getDefault().post(new RefreshEvent().setCloseRefresh(true));
                                Activity topActivity = ActivityUtils.getTopActivity();
                                EventBus.getDefault().post(new TopActivityEvent().setTopActivity(topActivity));
                                if (topActivity!=null) {
                                    // The token is cleared only inside this delayed runnable, so
                                    // requests built in the 500 ms window still carry the old
                                    // token, and when there is no top activity it is not cleared
                                    // here at all.
                                    weakHandler.postDelayed(() -> {
                                        Constant.ACCESS_TOKEN = "";
                                        // Home and apply activities stay open; any other top
                                        // activity is finished only if its class name starts with
                                        // PACKAGE, so host-app screens are left alone.
                                        if (!topActivity.getClass().getName().equals(BusCodeHomeActivity.class.getName())&&
                                                !topActivity.getClass().getName().equals(BusCodeApplyActivity.class.getName())){
                                            if (topActivity.getClass().getName().startsWith(PACKAGE)){
                                                topActivity.finish();
                                            }
                                        }
                                        //本地广播
                                        Intent intent=new Intent(LOGIN_BROADCAST);
                                        intent.putExtra(MODULE_TYPE,"cqBus");
                                        if (localBroadcastManager!=null)
                                            localBroadcastManager.sendBroadcast(intent);
                                    },500);

                                }
                                Constant.checkToken=false;
                            }
                            // onTokenInvalid is called on every token-invalid response, even after
                            // checkToken has already been cleared.
                            if (httpListener != null) {
                                httpListener.onTokenInvalid();
                            }
                        }else {
                            if (httpListener != null) {
                                httpListener.onFailure(bean.getCode(), bean.getMsg(), (T) bean);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        // Loading is hidden here because onComplete does not follow an error.
                        if (view != null) {
                            view.hideLoading();
                            view.showError(ExceptionHandler.handleException(t));
                        }else {
                            // Without a view the message is shown as a toast using the SDK
                            // context.
                            ToastUtil.getmInstance(BusCodeSdk.mContext).showShort(ExceptionHandler.handleException(t));
                        }
                        if (httpListener != null) {
                            httpListener.onNetError();
                        }

                    }

                    @Override
                    public void onComplete() {
                        // Reached after a normal end of the stream, so the indicator is hidden for
                        // success, failure and token-invalid results alike.
                        if (view != null) {
                            view.hideLoading();
                        }
                    }
                });
    }

}
