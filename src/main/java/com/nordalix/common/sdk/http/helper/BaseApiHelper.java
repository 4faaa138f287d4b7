/*
 * Creates Retrofit service proxies for HttpConstant.BASE_API_URL, with Gson conversion and RxJava
 * 2 call adapters. The Retrofit instance is cached and rebuilt only when that URL changes, and all
 * helpers share one OkHttpClient.
 */
package com.nordalix.common.sdk.http.helper;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 接口请求基类：按 HttpConstant.BASE_API_URL 创建 Retrofit 接口
 */
public class BaseApiHelper {

    /**
     * Shared by every helper instance: 15-second connect, read and write timeouts.
     */
    private static final OkHttpClient okHttpClient = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .writeTimeout(15, TimeUnit.SECONDS)
            .build();

    private Retrofit retrofit;
    private String retrofitUrl;

    /**
     * 获取接口服务；BASE_API_URL 变化后（setEnvDebug）重新创建 Retrofit
     */
    public synchronized <T> T getApiService(Class<T> service) {
        String baseUrl = HttpConstant.BASE_API_URL;
        // Comparing against the URL the cache was built with picks up environment switches;
        // synchronized keeps the check and the rebuild atomic.
        if (retrofit == null || !baseUrl.equals(retrofitUrl)) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(okHttpClient)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
            retrofitUrl = baseUrl;
        }
        return retrofit.create(service);
    }
}
