/*
 * Retry policy for retryWhen: connection, timeout and HTTP errors are retried after a growing
 * delay, up to maxRetryCount times, and any other error ends the stream. With maxRetryCount 3 and
 * retryDelayMillis 1000 the waits are 1000, 2000 and 3000 ms, and the fourth such error passes
 * through.
 */
package com.nordalix.common.sdk.http.rx;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import retrofit2.HttpException;

/**
 * retryWhen 的错误处理：连接、超时和 HTTP 错误最多重试 maxRetryCount 次，第 n 次等待 n 倍的
 * retryDelayMillis；其它错误直接传下去
 */
public class RetryWithDelay<T extends Throwable> implements Function<Observable<T>, ObservableSource<?>> {

    private final int maxRetryCount;
    private final long retryDelayMillis;
    private int retryCount;

    public RetryWithDelay(int maxRetryCount, long retryDelayMillis) {
        this.maxRetryCount = maxRetryCount;
        this.retryDelayMillis = retryDelayMillis;
    }

    @Override
    public ObservableSource<?> apply(Observable<T> errors) {
        return errors.flatMap(e -> {
            // The type test runs first, so only retryable errors increment retryCount.
            if ((e instanceof ConnectException
                    || e instanceof SocketTimeoutException
                    || e instanceof TimeoutException
                    || e instanceof HttpException)
                    && ++retryCount <= maxRetryCount) {
                // Each value the timer emits resubscribes the source once.
                return Observable.timer(retryDelayMillis * retryCount, TimeUnit.MILLISECONDS);
            }
            return Observable.<Long>error(e);
        });
    }
}
