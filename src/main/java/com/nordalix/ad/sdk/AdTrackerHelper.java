/*
 * Fires tracking requests for a list of click URLs. Time placeholders in each URL are filled from
 * a shared params map before the URL is sent through ApiHelper. A lazily created singleton keeps
 * every subscription in a list so that onDestroy can dispose of them all at once.
 */
package com.nordalix.ad.sdk;

import com.blankj.utilcode.util.CollectionUtils;
import com.nordalix.ad.sdk.http.api.ApiService;
import com.nordalix.ad.sdk.http.helper.ApiHelper;
import com.nordalix.ad.sdk.util.UrlUtil;
import com.nordalix.common.sdk.http.rx.SchedulerUtil;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Describe:广告点击上报
 */
public class AdTrackerHelper {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private volatile static AdTrackerHelper adTrackerHelper = null;
    /**
     * 请求的网络数据
     */
    private final List<Disposable> disposableList = new ArrayList<>();

    public static AdTrackerHelper getInstance() {
        if (adTrackerHelper == null) {
            synchronized (AdTrackerHelper.class) {
                if (adTrackerHelper == null) {
                    adTrackerHelper = new AdTrackerHelper();
                }
            }
        }
        return adTrackerHelper;
    }

    /**
     * A null or empty urlList does nothing. Each URL passes through the map step, which only
     * starts a request. The empty subscriber is there just to start the chain.
     */
    public void requestClickUrl(List<String> urlList, Map<String, String> params) {
        if (CollectionUtils.isEmpty(urlList)) {
            return;
        }
        disposableList.add(Observable.fromIterable(urlList)
                .map(url -> {
                    // One time, taken fresh for each URL: __MS_EVENT_SEC__ in seconds, the other
                    // two in milliseconds. The caller's params map is changed in place.
                    String ts = System.currentTimeMillis() + "";
                    if (params != null) {
                        // For example, at 1700000000123 ms, integer division stores 1700000000
                        // here, and the next two keys both get 1700000000123.
                        params.put("__MS_EVENT_SEC__", Long.parseLong(ts) / 1000 + "");
                        params.put("__MS_EVENT_MSEC__", ts);
                        params.put("__TS__", ts);
                    }

                    ApiHelper.getInstance() // http
                            .sendRequest(() -> ApiHelper.getInstance()
                                    .getApiService(ApiService.class)
                                    .requestTrackUrl(UrlUtil.replaceUrlParamValue(url, params)), null, null, null);
                    return url;
                })
                .compose(SchedulerUtil.ioToMain())//后面的操作在主线程中
                .subscribe(url -> {

                }));
    }

    /**
     * 取消所有网络数据请求
     */
    public void onDestroy() {
        // Disposing stops any pending emissions of the chains, but requests already handed to
        // ApiHelper are not tracked here. The list is cleared so that disposed entries don't pile
        // up across calls.
        if (!CollectionUtils.isEmpty(disposableList)) {
            for (Disposable disposable : disposableList) {
                disposable.dispose();
            }
            disposableList.clear();
        }
    }
}
