/*
 * Fills macro placeholders in tracking URLs and checks whether a URL answers. replaceUrlParamValue
 * swaps each known macro for the caller's value when one is given and leaves it in place
 * otherwise. isUrlAvailable sends a HEAD request on an IO thread and reports the result on the
 * main thread. The latest check's Disposable sits in a shared static field so that
 * cancelDisposable can stop it.
 */
package com.nordalix.ad.sdk.util;

import com.blankj.utilcode.util.StringUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class UrlUtil {

    /**
     * Holds only the most recent isUrlAvailable subscription; a new check overwrites it, after
     * which the earlier one can no longer be cancelled here.
     */
    public static Disposable disposable;

    // ssp固定宏
    public static final String WIDTH = "__WIDTH__"; // 广告容器宽度（单位px）
    public static final String HEIGHT = "__HEIGHT__"; // 广告容器高度（单位px）

    /**
     * Lower-case unlike the other macros, and replaceAll is case-sensitive, so URLs must use
     * exactly this casing to be filled.
     */
    public static final String WIN_PRICE = "__win_price__"; // WIN_PRICE: 最终竞价成功的价格（分）


    // 客户端上报宏
    public static final String DOWN_X = "__DOWN_X__"; // 手指按下时的X坐标值
    public static final String DOWN_Y = "__DOWN_Y__"; // 手指按下时的Y坐标值
    public static final String UP_X = "__UP_X__"; // 手指弹起时的X坐标值
    public static final String UP_Y = "__UP_Y__"; // 手指弹起时的Y坐标值

    public static final String TRIGGER_TYPE = "__TRIGGER_TYPE__"; // 触发类型
    public static final String MS_EVENT_SEC = "__MS_EVENT_SEC__"; // 点击时间戳（秒）
    public static final String MS_EVENT_MSEC = "__MS_EVENT_MSEC__"; // 点击时间戳（毫秒）
    public static final String TS = "__TS__"; // 当前时间戳

    /**
     * 替换URL参数
     *
     * @param urlStr 上报地址
     * @param map    固定参数前端传入
     * @return 上报URL替换后的值
     */
    public static String replaceUrlParamValue(String urlStr, Map<String, String> map) {
        try {
            // An empty URL or a null map returns the input unchanged, with no placeholder touched.
            if (StringUtils.isEmpty(urlStr) || map == null) {
                return urlStr;
            }


            // Each default is the macro itself, so a missing or empty map entry makes its
            // replaceAll a no-op; for example, with only __WIDTH__=720 in the map,
            // "w=__WIDTH__&h=__HEIGHT__" becomes "w=720&h=__HEIGHT__".
            String wiidthVal = WIDTH;
            if (!StringUtils.isEmpty(map.get(WIDTH))) {
                wiidthVal = map.get(WIDTH);
            }
            String heightVal = HEIGHT;
            if (!StringUtils.isEmpty(map.get(HEIGHT))) {
                heightVal = map.get(HEIGHT);
            }
            String conVal = WIN_PRICE;
            if (!StringUtils.isEmpty(map.get(WIN_PRICE))) {
                conVal = map.get(WIN_PRICE);
            }
            String downX = DOWN_X;
            if (!StringUtils.isEmpty(map.get(DOWN_X))) {
                downX = map.get(DOWN_X);
            }
            String downY = DOWN_Y;
            if (!StringUtils.isEmpty(map.get(DOWN_Y))) {
                downY = map.get(DOWN_Y);
            }
            String upX = UP_X;
            if (!StringUtils.isEmpty(map.get(UP_X))) {
                upX = map.get(UP_X);
            }
            String upY = UP_Y;
            if (!StringUtils.isEmpty(map.get(UP_Y))) {
                upY = map.get(UP_Y);
            }
            String msEventSec = MS_EVENT_SEC;
            if (!StringUtils.isEmpty(map.get(MS_EVENT_SEC))) {
                msEventSec = map.get(MS_EVENT_SEC);
            }
            String msEventMsec = MS_EVENT_MSEC;
            if (!StringUtils.isEmpty(map.get(MS_EVENT_MSEC))) {
                msEventMsec = map.get(MS_EVENT_MSEC);
            }
            String triggerType = TRIGGER_TYPE;
            if (!StringUtils.isEmpty(map.get(TRIGGER_TYPE))) {
                triggerType = map.get(TRIGGER_TYPE);
            }
            String ts = TS;
            if (!StringUtils.isEmpty(map.get(TS))) {
                ts = map.get(TS);
            }

            // replaceAll reads each macro as a regex, which matches literally because the macros
            // hold only letters and underscores. urlStr is reassigned only after the whole chain
            // finishes, so an exception anywhere in it returns the URL as passed in.
            urlStr = urlStr.replaceAll(WIDTH, wiidthVal).replaceAll(HEIGHT, heightVal).replaceAll(WIN_PRICE,
                    conVal).replaceAll(DOWN_X, downX).replaceAll(DOWN_Y, downY).replaceAll(UP_X, upX).replaceAll(UP_Y,
                    upY).replaceAll(MS_EVENT_SEC, msEventSec).replaceAll(MS_EVENT_MSEC, msEventMsec).replaceAll(TRIGGER_TYPE,
                    triggerType).replaceAll(TS, ts);


        } catch (Exception e) {
            e.printStackTrace();
        }

        return urlStr;
    }


    // URL 判断是否可以访问
    public interface OnUrlCheckResultListener {
        void onResult(boolean isOk);
    }

    public static void isUrlAvailable(final String url, OnUrlCheckResultListener listener) {
        // The connection is opened and read inside create, so the blocking network work runs on
        // the IO scheduler chosen below, and the finally block disconnects whether the request
        // succeeds or throws.
        Observable.create((ObservableOnSubscribe<Integer>) emitter -> {
            HttpURLConnection connection = null;
            try {
                URL url1 = new URL(url);
                connection = (HttpURLConnection) url1.openConnection();
                connection.setRequestMethod("HEAD");
                int responseCode = connection.getResponseCode();
                emitter.onNext(responseCode);
                emitter.onComplete();
            } catch (Exception e) {
                // tryOnError drops the error when the subscription is already disposed, instead of
                // passing it to RxJava's global error handler.
                emitter.tryOnError(e);
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onNext(@NonNull Integer statusCode) {
                        if (listener != null) {
                            // Success and redirect codes count as reachable: 200 or 302 gives
                            // true, while 404 or 500 gives false.
                            listener.onResult(statusCode >= 200 && statusCode < 400);
                        }
                    }

                    // On an exception such as a malformed URL or timeout, the listener gets false.
                    @Override
                    public void onError(@NonNull Throwable e) {
                        if (listener != null) {
                            listener.onResult(false);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    /**
     * 取消URL检测
     */
    public static void cancelDisposable() {
        // After dispose the listener receives nothing, neither true nor false; clearing the field
        // makes a second call a no-op.
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }
    }

}
