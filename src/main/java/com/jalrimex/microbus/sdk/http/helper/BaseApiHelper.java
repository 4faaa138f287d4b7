package com.jalrimex.microbus.sdk.http.helper;

import com.jalrimex.microbus.sdk.base.impl.IMode;
import com.jalrimex.microbus.sdk.base.impl.IView;
import com.jalrimex.microbus.sdk.bean.base.BaseBean;
import com.jalrimex.microbus.sdk.core.Constant;
import com.jalrimex.microbus.sdk.http.api.ApiService;
import com.jalrimex.microbus.sdk.http.impl.OnHttpListener;
import com.jalrimex.microbus.sdk.http.impl.OnObservableListener;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 接口请求基类：按 Constant.BASE_API_URL 创建 ApiService，H5 切换服务地址（setEnvDebug）后重新创建。
 * 接口地址大多由调用方拼好完整 url 传入；每个请求带上导航页传入的 token，由服务端据此识别司机的线路
 */
public class BaseApiHelper {

    private ApiService apiService;
    private String baseUrl;

    public synchronized ApiService getApiService() {
        if (apiService == null || !Constant.BASE_API_URL.equals(baseUrl)) {
            baseUrl = Constant.BASE_API_URL;
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(Constant.DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                    .readTimeout(Constant.DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                    .writeTimeout(Constant.DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                    .addInterceptor(chain -> {
                        Request.Builder builder = chain.request().newBuilder();
                        if (Constant.ACCESS_TOKEN != null) {
                            builder.header("token", Constant.ACCESS_TOKEN);
                        }
                        return chain.proceed(builder.build());
                    })
                    .build();
            apiService = new Retrofit.Builder()
                    // Retrofit 要求 baseUrl 以 / 结尾
                    .baseUrl(baseUrl.endsWith("/") ? baseUrl : baseUrl + "/")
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
    public <T extends BaseBean> void sendRequest(OnObservableListener<T> onObservableListener, IMode iMode, IView iView,
                                                 OnHttpListener<T> listener) {
        sendRequest(onObservableListener, false, iMode, iView, listener);
    }

    /**
     * 子类发起请求并分发结果
     */
    public <T extends BaseBean> void sendRequest(OnObservableListener<T> onObservableListener, boolean isLoading,
                                                 IMode iMode, IView iView, OnHttpListener<T> listener) {
    }
}
