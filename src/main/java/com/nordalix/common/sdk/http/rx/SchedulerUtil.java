/*
 * Gives a transformer for compose() that subscribes and disposes on the io scheduler and delivers
 * results on the Android main thread.
 */
package com.nordalix.common.sdk.http.rx;

import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class SchedulerUtil {

    /**
     * 在io线程请求，在主线程回调
     */
    public static <T> ObservableTransformer<T, T> ioToMain() {
        return upstream -> upstream.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
