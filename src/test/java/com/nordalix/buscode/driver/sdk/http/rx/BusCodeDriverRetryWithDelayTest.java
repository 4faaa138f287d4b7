/*
 * Checks the retry rule by counting how often a source that fails on every subscription gets
 * subscribed to, while retryWhen resubscribes it after each failure it accepts.
 */
package com.nordalix.buscode.driver.sdk.http.rx;

import org.junit.Test;

import java.io.IOException;
import java.net.ConnectException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.Observable;

import static org.junit.Assert.assertEquals;

/** The retry rule of the driver's requests: network failures are retried maxRetryCount times, others never */
public class BusCodeDriverRetryWithDelayTest {

    @Test
    public void networkFailureIsRetriedUpToTheMaximumThenReported() {
        AtomicInteger attempts = new AtomicInteger();
        Observable.defer(() -> {
            attempts.incrementAndGet();
            return Observable.error(new ConnectException("refused"));
        }).retryWhen(new RetryWithDelay<Throwable, Object>(3, 1))
                .test().awaitDone(5, TimeUnit.SECONDS).assertError(ConnectException.class);
        // Four subscriptions: the first attempt and three retries, after which the fourth
        // ConnectException reaches the test observer.
        assertEquals(4, attempts.get());
    }

    @Test
    public void otherFailureIsNotRetried() {
        AtomicInteger attempts = new AtomicInteger();
        Observable.defer(() -> {
            attempts.incrementAndGet();
            return Observable.error(new IOException("broken"));
        }).retryWhen(new RetryWithDelay<Throwable, Object>(3, 1))
                .test().awaitDone(5, TimeUnit.SECONDS).assertError(IOException.class);
        // One subscription, although ConnectException is itself an IOException: a plain
        // IOException is reported at once.
        assertEquals(1, attempts.get());
    }
}
