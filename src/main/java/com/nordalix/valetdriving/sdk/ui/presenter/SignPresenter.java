/*
 * Drives a driver sign-in screen: it signs the driver in and out, reports location, loads driver
 * info, shows a one-second clock and polls for orders every five seconds. Network calls go through
 * ApiHelper using the SignContract.Model returned by createSignModel, and results go to the view.
 * The clock and polling intervals are stored in fields so they can be stopped one at a time, and
 * each is also added to subscriptionList. onDestroy, run on a lifecycle ON_DESTROY event,
 * unsubscribes every interval in that list, including ones already cancelled.
 */
package com.nordalix.valetdriving.sdk.ui.presenter;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;

import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.StringUtils;
import com.nordalix.valetdriving.sdk.base.impl.IMode;
import com.nordalix.valetdriving.sdk.base.presenter.BasePresenter;
import com.nordalix.valetdriving.sdk.bean.base.HttpResult;
import com.nordalix.valetdriving.sdk.bean.order.OrderInfoBean;
import com.nordalix.valetdriving.sdk.bean.sign.DriverInfoBean;
import com.nordalix.valetdriving.sdk.bean.sign.OrderProcessingBean;
import com.nordalix.valetdriving.sdk.core.Constant;
import com.nordalix.valetdriving.sdk.http.helper.ApiHelper;
import com.nordalix.valetdriving.sdk.http.impl.OnHttpListener;
import com.nordalix.valetdriving.sdk.http.rx.SchedulerUtil;
import com.nordalix.valetdriving.sdk.ui.contract.SignContract;
import com.nordalix.valetdriving.sdk.ui.model.SignModel;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class SignPresenter extends BasePresenter<IMode, SignContract.View> implements LifecycleObserver, SignContract.Presenter {

    /**
     * Holds every interval subscription this presenter has started, so onDestroy can stop all of
     * them. Entries are never removed when cancelTimer or cancelOrderPolling runs; they stay until
     * onDestroy clears the list.
     */
    private final List<Subscription> subscriptionList = new ArrayList<>();
    /**
     * Latest clock and polling subscriptions. A second getCurTime or getOrderPollingData call
     * overwrites the field, so the cancel methods stop only the newest interval; earlier ones stop
     * only in onDestroy.
     */
    private Subscription timeSubscribe;
    private Subscription orderSubscribe;

    @Override
    protected IMode getModel() {
        return createSignModel();
    }

    /**
     * Subclasses may override this to supply another model. Each request casts the model field to
     * SignContract.Model, so an override must return one or those casts throw ClassCastException.
     */
    protected SignContract.Model createSignModel() {
        return new SignModel();
    }

    @Override
    public void getCurTime() {
        // The first tick fires at once and then every 1000 ms, so the view gets a time right away.
        // The tick count is ignored and the device clock is read on each tick, on the main thread.
        timeSubscribe = Observable.interval(0, 1000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Long aLong) {
                        view.getCurTime(System.currentTimeMillis());
                    }
                });
        subscriptionList.add(timeSubscribe);
    }

    @Override
    public void cancelTimer() {
        // The null check makes repeated calls, or a call before getCurTime, do nothing.
        if (null != timeSubscribe) {
            timeSubscribe.unsubscribe();
            timeSubscribe = null;
        }
    }

    @Override
    public void submitLocData(String lon, String lat) {
        // Both callbacks are empty, so the view is told nothing about the outcome of the location
        // upload.
        ApiHelper.getInstance()
                .sendRequest(() -> ((SignContract.Model) model).submitLocData(lon, lat), model, view, new OnHttpListener<HttpResult<Object>>() {
                    @Override
                    public void onSuccess(HttpResult<Object> result) {

                    }

                    @Override
                    public void onFailure(int code, String msg, HttpResult<Object> result) {

                    }
                });
    }

    @Override
    public void getDriverInfoData() {
        ApiHelper.getInstance()
                .sendRequest(() -> ((SignContract.Model) model).getDriverInfoData(), true, model, view, new OnHttpListener<HttpResult<DriverInfoBean>>() {
                    @Override
                    public void onSuccess(HttpResult<DriverInfoBean> result) {
                        DriverInfoBean data = result.getData();
                        view.getDriverInfoData(true, data);
                    }

                    @Override
                    public void onFailure(int code, String msg, HttpResult<DriverInfoBean> result) {
                        view.showMsg(msg);
                        // On failure the view still gets the response's data, which may be null,
                        // along with false.
                        view.getDriverInfoData(false, result.getData());
                    }

                    @Override
                    public void onNetError() {
                        super.onNetError();
                        // A network error has no HttpResult, so the view gets null data;
                        // super.onNetError runs first so the base listener can handle the error as
                        // well.
                        view.getDriverInfoData(false, null);
                    }
                });
    }

    @Override
    public void submitDriverSignIn(String adcode, String address, String lon) {
        ApiHelper.getInstance()
                .sendRequest(() -> ((SignContract.Model) model).submitDriverSignIn(adcode, address, lon),
                        model, view, new OnHttpListener<HttpResult<Object>>() {
            @Override
            public void onSuccess(HttpResult<Object> result) {
                view.submitDriverSignIn(true);
            }

            @Override
            public void onFailure(int code, String msg, HttpResult<Object> result) {
                view.submitDriverSignIn(false);
                // An empty or null server message is replaced by a fixed sign-in-failed text, so
                // the user always sees a message. The view is told false before that message is
                // shown.
                view.showMsg(StringUtils.isEmpty(msg) ? "签到失败，请重试" : msg);
            }
        });
    }

    @Override
    public void submitDriverSignOut(String adcode, String address, String lon) {
        ApiHelper.getInstance()
                .sendRequest(() -> ((SignContract.Model) model).submitDriverSignOut(adcode, address, lon),
                        model, view, new OnHttpListener<HttpResult<Object>>() {
                    @Override
                    public void onSuccess(HttpResult<Object> result) {
                        view.submitDriverSignOut(true);
                    }

                    @Override
                    public void onFailure(int code, String msg, HttpResult<Object> result) {
                        view.submitDriverSignOut(false);
                        // Same fallback as sign-in, with the sign-out text.
                        view.showMsg(StringUtils.isEmpty(msg) ? "签退失败，请重试" : msg);
                    }
                });
    }

    /**
     * Starts polling at once and then every 5000 ms, on the main thread. Each tick starts a
     * separate request chain that is not tracked, so cancelOrderPolling and onDestroy stop later
     * ticks but not a request already in flight.
     */
    @Override
    public void getOrderPollingData(final String orderId) {
        //间隔请求进行中订单和新订单的接口
        orderSubscribe = Observable.interval(0, 5000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Long aLong) {
                        // orderId is captured once, so every poll asks about the same order until
                        // polling is restarted.
                        getOrderProcessgingAndNewData(orderId);
                    }
                });
        subscriptionList.add(orderSubscribe);
    }

    /**
     * Runs two requests in order: first the in-progress order, then new orders. The first result
     * goes to the view on the main thread in doOnNext. Work then moves to the io scheduler, and
     * concatMap makes the new-order request only after the first request emits. That request is
     * made whatever code the first result had. If the first request errors, the empty onError
     * means there is no second request and no view callback for that tick.
     */
    private void getOrderProcessgingAndNewData(String orderId) {
        ((SignContract.Model) model).getOrderProcessingData(orderId)
                .compose(SchedulerUtil.ioToMain())
                .doOnNext(result -> {
                    // Code dispatch: SUCCESS gives true with the data; TOKEN_INVALID calls
                    // checkLogin first and then reports false; any other code reports false. On
                    // failure the view still gets the response's data.
                    if (result.getCode() == Constant.SUCCESS){
                        OrderProcessingBean data = result.getData();
                        view.getOrderProcessingData(true, data);
                    }else if (result.getCode() == Constant.TOKEN_INVALID){
                        checkLogin();
                        view.getOrderProcessingData(false, result.getData());
                    }else {
                        view.getOrderProcessingData(false, result.getData());
                    }
                }).observeOn(Schedulers.io())
                .concatMap(result -> ((SignContract.Model) model).getOrderNewData(orderId))
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.Observer<HttpResult<List<OrderInfoBean>>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull HttpResult<List<OrderInfoBean>> result) {
                        // Same three-way dispatch as the in-progress result, applied to the
                        // new-order list.
                        if (result.getCode() == Constant.SUCCESS){
                            List<OrderInfoBean> data = result.getData();
                            view.getOrderNewData(true, data);
                        }else if (result.getCode() == Constant.TOKEN_INVALID){
                            checkLogin();
                            view.getOrderNewData(false, result.getData());
                        } else {
                            view.getOrderNewData(false, result.getData());
                        }
                    }

                    // Errors are swallowed, so a failed poll produces no view callback. The next
                    // tick tries again.
                    @Override
                    public void onError(@NonNull Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void cancelOrderPolling() {
        // Only the current polling interval is stopped. It stays in subscriptionList until
        // onDestroy.
        if (null != orderSubscribe) {
            orderSubscribe.unsubscribe();
            orderSubscribe = null;
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        // An empty list skips the loop. Clearing afterwards stops a later onDestroy from
        // unsubscribing the same entries again.
        if (!CollectionUtils.isEmpty(subscriptionList)) {
            for (Subscription subscription : subscriptionList) {
                subscription.unsubscribe();
            }
            subscriptionList.clear();
        }
    }
}
