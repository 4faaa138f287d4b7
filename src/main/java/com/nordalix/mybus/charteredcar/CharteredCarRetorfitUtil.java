/*
 * Lazily builds and caches a single Retrofit instance for the chartered-car service, with Gson
 * body conversion and RxJava call adapters.
 */
package com.nordalix.mybus.charteredcar;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 包车接口的 Retrofit（CharteredCarInterface, 地址为 CommonfunForCharteresCar.addressUrl）
 */
public class CharteredCarRetorfitUtil {
    private static Retrofit retrofit;

    public static synchronized Retrofit getRetrofit() {
        // Rebuilds whenever the cached base URL no longer equals addressUrl, so a changed address
        // takes effect on the next call; synchronized keeps two threads from building at once.
        if (retrofit == null || !retrofit.baseUrl().toString().equals(CommonfunForCharteresCar.addressUrl)) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(CommonfunForCharteresCar.addressUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
