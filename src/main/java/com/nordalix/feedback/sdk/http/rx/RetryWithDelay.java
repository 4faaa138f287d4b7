/*
 * Turns a stream of errors into a stream of retry signals. Each error is paired with an attempt
 * number from 1 to maxRetryCount + 1. Connection, socket-timeout, timeout and Retrofit HTTP errors
 * before the last attempt emit a timer whose delay grows with the attempt number. Any other error,
 * or the error on the last attempt, is re-emitted as an error. The no-argument constructor keeps
 * the defaults of 3 retries and a 3000 ms base delay.
 */
package com.nordalix.feedback.sdk.http.rx;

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

    private int maxRetryCount = 3;
    private long retryDelayMillis = 3000;

    public RetryWithDelay() {
    }

    public RetryWithDelay(int maxRetryCount, long retryDelayMillis) {
        this.maxRetryCount = maxRetryCount;
        this.retryDelayMillis = retryDelayMillis;
    }

    public RetryWithDelay(long retryDelayMillis) {
        this.retryDelayMillis = retryDelayMillis;
    }


    @Override
    public Observable<M> apply(Observable<T> observable) throws Exception {
        // Zipping with range(1, maxRetryCount + 1) numbers each error as it arrives. With the
        // default 3, the first errors get indices 1, 2, 3 and 4.
        return (Observable<M>) observable
                .zipWith(Observable.range(1, maxRetryCount + 1), (e, integer) -> (M) new Wrapper(integer, e))
                .flatMap(new Function<M, ObservableSource<?>>() {
                    @SuppressLint("CheckResult")
                    @Override
                    public ObservableSource<?> apply(M o) throws Exception {
                        Wrapper wrapper = (Wrapper) o;
                        Throwable e = wrapper.throwable;
                        // Index maxRetryCount + 1 always fails this test, so that attempt ends the
                        // retries. With the default 3, the errors on attempts 1 to 3 are retried
                        // and the error on attempt 4 is passed on.
                        if ((e instanceof ConnectException
                                || e instanceof SocketTimeoutException
                                || e instanceof TimeoutException
                                || e instanceof HttpException
                        ) && wrapper.index < maxRetryCount + 1) {
                            // The delay is linear, not exponential. With the defaults, the waits
                            // are 3000, 6000 and 9000 ms.
                            return Observable.timer(retryDelayMillis
                                            * wrapper.index,
                                    TimeUnit.MILLISECONDS);
                        } else {
                            return Observable.error(wrapper.throwable);
                        }
                    }
                });
    }


    /**
     * Pairs an attempt number with its error so both pass through zipWith as one item. It is cast
     * to and from M because of the generic signatures.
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
