/*
 * Keeps one Retrofit instance on BASE_URL, with Gson conversion and RxJava call adapters, for the
 * news interface. getInstance is synchronized, and it rebuilds the instance whenever the public,
 * mutable BASE_URL no longer matches the stored base URL.
 */
package com.nordalix.mybus.newhomepage;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 百度内容联盟资讯接口的 Retrofit（BaiduInfoInterface）
 */
public class RetorfitUtil {
    public static String BASE_URL = "https://cpu-openapi.baidu.example/";
    private static Retrofit retrofit;

    public static synchronized Retrofit getInstance() {
        // The text comparison only matches when BASE_URL is written exactly as Retrofit prints it,
        // with its trailing slash. Otherwise every call builds a new instance.
        if (retrofit == null || !retrofit.baseUrl().toString().equals(BASE_URL)) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
