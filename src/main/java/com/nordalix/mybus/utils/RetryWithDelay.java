/*
 * Supplies a retryWhen handler for RxJava: each error is paired with an attempt number, network
 * and HTTP errors are retried after a delay that grows with the attempt, and other errors or the
 * last attempt pass the error on.
 */
package com.nordalix.mybus.utils;

import android.annotation.SuppressLint;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import retrofit2.HttpException;

public class RetryWithDelay<T extends Throwable,M> implements Function<Observable<T>, Observable<M>> {

	private int maxRetryCount = 5; // 默认最大重试次数为5
	private long retryDelayMillis = 1000; // 默认重试间隔为1s


	public RetryWithDelay() {
	}

	public RetryWithDelay(int maxRetryCount, long retryDelayMillis){
	  this.maxRetryCount = maxRetryCount;
	  this.retryDelayMillis = retryDelayMillis;
	}

	public RetryWithDelay(long retryDelayMillis){
		this.retryDelayMillis = retryDelayMillis;
	}


	@Override
	public Observable<M> apply(Observable<T> observable) throws Exception {
		// Range 1..maxRetryCount+1 numbers the errors; with the default 5, errors 1 to 5 wait 1 s,
		// 2 s, 3 s, 4 s and 5 s before resubscribing, and the sixth reaches the index check below
		// as 6 and is emitted as the failure.
		return (Observable<M>) observable.zipWith(Observable.range(1, maxRetryCount + 1), (e, integer) -> (M) new Wrapper(integer, e)).flatMap(new Function<M, ObservableSource<?>>() {
					@SuppressLint("CheckResult")
					@Override
					public ObservableSource<?> apply(M value) throws Exception {
						Wrapper wrapper = (Wrapper) value;
						Throwable throwable = wrapper.throwable;
						// 仅对网络类异常重试，重试间隔随次数递增
						if ((throwable instanceof ConnectException
								|| throwable instanceof SocketTimeoutException
								|| throwable instanceof TimeoutException
								|| throwable instanceof HttpException)
								&& wrapper.index < maxRetryCount + 1) {
							// The timer's single emission is what makes retryWhen resubscribe.
							return Observable.timer(retryDelayMillis * wrapper.index, TimeUnit.MILLISECONDS);
						}
						return Observable.error(wrapper.throwable);
					}
				}
		);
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
