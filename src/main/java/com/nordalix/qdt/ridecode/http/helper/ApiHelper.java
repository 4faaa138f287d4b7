/*
 * Builds the Retrofit service on demand and runs every request through one pipeline: worker
 * thread, retry on failure, then dispatch on the main thread. sendRequest takes the request from
 * an OnObservableListener, hands the subscription to the model so its onDetach can cancel it, and
 * routes each reply by code to onSuccess, onTokenInvalid or onFailure. Failures left after
 * retrying hide the loading view and show a fixed message. The singleton, its cached service and
 * several static Constant fields are shared by all callers.
 */
package com.nordalix.qdt.ridecode.http.helper;

import android.app.Activity;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.StringUtils;
import com.nordalix.qdt.ridecode.base.impl.IMode;
import com.nordalix.qdt.ridecode.base.impl.IView;
import com.nordalix.qdt.ridecode.bean.base.HttpResult;
import com.nordalix.qdt.ridecode.bean.event.TopActivityEvent;
import com.nordalix.qdt.ridecode.constant.Constant;
import com.nordalix.qdt.ridecode.core.QDTbusCodeSdk;
import com.nordalix.qdt.ridecode.http.api.ApiService;
import com.nordalix.qdt.ridecode.http.impl.OnHttpListener;
import com.nordalix.qdt.ridecode.http.impl.OnObservableListener;
import com.nordalix.qdt.ridecode.http.rx.RetryWithDelay;
import com.nordalix.qdt.ridecode.http.rx.SchedulerUtil;
import com.nordalix.qdt.ridecode.util.ToastUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 后台数据管理类：按 Constant.BASE_URL 创建 ApiService（QDTbusCodeSdk.setTestUrl 后重新创建），
 * 请求头带 appId 和 accessToken；token 失效时按手机号重新获取 token，成功后页面重新加载
 */
public class ApiHelper {

    private static final String NET_ERROR_MSG = "网络连接异常，请稍后重试";

    private static ApiHelper mApiHelper;

    /**
     * Cached service plus the base URL it was built with; the pair is compared on each call to
     * spot a URL change.
     */
    private ApiService apiService;
    private String baseUrl;

    /**
     * The inner check stops two threads that both saw null from creating two instances.
     */
    public static ApiHelper getInstance() {
        if (mApiHelper == null) {
            synchronized (ApiHelper.class) {
                if (mApiHelper == null) {
                    mApiHelper = new ApiHelper();
                }
            }
        }
        return mApiHelper;
    }

    public synchronized ApiService getApiService() {
        // Rebuilds when Constant.BASE_URL no longer matches the last URL; equals is called on the
        // constant, so it must not be null.
        if (apiService == null || !Constant.BASE_URL.equals(baseUrl)) {
            baseUrl = Constant.BASE_URL;
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(Constant.DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                    .readTimeout(Constant.DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                    .writeTimeout(Constant.DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                    .addInterceptor(chain -> {
                        // Runs per request and reads Constant at that moment, so a token refreshed
                        // later is sent without rebuilding the client.
                        Request.Builder builder = chain.request().newBuilder();
                        // Empty or null values are skipped rather than sent as blank headers.
                        if (!StringUtils.isEmpty(Constant.APP_ID)) {
                            builder.header("appId", Constant.APP_ID);
                        }
                        if (!StringUtils.isEmpty(Constant.ACCESS_TOKEN)) {
                            builder.header("accessToken", Constant.ACCESS_TOKEN);
                        }
                        return chain.proceed(builder.build());
                    })
                    .build();
            apiService = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                    .create(ApiService.class);
        }
        return apiService;
    }

    /**
     * T is bound to HttpResult so the reply code can be read; the model, view and listener may
     * each be null.
     */
    public <T extends HttpResult> void sendRequest(OnObservableListener<T> onObservableListener, IMode model, IView view,
                                                   OnHttpListener<T> onHttpListener) {
        onObservableListener.onObservable()
                // 在异步线程中执行网络请求
                .compose(SchedulerUtil.ioToMain())
                // 请求失败后重试
                .retryWhen(new RetryWithDelay<>())
                // 在主线程中执行数据的处理过程
                .subscribe(new Observer<T>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        if (model != null) {
                            model.addDisPosable(d);
                        }
                    }

                    @Override
                    public void onNext(T t) {
                        // A non-success code arrives as a normal item, not an error, so it is
                        // never retried.
                        if (t.getCode() == Constant.SUCCESS) {
                            if (onHttpListener != null) {
                                onHttpListener.onSuccess(t);
                            }
                        } else if (t.getCode() == Constant.TOKEN_INVALID || t.getCode() == Constant.TOKEN_INVAID_OTHER) {
                            // 只处理一次：记下当前页面，重新获取 token，成功后由 DataReloadEvent 刷新该页面
                            if (Constant.checkToken) {
                                // Cleared before the refresh so further invalid replies skip it
                                // while the flag stays false; each caller still gets
                                // onTokenInvalid.
                                Constant.checkToken = false;
                                Activity activity = ActivityUtils.getTopActivity();
                                EventBus.getDefault().post(new TopActivityEvent().setTopActivity(activity));
                                QDTbusCodeSdk.requestToken();
                            }
                            if (onHttpListener != null) {
                                onHttpListener.onTokenInvalid();
                            }
                        } else {
                            // Any other code, including unknown ones, goes to onFailure with the
                            // whole reply.
                            if (onHttpListener != null) {
                                onHttpListener.onFailure(t.getCode(), t.getMsg(), t);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // Loading is hidden here too because onComplete does not follow an error.
                        if (view != null) {
                            view.hideLoading();
                            view.showError(NET_ERROR_MSG);
                        } else {
                            // Without a view the message falls back to a toast on the SDK context.
                            ToastUtil.getmInstance(QDTbusCodeSdk.mContext).showShort(NET_ERROR_MSG);
                        }
                        if (onHttpListener != null) {
                            onHttpListener.onNetError();
                        }
                    }

                    @Override
                    public void onComplete() {
                        // A stream that ended normally hides loading here, whatever the reply code
                        // was.
                        if (view != null) {
                            view.hideLoading();
                        }
                    }
                });
    }
}
