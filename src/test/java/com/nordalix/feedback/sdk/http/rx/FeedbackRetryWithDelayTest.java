/*
 * Checks the retry rule used with retryWhen: a source that fails with a connection error is
 * subscribed again and then passes the error on, while a plain IOException passes at once. A
 * counter bumped inside defer shows how many times the source ran.
 */
package com.nordalix.feedback.sdk.http.rx;

import org.junit.Test;

import java.io.IOException;
import java.net.ConnectException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.Observable;

import static org.junit.Assert.assertEquals;

/** The retry rule of the report requests (ApiHelper's retryWhen): only network failures are retried, then reported */
public class FeedbackRetryWithDelayTest {

    @Test
    public void networkFailureIsRetriedThenReportedAndOtherFailuresAreNot() {
        AtomicInteger attempts = new AtomicInteger();
        Observable.defer(() -> {
            attempts.incrementAndGet();
            return Observable.error(new ConnectException("refused"));
        }).retryWhen(new RetryWithDelay<Throwable, Object>(2, 1))
                .test().awaitDone(5, TimeUnit.SECONDS).assertError(ConnectException.class);
        // Three runs: the first, then two more before the ConnectException reaches the subscriber.
        assertEquals(3, attempts.get());

        attempts.set(0);
        Observable.defer(() -> {
            attempts.incrementAndGet();
            return Observable.error(new IOException("bad answer"));
        }).retryWhen(new RetryWithDelay<Throwable, Object>(2, 1))
                .test().awaitDone(5, TimeUnit.SECONDS).assertError(IOException.class);
        // One run only: the IOException is not retried.
        assertEquals(1, attempts.get());
    }
}
