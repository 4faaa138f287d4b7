/*
 * Builds and caches one Retrofit ApiService for Constant.BASE_API_URL, and builds it again when
 * that URL changes. Every request gets a token header added by an interceptor. getApiService is
 * synchronized, so only one build runs at a time. The shorter sendRequest overloads pass false for
 * the flags they omit and forward to the six-argument version.
 */
package com.nordalix.buscode.driver.sdk.http.helper;

import com.nordalix.buscode.driver.sdk.base.impl.IMode;
import com.nordalix.buscode.driver.sdk.base.impl.IView;
import com.nordalix.buscode.driver.sdk.bean.base.BaseBean;
import com.nordalix.buscode.driver.sdk.core.Constant;
import com.nordalix.buscode.driver.sdk.http.api.ApiService;
import com.nordalix.buscode.driver.sdk.http.impl.OnHttpListener;
import com.nordalix.buscode.driver.sdk.http.impl.OnObservableListener;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 接口请求基类：按 Constant.BASE_API_URL 创建 ApiService（地址变化后重新创建），
 * 每个请求在 token 请求头中带上 BusCodeForDriverSdk.init 传入的 Constant.ACCESS_TOKEN
 */
public class BaseApiHelper {

    private ApiService apiService;
    private String baseUrl;

    public synchronized ApiService getApiService() {
        // If the stored baseUrl differs from the current BASE_API_URL, a new client and service
        // are built; otherwise the cached service is reused.
        if (apiService == null || !Constant.BASE_API_URL.equals(baseUrl)) {
            baseUrl = Constant.BASE_API_URL;
            // The interceptor reads Constant.ACCESS_TOKEN on every request, not once when the
            // service is built, so a token set later is still sent. A null token is sent as an
            // empty value, and header replaces any token header already on the request.
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(Constant.DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                    .readTimeout(Constant.DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                    .writeTimeout(Constant.DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                    .addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                            .header("token", Constant.ACCESS_TOKEN == null ? "" : Constant.ACCESS_TOKEN)
                            .build()))
                    .build();
            // The Gson converter maps bodies onto bean types, and the RxJava2 adapter lets
            // ApiService methods return Observables.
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
     * 不显示加载框，不自动重试
     */
    public <T extends BaseBean> void sendRequest(OnObservableListener<T> onObservableListener, IMode mode, IView view,
                                                 OnHttpListener<T> httpListener) {
        // Forwards with showLoading and autoRetry both false.
        sendRequest(onObservableListener, false, false, mode, view, httpListener);
    }

    /**
     * 不自动重试
     */
    public <T extends BaseBean> void sendRequest(OnObservableListener<T> onObservableListener, boolean showLoading,
                                                 IMode mode, IView view, OnHttpListener<T> httpListener) {
        // Keeps the caller's showLoading value and forwards autoRetry as false.
        sendRequest(onObservableListener, showLoading, false, mode, view, httpListener);
    }

    /**
     * 子类发起请求并分发结果
     */
    public <T extends BaseBean> void sendRequest(OnObservableListener<T> onObservableListener, boolean showLoading,
                                                 boolean autoRetry, IMode mode, IView view, OnHttpListener<T> httpListener) {
    }
}
