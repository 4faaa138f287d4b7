/*
 * Turns a stream of errors into a stream of delayed retry signals, retrying only connection,
 * timeout and Retrofit HTTP errors. Each error is paired with its attempt number, and the wait
 * grows linearly with that number. Any other error, or an error once the attempts run out, is
 * passed through so the source fails instead of being retried.
 */
package com.nordalix.bustravel.sdk.http.rx;

import android.annotation.SuppressLint;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import retrofit2.HttpException;

public class RetryWithDelay<T extends Throwable,M> implements Function<Observable<T>, Observable<M>> {

    /**
     * Defaults: three retries, with a base delay of 3000 ms before the first one.
     */
    private int maxRetryCount = 3;
    private long retryDelayMillis = 3000;

    public RetryWithDelay(){}

    public RetryWithDelay(int maxRetryCount, long retryDelayMillis) {
        this.maxRetryCount = maxRetryCount;
        this.retryDelayMillis = retryDelayMillis;
    }

    public RetryWithDelay(long retryDelayMillis) {
        this.retryDelayMillis = retryDelayMillis;
    }
    @Override
    public Observable<M> apply(@NonNull Observable<T> throwableObservable) throws Exception {
        // Zipping with range 1..maxRetryCount+1 numbers the errors. With the defaults, errors 1 to
        // 3 wait 3000, 6000 and 9000 ms, and error 4 is rethrown.
        return (Observable<M>) (Observable<?>) throwableObservable
                .zipWith(Observable.range(1, maxRetryCount + 1), new BiFunction<T, Integer, M>() {

                    @Override
                    public M apply(@NonNull T throwable, @NonNull Integer integer) throws Exception {
                        // The Wrapper is cast to M only to fit the generic zip signature. The
                        // flatMap below casts it straight back.
                        return  (M) new Wrapper(integer,throwable);
                    }

                }).flatMap(new Function<M, ObservableSource<?>>() {

                    @SuppressLint("CheckResult")
                    @Override
                    public ObservableSource<?> apply(@NonNull M integer) throws Exception {
                        Wrapper wrapper = (Wrapper) integer;
                        // Both conditions must hold: a retryable error type and an attempt number
                        // below maxRetryCount+1.
                        if ((wrapper.throwable instanceof ConnectException
                                || wrapper.throwable instanceof SocketTimeoutException
                                || wrapper.throwable instanceof TimeoutException
                                || wrapper.throwable instanceof HttpException)
                                && wrapper.index < maxRetryCount + 1) { //如果超出重试次数也抛出错误，否则默认是会进入onCompleted
                              // The timer's single emission acts as the signal to resubscribe. The
                              // delay is the base delay times the attempt number.
                              return Observable.timer(retryDelayMillis * wrapper.index, TimeUnit.MILLISECONDS);
                        }
                        // Reached for non-retryable types such as an IOException that is not a
                        // connect error, and for the final attempt.
                        return Observable.error(wrapper.throwable);
                    }

                });
    }

    /**
     * Holds a 1-based attempt number together with the error it was zipped with.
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
