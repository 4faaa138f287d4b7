/*
 * Decides, for each error a retried Observable emits, whether to resubscribe after a delay or pass
 * the error on. apply pairs each error with its attempt number, from 1 to maxRetryCount + 1.
 * Connection, timeout and HTTP errors below that last number get a timer, whose firing triggers
 * the resubscribe. Any other error, and the last one, becomes an error that ends the stream.
 */
package com.jalrimex.microbus.sdk.http.rx;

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
 * 请求重试机制类
 */
public class RetryWithDelay<T extends Throwable, M> implements Function<Observable<T>, Observable<M>> {

    private int maxRetryCount = 0;//最大重试次数
    private long retryDelayMillis = 1000;//延迟时间

    public RetryWithDelay() {
    }

    public RetryWithDelay(long retryDelayMillis) {
        this.retryDelayMillis = retryDelayMillis;
    }

    public RetryWithDelay(int maxRetryCount, long retryDelayMillis) {
        this.maxRetryCount = maxRetryCount;
        this.retryDelayMillis = retryDelayMillis;
    }

    /**
     * 内部类用来存储抛出的异常对象和第几次重试
     */
    private static class Wrapper {
        //当前重试次数
        private int index;
        //异常
        private Throwable throwable;

        public Wrapper(int index, Throwable throwable) {
            this.index = index;
            this.throwable = throwable;
        }
    }

    @Override
    public Observable<M> apply(Observable<T> tObservable) throws Exception {
        // Once maxRetryCount + 1 errors have been paired, the range is used up and no further
        // pairs are made.
        Observable observableWriter = tObservable.zipWith(
                Observable.range(1, maxRetryCount + 1),
                (e, integer) -> {
                    return new Wrapper(integer, e);
                }
        );
        return observableWriter.flatMap(new Function<M, ObservableSource<?>>() {
            @SuppressLint("CheckResult")
            @Override
            public ObservableSource<?> apply(M o) throws Exception {
                // The zip above emits only Wrapper objects, so this cast holds.
                Wrapper wrapper = (Wrapper) o;
                if ((wrapper.throwable instanceof ConnectException
                        || wrapper.throwable instanceof SocketTimeoutException
                        || wrapper.throwable instanceof TimeoutException
                        || wrapper.throwable instanceof HttpException
                )

                        && wrapper.index < maxRetryCount + 1) {
                    // The delay grows linearly: with maxRetryCount 3 and 1000 ms, attempts 1, 2
                    // and 3 wait 1000, 2000 and 3000 ms, and the fourth error, index 4, is not
                    // below 4 and is rethrown.
                    return Observable.timer(retryDelayMillis * wrapper.index, TimeUnit.MILLISECONDS);
                }
                return Observable.error(wrapper.throwable);
            }
        });
    }


}
