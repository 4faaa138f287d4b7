/*
 * Handler for retryWhen that retries connection errors, timeouts and HTTP errors after a delay
 * that grows with each attempt. Every other error passes straight through.
 */
package com.nordalix.remind.sdk.http.rx;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import retrofit2.HttpException;

/**
 * retryWhen 的错误处理：网络连接、超时和 HTTP 异常延时重试，其余错误直接抛出
 */
public class RetryWithDelay<T> implements Function<Observable<Throwable>, ObservableSource<?>> {

    /**
     * With these defaults there are up to 3 retries, waiting 3000, 6000 and 9000 ms.
     */
    private int maxRetryCount = 3;
    private long retryDelayMillis = 3000;

    public RetryWithDelay() {
    }

    @Override
    public ObservableSource<?> apply(Observable<Throwable> observable) throws Exception {
        // Each upstream error is zipped with a counter from 1 to 4. The fourth error fails because
        // index 4 is not below maxRetryCount + 1.
        return observable
                .zipWith(Observable.range(1, maxRetryCount + 1), Wrapper::new)
                .flatMap(wrapper -> {
                    Throwable e = wrapper.throwable;
                    // 超出重试次数也抛出错误
                    if ((e instanceof ConnectException
                            || e instanceof SocketTimeoutException
                            || e instanceof TimeoutException
                            || e instanceof HttpException
                    ) && wrapper.index < maxRetryCount + 1) {
                        // The delay grows linearly: index 2 waits 2 × 3000 = 6000 ms. The timer's
                        // emission makes retryWhen resubscribe.
                        return Observable.timer(retryDelayMillis * wrapper.index, TimeUnit.MILLISECONDS);
                    }
                    return Observable.error(e);
                });
    }


    /**
     * Pairs an error with its 1-based attempt number for the flatMap.
     */
    private static class Wrapper {
        private final int index;
        private final Throwable throwable;

        Wrapper(Throwable throwable, int index) {
            this.index = index;
            this.throwable = throwable;
        }
    }
}
