/*
 * Turns the stream of errors from a failing RxJava source into a stream of delays. Each error is
 * paired with its attempt number: a connect, timeout or Retrofit HTTP error that still has
 * attempts left yields a timer, and any other error is re-emitted and ends the chain. Delays grow
 * linearly with the attempt number.
 */
package com.nordalix.valetdriving.sdk.http.rx;

import android.annotation.SuppressLint;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import retrofit2.HttpException;

public class RetryWithDelay<T extends Throwable, M> implements Function<Observable<T>, Observable<M>> {

    private int maxRetryCount = 0;
    private long retryDelayMillis = 1000;

    @Override
    public Observable<M> apply(Observable<T> observable) throws Exception {
        // Zipping with range(1, maxRetryCount + 1) numbers the errors from 1 and stops after
        // maxRetryCount + 1 of them. With the default of 0 only index 1 exists and the check below
        // fails, so the first error passes straight through.
        return (Observable<M>) observable.zipWith(Observable.range(1, maxRetryCount + 1), new BiFunction<T, Integer, M>() {
            @Override
            public M apply(T throwable, Integer integer) throws Exception {
                return (M) new Wrapper(integer, throwable);
            }
        }).flatMap(new Function<M, ObservableSource<?>>() {
            @Override
            @SuppressLint("CheckResult")
            public ObservableSource<?> apply(M o) throws Exception {
                Wrapper wrapper = (Wrapper) o;
                Throwable t = wrapper.throwable;
                if ((t instanceof ConnectException || t instanceof SocketTimeoutException
                        || t instanceof TimeoutException || t instanceof HttpException)
                        && wrapper.index < maxRetryCount + 1) {
                    // With maxRetryCount 3 and a delay of 1000, the waits are 1000, 2000 and 3000
                    // ms. The fourth error has index 4, fails index < 4 and is re-thrown.
                    return Observable.timer(retryDelayMillis * wrapper.index, TimeUnit.MILLISECONDS);
                }

                return Observable.error(wrapper.throwable);
            }
        });
    }

    /**
     * 用来辅助将重试的次数和异常捆绑到一起
     */
    private static class Wrapper {
        private int index;
        private Throwable throwable;

        public Wrapper(int index, Throwable throwable) {
            this.index = index;
            this.throwable = throwable;
        }
    }

    public RetryWithDelay() {
    }

    public RetryWithDelay(int maxRetryCount, long retryDelayMillis) {
        this.maxRetryCount = maxRetryCount;
        this.retryDelayMillis = retryDelayMillis;
    }

    /**
     * Leaves maxRetryCount at 0, so only the delay changes.
     */
    public RetryWithDelay(long retryDelayMillis) {
        this.retryDelayMillis = retryDelayMillis;
    }

}
