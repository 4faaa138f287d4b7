/*
 * Builds a retry policy for a stream of failures. Each incoming Throwable is paired with a running
 * attempt number from 1 to maxRetryCount + 1. Each pair then becomes either a timer that fires
 * after retryDelayMillis times that number, or an error carrying the Throwable. Only connection,
 * socket-timeout, timeout and HTTP errors get a timer, and only while the attempt number stays
 * within maxRetryCount. With the no-argument or delay-only constructor, maxRetryCount stays 0, so
 * the first failure is passed on as an error.
 */
package com.nordalix.qdt.ridecode.http.rx;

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
 * <p>Description: 重试机制
 */
public class RetryWithDelay<T extends Throwable, M> implements Function<Observable<T>, Observable<M>> {

    /**
     * 重试次数
     */
    private int maxRetryCount = 0;
    /**
     * 重试延迟时间
     */
    private long retryDelayMillis = 2000;

    /**
     * Pairs one failure with its 1-based attempt number so the flatMap step can read both.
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

    public RetryWithDelay(long retryDelayMillis) {
        this.retryDelayMillis = retryDelayMillis;
    }

    @SuppressWarnings("unchecked")
    @Override
    public Observable<M> apply(Observable<T> observable) throws Exception {
        // raw stream so the wrapped items can be handed to a Function<M, ...>
        return ((Observable) observable
                .zipWith(Observable.range(1, maxRetryCount + 1), (ThrowableSource, retryCount) -> new Wrapper(retryCount, ThrowableSource)))
                .flatMap(new Function<M, ObservableSource<?>>() {
                    @SuppressLint("CheckResult")
                    @Override
                    public ObservableSource<?> apply(M wrapperSource) throws Exception {
                        Wrapper wrapper = (Wrapper) wrapperSource;
                        // index < maxRetryCount + 1 means attempts 1 to maxRetryCount are retried;
                        // with maxRetryCount 3, the fourth failure falls through to the error.
                        if ((wrapper.throwable instanceof ConnectException
                                || wrapper.throwable instanceof SocketTimeoutException
                                || wrapper.throwable instanceof TimeoutException
                                || wrapper.throwable instanceof HttpException) &&
                                wrapper.index < maxRetryCount + 1) { //如果超出重试次数也抛出错误，否则默认是会进入onCompleted
                            // The delay grows linearly: with the default 2000 ms, attempts 1, 2
                            // and 3 wait 2000, 4000 and 6000 ms.
                            return Observable.timer(retryDelayMillis * (wrapper.index), TimeUnit.MILLISECONDS);
                        }
                        return Observable.error(wrapper.throwable);
                    }
                });
    }

}
