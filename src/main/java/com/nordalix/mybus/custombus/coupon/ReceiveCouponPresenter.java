/*
 * Sends the coupon-list and coupon-claim requests through BasePresenter's post and reports the
 * outcome to the view. Each request is wrapped in an Observable whose emitter is driven by the
 * HTTP handler. A non-empty body is passed on as a string; an empty body or an HTTP failure
 * becomes an error. Subscribing and observing both happen on the Android main thread, where the
 * JSON is parsed and the view is called. Each subscription's Disposable is kept in disposableList
 * and disposed in onDestroy, which runs on ON_DESTROY once the presenter is registered as a
 * lifecycle observer.
 */
package com.nordalix.mybus.custombus.coupon;

import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;

import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.StringUtils;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nordalix.mybus.custombus.CommomFunctionsForCustombus;
import com.nordalix.mybus.custombus.VouchersReceiveListEntityCustombus;
import com.nordalix.mybus.custombus.passengerinfo.BasePresenter;
import com.nordalix.mybus.utils.ToastUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

public class ReceiveCouponPresenter extends BasePresenter implements LifecycleObserver,ReceiveCouponContract.Presenter{

    /**
     * Grows by one with each request and is emptied only in onDestroy.
     */
    private final List<Disposable> disposableList = new ArrayList<>();
    private final ReceiveCouponContract.View mView;
    public ReceiveCouponPresenter(Activity v) {
        super();
        // The activity must implement ReceiveCouponContract.View, or this cast throws
        // ClassCastException.
        mView = (ReceiveCouponContract.View) v;
    }

    @Override
    public void getReceiveCouponList() {
        Observable.create((ObservableOnSubscribe<String>) emitter -> {
            // The parameters are built inside the subscribe callback, so phone and city code are
            // read at the moment the request is sent.
            Map<String, Object> params = new HashMap<>();
            params.put("cmd", "182");
            params.put("phone", CommomFunctionsForCustombus.getPhone());
            params.put("cityCode",CommomFunctionsForCustombus.getCityCode());
            post(params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    // getResult turns the body bytes into the string parsed in onNext. An empty
                    // body becomes an error, sent only while the emitter is still live.
                    if (bytes.length>0){
                        String responseStr = getResult(bytes);
                        emitter.onNext(responseStr);
                        emitter.onComplete();
                    }
                    else if (!emitter.isDisposed()) {
                        emitter.onError(new Throwable());
                    }

                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                    if (!emitter.isDisposed()) emitter.onError(new Throwable());
                }
            });
        }).subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(@NotNull Disposable d) {
                        // Kept so that onDestroy can dispose it.
                        disposableList.add(d);
                    }

                    @Override
                    public void onNext(@NotNull String s) {
                        try {
                            VouchersReceiveListEntityCustombus entity = new Gson().fromJson(s, VouchersReceiveListEntityCustombus.class);
                            if (null != entity){
                                // Only status 1 passes the list to the view. Any other status
                                // shows desc as a toast when it is non-empty and does not call the
                                // view.
                                if (entity.getStatus() == 1){
                                    mView.getReceiveCouponList(true,entity.getInfo());
                                }
                                else {
                                    if (!StringUtils.isEmpty(entity.getDesc()))
                                    ToastUtil.show(entity.getDesc());
                                }
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                            // A body that Gson cannot map ends up here and is reported like a
                            // network failure, with a null list.
                            mView.getReceiveCouponList(false,null);
                        }
                    }

                    @Override
                    public void onError(@NotNull Throwable e) {
                        // An empty body and an HTTP failure both end here. The Throwable carries
                        // no detail, so the view only learns that the request failed.
                        mView.getReceiveCouponList(false,null);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void receiveCoupon(String id, String activityId) {
        Observable.create((ObservableOnSubscribe<String>) emitter -> {
            Map<String, Object> params = new HashMap<>();
            // voucherId and activityId are the id and activity id of the row the user tapped.
            params.put("cmd", "183");
            params.put("phone", CommomFunctionsForCustombus.getPhone());
            params.put("voucherId", id);
            params.put("activityId",activityId);
            post(params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    if (bytes.length>0){
                        String responseStr = getResult(bytes);
                        emitter.onNext(responseStr);
                        emitter.onComplete();
                    }
                    else if (!emitter.isDisposed()) {
                        emitter.onError(new Throwable());
                    }

                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                    if (!emitter.isDisposed()) emitter.onError(new Throwable());
                }
            });
        }).subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(@NotNull Disposable d) {
                        disposableList.add(d);
                    }

                    @Override
                    public void onNext(@NotNull String s) {
                        try {
                            // optString returns "" for a missing key and the text form of a
                            // number, so a status of 1 or "1" both read as "1".
                            JSONObject jsonObject = new JSONObject(s);
                            String status = jsonObject.optString("status");
                            String desc = jsonObject.optString("desc");
                            // Example: a status of "1" gives receiveCoupon(true); "0" or a missing
                            // status gives false.
                            mView.receiveCoupon(!StringUtils.isEmpty(status) && Integer.parseInt(status) == 1);
                            // Example: {"status":0,"desc":"x"} gives receiveCoupon(false) and then
                            // a toast of x. A missing status toasts whatever desc holds, which is
                            // "" if desc is missing too.
                            if (StringUtils.isEmpty(status) || (Integer.parseInt(status) == 0 && !StringUtils.isEmpty(desc)))
                                ToastUtil.show(desc);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Malformed JSON is reported to the view as a failed claim.
                            mView.receiveCoupon(false);
                        }

                    }

                    @Override
                    public void onError(@NotNull Throwable e) {
                        mView.receiveCoupon(false);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Disposing stops each subscriber from getting further events. Clearing the list drops the
     * references it held.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private void onDestroy(){
        if (!CollectionUtils.isEmpty(disposableList)){
            for (Disposable disposable:disposableList) {
                disposable.dispose();
            }
            disposableList.clear();
        }
    }
}
