/*
 * Builds and caches one Retrofit ApiService whose HTTP client adds the current token header to
 * every call. It also offers sendRequest overloads that fill in defaults for loading and retry.
 * getApiService rebuilds the client and service whenever Constant.BASE_URL no longer matches the
 * URL they were built with, so a server change takes effect on the next call.
 */
package com.nordalix.valetdriving.sdk.http.helper;

import com.nordalix.valetdriving.sdk.base.impl.IMode;
import com.nordalix.valetdriving.sdk.base.impl.IView;
import com.nordalix.valetdriving.sdk.bean.base.BaseBean;
import com.nordalix.valetdriving.sdk.core.Constant;
import com.nordalix.valetdriving.sdk.http.api.ApiService;
import com.nordalix.valetdriving.sdk.http.impl.OnHttpListener;
import com.nordalix.valetdriving.sdk.http.impl.OnObservableListener;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Api接口辅助基类：按 Constant.BASE_URL 创建 ApiService（地址变化后重新创建），
 * 每个请求带上当前登录的 token，由服务端据此识别司机
 */
public class BaseApiHelper {

    /**
     * The cached service and the URL it was built for always change together, inside the
     * synchronized getter.
     */
    private ApiService apiService;
    private String baseUrl;

    public synchronized ApiService getApiService() {
        // Rebuild when nothing is cached yet or the global URL has changed since the last build;
        // because the method is synchronized, two threads cannot both build a service at once.
        if (apiService == null || !Constant.BASE_URL.equals(baseUrl)) {
            baseUrl = Constant.BASE_URL;
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(Constant.DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                    .readTimeout(Constant.DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                    .writeTimeout(Constant.DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                    .addInterceptor(chain -> {
                        // The token is read on each request, not fixed when the client is built,
                        // so a later login or logout still applies; with no token the request goes
                        // out without the header.
                        Request.Builder builder = chain.request().newBuilder();
                        if (Constant.ACCESS_TOKEN != null) {
                            builder.header("token", Constant.ACCESS_TOKEN);
                        }
                        return chain.proceed(builder.build());
                    })
                    .build();
            // Retrofit rejects a baseUrl that does not end with a slash, so build() throws in that
            // case.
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
     * 不显示loading，不自动重试
     */
    public <T extends BaseBean> void sendRequest(OnObservableListener<T> observableListener, IMode mode, IView view,
                                                 OnHttpListener<T> httpListener) {
        // Both shorter overloads only delegate to the six-argument one, so any change in behaviour
        // belongs there.
        sendRequest(observableListener, false, false, mode, view, httpListener);
    }

    /**
     * 不自动重试
     */
    public <T extends BaseBean> void sendRequest(OnObservableListener<T> observableListener, boolean showLoading,
                                                 IMode mode, IView view, OnHttpListener<T> httpListener) {
        sendRequest(observableListener, showLoading, false, mode, view, httpListener);
    }

    /**
     * 发送请求，由子类订阅并分发结果
     *
     * @param showLoading 是否显示loading
     * @param retry       是否自动重试
     * @param mode        设置取消绑定的model
     */
    public <T extends BaseBean> void sendRequest(OnObservableListener<T> observableListener, boolean showLoading,
                                                 boolean retry, IMode mode, IView view, OnHttpListener<T> httpListener) {
    }
}
