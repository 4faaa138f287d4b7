/*
 * Builds and caches the Retrofit ApiService with OkHttp timeouts of Constant.DEFAULT_TIMEOUT
 * seconds, Gson conversion and RxJava2 call adaptation. getApiService rebuilds the client whenever
 * Constant.BASE_URL differs from the URL it last used, so a changed base URL takes effect on the
 * next call. The short sendRequest overload forwards with showLoading set to false.
 */
package com.nordalix.remind.sdk.http.helper;

import com.nordalix.remind.sdk.base.impl.IMode;
import com.nordalix.remind.sdk.base.impl.IView;
import com.nordalix.remind.sdk.bean.base.BaseBean;
import com.nordalix.remind.sdk.constant.Constant;
import com.nordalix.remind.sdk.http.api.ApiService;
import com.nordalix.remind.sdk.http.impl.OnHttpListener;
import com.nordalix.remind.sdk.http.impl.OnObservableListener;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 接口请求基类：按 Constant.BASE_URL 创建 ApiService，环境切换（RemindSdk.setTestUrl）后重新创建
 */
public class BaseApiHelper {

    /**
     * Together with baseUrl, which records the URL the cached service was built for, this is read
     * and written only inside the synchronized getter.
     */
    private ApiService apiService;
    private String baseUrl;

    /**
     * synchronized, so two threads cannot build services at the same time or see baseUrl and
     * apiService out of step.
     */
    public synchronized ApiService getApiService() {
        // Builds on first use and again after a base URL switch. If the URL changes once, the next
        // call rebuilds and later calls reuse that service.
        if (apiService == null || !Constant.BASE_URL.equals(baseUrl)) {
            baseUrl = Constant.BASE_URL;
            // Connect, read and write timeouts all use the same seconds value.
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(Constant.DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                    .readTimeout(Constant.DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                    .writeTimeout(Constant.DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                    .build();
            // Retrofit rejects a base URL that does not end in "/", so Constant.BASE_URL must keep
            // the trailing slash.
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
     * 不显示加载框
     */
    public <T extends BaseBean> void sendRequest(OnObservableListener<T> observableListener, IMode mode, IView view,
                                                 OnHttpListener<T> httpListener) {
        sendRequest(observableListener, false, mode, view, httpListener);
    }

    /**
     * 子类发起请求并分发结果
     */
    public <T extends BaseBean> void sendRequest(OnObservableListener<T> observableListener, boolean showLoading, IMode mode,
                                                 IView view, OnHttpListener<T> httpListener) {
    }
}
