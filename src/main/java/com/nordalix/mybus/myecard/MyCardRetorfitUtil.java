/*
 * Keeps one lazily built Retrofit per service and rebuilds it when its public base URL field no
 * longer matches the URL it was built with. getInstance pairs plain Gson conversion with the
 * RxJava adapter. getShippingAddressInstance swaps in DesDataConverterFactory, which still writes
 * requests as ordinary Gson JSON but routes every reply through CustomGsonResponseConverter for
 * the declared return type. Both getters are synchronized on the class, so concurrent first calls
 * share one instance.
 */
package com.nordalix.mybus.myecard;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 我的公交卡（MyCardInferface）的 Retrofit：卡服务的应答是明文 JSON，收货地址服务应答的 data 是 DES 密文，
 * 由 CustomGsonResponseConverter 解密
 */
public class MyCardRetorfitUtil {

    //公交卡服务地址
    public static String cardUrl = System.getProperty("mycard.server", "https://mycard.busapp.example/");
    //收货地址服务地址
    public static String addressUrl = System.getProperty("mycard.address.server", "https://mall.busapp.example/");

    /**
     * Cached client for cardUrl; it is replaced, not changed, when cardUrl changes.
     */
    private static Retrofit retrofit;
    private static Retrofit addressRetrofit;

    public static synchronized Retrofit getInstance() {
        // Compares text against HttpUrl's canonical string; Retrofit.Builder rejects a base URL
        // without a trailing slash, so cardUrl has to end with "/".
        if (retrofit == null || !retrofit.baseUrl().toString().equals(cardUrl)) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(cardUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build();
        }
        return retrofit;
    }

    public static synchronized Retrofit getShippingAddressInstance() {
        // Same rule for addressUrl: a changed value yields a new client on the next call, and
        // clients handed out earlier keep the old URL.
        if (addressRetrofit == null || !addressRetrofit.baseUrl().toString().equals(addressUrl)) {
            addressRetrofit = new Retrofit.Builder()
                    .baseUrl(addressUrl)
                    .addConverterFactory(new DesDataConverterFactory(new Gson()))
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build();
        }
        return addressRetrofit;
    }

    /**
     * 请求体按 Gson 转 JSON，应答交给 CustomGsonResponseConverter（先解密 data 再解析）
     */
    static class DesDataConverterFactory extends Converter.Factory {
        private final Gson gson;
        private final GsonConverterFactory requestFactory;

        /**
         * One Gson instance serves both directions, so requests and replies use the same field
         * naming and type adapters.
         */
        DesDataConverterFactory(Gson gson) {
            this.gson = gson;
            requestFactory = GsonConverterFactory.create(gson);
        }

        @Override
        public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
            // Returns a converter for every type, so no other factory is consulted for replies;
            // gson.getAdapter resolves the adapter for the declared reply type.
            return new CustomGsonResponseConverter<>(gson, gson.getAdapter(TypeToken.get(type)));
        }

        @Override
        public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                              Annotation[] methodAnnotations, Retrofit retrofit) {
            // Requests are delegated unchanged, so the body is written as plain JSON from the body
            // object's fields.
            return requestFactory.requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit);
        }
    }
}
