/*
 * Retries a failed RxJava stream after growing delays, in the shape RxJava's retryWhen expects.
 * Each upstream error is paired with its 1-based attempt number, and only connection, timeout and
 * HTTP errors are retried. The defaults are 3 retries and a 3000 ms base delay, and the
 * constructors can change either.
 */
package com.nordalix.adclean.sdk.http.rx;

import android.annotation.SuppressLint;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import retrofit2.HttpException;

public class RetryWithDelay<T extends Throwable, M> implements Function<Observable<T>, Observable<M>> {

    private int maxRetryCount = 3;//最大重试次数
    private long retryDelayMillis = 3000;//重试等待时间


    public RetryWithDelay() {

    }

    /**
     * maxRetryCount counts retries, not attempts, so a value of 0 makes the first error fail at
     * once.
     */
    public RetryWithDelay(int maxRetryCount, long retryDelayMillis) {
        this.maxRetryCount = maxRetryCount;
        this.retryDelayMillis = retryDelayMillis;
    }

    public RetryWithDelay(long retryDelayMillis) {
        this.retryDelayMillis = retryDelayMillis;
    }

    @SuppressWarnings("unchecked")
    @Override
    public Observable<M> apply(Observable<T> observable) throws Exception {
        // Pairs the n-th error with n, for n from 1 to maxRetryCount + 1; with the defaults,
        // errors 1 to 3 wait 3000, 6000 and 9000 ms before the next subscription, and the fourth
        // error is passed on.
        return (Observable<M>) observable
                .zipWith(Observable.range(1, maxRetryCount + 1), (throwable, index) -> (M) new Wrapper(index, throwable))
                .flatMap(new Function<M, ObservableSource<?>>() {
                    @SuppressLint("CheckResult")
                    @Override
                    public ObservableSource<?> apply(M item) throws Exception {
                        Wrapper wrapper = (Wrapper) item;
                        Throwable throwable = wrapper.throwable;

                        // 只对网络连接、超时和 HTTP 异常进行延时重试
                        if ((throwable instanceof ConnectException
                                || throwable instanceof SocketTimeoutException
                                || throwable instanceof TimeoutException
                                || throwable instanceof HttpException)
                                && wrapper.index < maxRetryCount + 1) {//如果超出重试次数也抛出错误，否则默认是会进入onCompleted
                            // The delay grows linearly with the attempt number, and the timer's
                            // single emission is what makes retryWhen subscribe again.
                            return Observable.timer(retryDelayMillis * wrapper.index, TimeUnit.MILLISECONDS);
                            //之所以不发送onComplete，是因为onError\onComplete都会终止观察者订阅关系
                        }
                        // Any other error type, or the final paired index, ends the stream with
                        // the original throwable.
                        return Observable.error(wrapper.throwable);
                    }
                });
    }

    /**
     * Holds one error together with its 1-based attempt index.
     */
    private static class Wrapper {
        private int index;
        private Throwable throwable;

        public Wrapper(int index, Throwable throwable) {
            this.index = index;
            this.throwable = throwable;
        }
    }
}
