/*
 * Retry policy for retryWhen: each upstream error is paired with an attempt number, and
 * connection, socket-timeout, timeout and HTTP errors are retried after a delay that grows
 * linearly with that number until the count runs out. Any other error, or an error on the last
 * attempt, is passed downstream.
 */
package com.nordalix.buscode.sdk.http.rx;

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

/**
 * 错误重试
 */

public class RetryWithDelay<T extends Throwable, M> implements Function<Observable<T>, Observable<M>> {

    /***
     * 最大重试次数
     */
    private int maxRetryCount = 0;

    /***
     * 延时重试时间
     */
    private long retryDelayMillis = 2000L;

    /**
     * Keeps maxRetryCount at 0, so range(1, 1) yields only index 1, which fails the index < 1
     * test, and every error is passed on without a retry.
     */
    public RetryWithDelay() {
    }

    /**
     * Example: (3, 2000) retries after 2000, 4000 and 6000 ms; the fourth error has index 4, which
     * is not below 4, so it is emitted.
     */
    public RetryWithDelay(int maxRetryCount, long retryDelayMillis) {
        this.maxRetryCount = maxRetryCount;
        this.retryDelayMillis = retryDelayMillis;
    }

    /**
     * Only the delay changes; with the count still at 0 the delay is never used.
     */
    public RetryWithDelay(long retryDelayMillis) {
        this.retryDelayMillis = retryDelayMillis;
    }

    @Override
    public Observable<M> apply(Observable<T> observable) throws Exception {
        return observable
                /***
                 * 将 Observable 中的数据和一个范围整数列表组合为一个新的数据流
                 * zipWith 操作符接受另一个数据源和一个函数作为参数。
                 * 该函数将 Observable 中的每个数据和另一个数据源中对应的元素组合为一个新的数据项。
                 * 这里使用 Observable.range(1, maxRetryCount + 1) 创建了一个范围从 1 到 maxRetryCount + 1 的整数列表。
                 * 这个列表将与原始数据流组合在一起，并将其中的每个元素映射为一个新的数据项，包含索引和对应的数据。
                 * 通过这种方式，我们可以在后续的处理中访问到每个重试的索引和对应的数据。
                 */
                .zipWith(Observable.range(1, maxRetryCount + 1), (BiFunction<T, Integer, Wrapper>) (throwable, integer) -> new Wrapper(integer, throwable))
                /***
                 * 将数据流中的每个数据项转换为另一个可观察对象。
                 * 根据不同的异常类型和重试次数来决定是返回延迟重试的可观察对象还是返回错误的可观察对象。
                 */
                .flatMap((Function) objects -> {
                    Wrapper wrapper = (Wrapper) objects;
                    if ((wrapper.throwable instanceof ConnectException
                            || wrapper.throwable instanceof SocketTimeoutException
                            || wrapper.throwable instanceof TimeoutException
                            || wrapper.throwable instanceof HttpException)
                            && wrapper.index < maxRetryCount + 1) {
                        // The timer's emission is what makes retryWhen resubscribe; its delay is
                        // retryDelayMillis times the attempt index.
                        return Observable.timer(retryDelayMillis *
                                wrapper.index, TimeUnit.MILLISECONDS);
                    }
                    // An error on the handler stream ends the retrying and forwards the original
                    // throwable.
                    return Observable.error(wrapper.throwable);
                });
    }

    private static class Wrapper {
        private int index;
        private Throwable throwable;

        public Wrapper(int index, Throwable throwable) {
            this.index = index;
            this.throwable = throwable;
        }
    }

}
