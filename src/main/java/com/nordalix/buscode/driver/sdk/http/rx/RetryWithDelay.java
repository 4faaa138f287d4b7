/*
 * Decides in a retryWhen operator whether a failed request is subscribed again. Each error is
 * paired with a 1-based attempt number, then either delayed by a growing timer, which triggers a
 * retry, or passed on as the final error. Only connection, timeout and HTTP errors are retried.
 */
package com.nordalix.buscode.driver.sdk.http.rx;

import android.annotation.SuppressLint;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import retrofit2.HttpException;

/**
 * 重试
 */
public class RetryWithDelay<T extends Throwable, M> implements Function<Observable<T>, Observable<M>> {
    private int maxRetryCount = 0;       // 最大重试次数
    private long retryDelayMillis = 1000;   // 重试等待的时长

    public RetryWithDelay() {
    }

    public RetryWithDelay(int maxRetryCount, long retryDelayMillis) {
        this.maxRetryCount = maxRetryCount;
        this.retryDelayMillis = retryDelayMillis;
    }

    /* 每次重连尝试延长重连的等待时长 */
    public RetryWithDelay(long retryDelayMillis) {
        this.retryDelayMillis = retryDelayMillis;
    }

    @Override
    public Observable<M> apply(Observable<T> tObservable) throws Exception {
        // The range has maxRetryCount + 1 numbers, so with 3 retries errors get indices 1 to 4.
        // Indices 1 to 3 retry and the fourth error ends the stream.
        return tObservable
                .zipWith(Observable.range(1, maxRetryCount + 1), (e, integer) -> new Wrapper(integer, e))
                .flatMap((Function) new Function<M, ObservableSource<?>>() {
                    @Override
                    @SuppressLint("CheckResult")
                    public ObservableSource<?> apply(M objMap) throws Exception {
                        Wrapper o = (Wrapper) objMap;
                        Throwable throwable = o.throwable;
                        // 判断这些错误类型来进行重试
                        if ((throwable instanceof ConnectException
                                || throwable instanceof SocketTimeoutException
                                || throwable instanceof TimeoutException
                                || throwable instanceof HttpException) && o.index < maxRetryCount + 1) {
                            // The delay grows linearly: with a base of 1000 ms, retries wait 1000,
                            // 2000 and 3000 ms.
                            return Observable.timer(retryDelayMillis * o.index, TimeUnit.MILLISECONDS);
                        }
                        // Other error types fail on their first occurrence, and so does any error
                        // once the index reaches maxRetryCount + 1.
                        return Observable.error(o.throwable);
                    }
                });
    }

    /**
     * Holds the attempt index from the range next to the error it was zipped with.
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
