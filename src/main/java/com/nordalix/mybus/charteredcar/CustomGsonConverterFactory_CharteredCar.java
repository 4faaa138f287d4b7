/*
 * Supplies Retrofit with Gson-backed converters for the chartered-car service. Each request or
 * response type is resolved to a Gson TypeAdapter. For responses, that adapter goes to a converter
 * that decrypts the data field before parsing; for request bodies, it goes to a request-body
 * converter. One Gson instance, fixed when the factory is created, is shared by every converter
 * the factory builds.
 */
package com.nordalix.mybus.charteredcar;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Gson 转换成需要的class 类型
 */
public final class CustomGsonConverterFactory_CharteredCar extends Converter.Factory {
    /**
     * Uses a default Gson with no registered custom adapters.
     */
    public static CustomGsonConverterFactory_CharteredCar create() {
        return create(new Gson());
    }

    /**
     * Rejects null here, so a missing Gson fails at setup rather than on the first converted call.
     */
    public static CustomGsonConverterFactory_CharteredCar create(Gson gson) {
        if (gson == null) {
            throw new NullPointerException("gson == null");
        }
        return new CustomGsonConverterFactory_CharteredCar(gson);
    }

    private final Gson gson;

    private CustomGsonConverterFactory_CharteredCar(Gson gson) {
        this.gson = gson;
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type,
                                                            Annotation[] annotations,
                                                            Retrofit retrofit) {
        // The adapter is resolved for the full generic type, so parameterized response types such
        // as lists keep their element type.
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new CustomGsonResponseConverter_CharteredCar<>(gson, adapter);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type,
                                                          Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations,
                                                          Retrofit retrofit) {
        // Uses the same adapter lookup as for responses, here for the declared type of a body
        // argument.
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new GsonRequestBodyConverter_CharteredCar<>(gson, adapter);
    }
}
