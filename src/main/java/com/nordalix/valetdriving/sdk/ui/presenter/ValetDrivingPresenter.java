/*
 * Presenter for the valet driving screens. It runs three independent polls: one every 2000 ms for
 * location change, and two every 5000 ms that re-fetch the receiving hall list and one order's
 * detail. It also sends one-shot order actions and reports each result to the view with a fixed
 * action number. Each poll lives in its own Subscription field and stops through its own cancel
 * method. Every in-flight hall or detail request is tracked in disposableList. onDestroy tears
 * down all of these, so callbacks stop reaching the view once the lifecycle ends.
 */
package com.nordalix.valetdriving.sdk.ui.presenter;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;

import com.blankj.utilcode.util.CollectionUtils;
import com.nordalix.valetdriving.sdk.base.impl.IMode;
import com.nordalix.valetdriving.sdk.base.presenter.BasePresenter;
import com.nordalix.valetdriving.sdk.bean.OrderCancelResultEvent;
import com.nordalix.valetdriving.sdk.bean.base.HttpResult;
import com.nordalix.valetdriving.sdk.bean.order.OrderCancelResonBean;
import com.nordalix.valetdriving.sdk.bean.order.OrderInfoBean;
import com.nordalix.valetdriving.sdk.core.CommonConstant;
import com.nordalix.valetdriving.sdk.core.Constant;
import com.nordalix.valetdriving.sdk.http.exception.ExceptionHandler;
import com.nordalix.valetdriving.sdk.http.helper.ApiHelper;
import com.nordalix.valetdriving.sdk.http.impl.OnHttpListener;
import com.nordalix.valetdriving.sdk.http.rx.RetryWithDelay;
import com.nordalix.valetdriving.sdk.http.rx.SchedulerUtil;
import com.nordalix.valetdriving.sdk.ui.contract.ValetDrivingContract;
import com.nordalix.valetdriving.sdk.ui.model.ValetDrivingModel;
import com.nordalix.valetdriving.sdk.util.BaseParser;
import com.nordalix.valetdriving.sdk.util.MapUtil;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Polling uses RxJava 1 intervals (rx.Subscription), while single hall and detail requests use
 * RxJava 2 observers (io.reactivex.Disposable). This is why the class keeps two kinds of handles
 * and onDestroy releases both.
 */
public class ValetDrivingPresenter extends BasePresenter<IMode, ValetDrivingContract.View> implements LifecycleObserver, ValetDrivingContract.Presenter {

    /**
     * Handle of the receiving hall poll started by getReceivingHallPollingData. It is null when no
     * hall poll is active.
     */
    private Subscription subscribe;

    /**
     * Handle of the order detail poll started by getOrderDetailPollingData. It is null when no
     * detail poll is active.
     */
    private Subscription orderDetailsubscribe;

    private Subscription locChangeSubscribe;//定位数据变化轮询

    /**
     * These one-shot flags limit error toasts to the first failure of each request type for this
     * presenter's lifetime. Later failures still reach the view callback, but silently. Nothing in
     * this class sets them back to true.
     */
    private boolean showDetailMsg = true;
    private boolean showHallMsg = true;

    /**
     * This list holds the Disposables of hall and detail requests that have not finished, so
     * onDestroy can dispose them.
     */
    private final List<Disposable> disposableList = new ArrayList<>();

    /**
     * The model comes from createModel, and the order calls below cast it to
     * ValetDrivingContract.Model. An override of createModel must therefore return that type.
     */
    @Override
    protected IMode getModel() {
        return createModel();
    }

    protected ValetDrivingContract.Model createModel() {
        return new ValetDrivingModel();
    }

    /**
     * The interval starts at 0, so the first check runs at once and then every 2 s on the main
     * thread. Each tick tells the view whether the position has moved.
     */
    @Override
    public void getLocDataChangePollingData() {
        locChangeSubscribe = Observable.interval(0, 2000, TimeUnit.MILLISECONDS).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Observer<Long>() {
                    @Override
                    public void onCompleted() {
                        //do nothing
                    }

                    @Override
                    public void onError(Throwable e) {
                        //do nothing
                    }

                    @Override
                    public void onNext(Long aLong) {
                        // A move counts only when both the stored last position and the parsed
                        // current position are non-zero on both axes, and MapUtil.getDistance
                        // between them is above 5. If the stored last position is still 0, the
                        // flag stays false and the view gets false.
                        boolean locDataChange = false;
                        if (CommonConstant.mLastLocLat != 0 && CommonConstant.mLastLocLng != 0
                                && BaseParser.parseDouble(CommonConstant.curLat) != 0 && BaseParser.parseDouble(CommonConstant.curLng) != 0
                                && MapUtil.getDistance(CommonConstant.mLastLocLat, CommonConstant.mLastLocLng, BaseParser.parseDouble(CommonConstant.curLat), BaseParser.parseDouble(CommonConstant.curLng)) > 5) {
                            locDataChange = true;
                        }
                        // Example: with a stored last position and a current one whose distance
                        // comes out as 7, the view gets true and the current point becomes the new
                        // last point. The next tick then measures 0 from that point and reports
                        // false until the position moves more than 5 again.
                        if (locDataChange) {
                            view.getLocDataChangeData(true);
                            // The stored point updates only on a reported move. Distance is
                            // therefore measured from the last reported point, so slow drift adds
                            // up until it crosses the threshold.
                            CommonConstant.mLastLocLat = BaseParser.parseDouble(CommonConstant.curLat);
                            CommonConstant.mLastLocLng = BaseParser.parseDouble(CommonConstant.curLng);
                        } else {
                            view.getLocDataChangeData(false);
                        }
                    }
                });
    }

    /**
     * Stopping the poll and nulling the field lets onDestroy and later cancels skip a poll that is
     * already stopped.
     */
    @Override
    public void cancelLocDataChangePolling() {
        //取消轮询
        if (locChangeSubscribe != null) {
            locChangeSubscribe.unsubscribe();
            locChangeSubscribe = null;
        }
    }

    /**
     * Each tick, starting immediately and then every 5 s, fires a full getReceivingHallData
     * request with the same lng and lat. A request can still be in flight when the next one
     * starts.
     */
    @Override
    public void getReceivingHallPollingData(String lng, String lat) {
        subscribe = Observable.interval(0, 5000, TimeUnit.MILLISECONDS).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Observer<Long>() {
                    @Override
                    public void onCompleted() {
                        //do nothing
                    }

                    @Override
                    public void onError(Throwable e) {
                        //do nothing
                    }

                    @Override
                    public void onNext(Long aLong) {
                        // The coordinates are captured once when polling starts, so later position
                        // changes do not reach the poll until it is restarted.
                        getReceivingHallData(lng, lat);
                    }
                });
    }

    /**
     * Stopping the poll does not cancel a hall request already in flight, so its result can still
     * reach the view.
     */
    @Override
    public void cancelReceivingHallPolling() {
        //取消轮询
        if (subscribe != null) {
            subscribe.unsubscribe();
            subscribe = null;
        }
    }

    /**
     * A single hall request runs through SchedulerUtil.ioToMain and RetryWithDelay. Errors reach
     * onError only after that retry handling gives up.
     */
    @Override
    public void getReceivingHallData(String lng, String lat) {
        ((ValetDrivingContract.Model) model).getReceivingHallData(lng, lat)
                .compose(SchedulerUtil.ioToMain())
                .retryWhen(new RetryWithDelay<>())
                .subscribe(new io.reactivex.Observer<HttpResult<List<OrderInfoBean>>>() {
                    // This observer's own Disposable is kept so it can remove exactly its entry
                    // from the shared list when it ends.
                    private Disposable requestDisposable;

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        // Every call adds its Disposable, including each poll tick, and entries
                        // are removed when the call ends. This lets onDestroy stop requests still
                        // in flight so no callback reaches the view afterwards.
                        requestDisposable = d;
                        disposableList.add(d);
                    }

                    @Override
                    public void onNext(@NonNull HttpResult<List<OrderInfoBean>> httpResult) {
                        // Every code gives the view one getReceivingHallData call, with true only
                        // on SUCCESS. The view can therefore refresh or clear its state on each
                        // tick.
                        if (httpResult.getCode() == Constant.SUCCESS) {
                            List<OrderInfoBean> receivingHallBean = httpResult.getData();
                            view.getReceivingHallData(true, receivingHallBean);
                        } else if (httpResult.getCode() == Constant.TOKEN_INVALID) {
                            //Token无效，需要重新登录
                            checkLogin();
                            // On TOKEN_INVALID, checkLogin from BasePresenter runs before the view
                            // hears of the failure, and no toast is shown.
                            view.getReceivingHallData(false, httpResult.getData());
                        } else {
                            // Server error messages are toasted only the first time. On later
                            // polls the failure is passed to the view without a message.
                            if (showHallMsg) {
                                view.showMsg(httpResult.getMessage());
                                showHallMsg = false;
                            }
                            view.getReceivingHallData(false, httpResult.getData());
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        if (showHallMsg) {
                            view.showMsg(ExceptionHandler.handleException(e));
                            showHallMsg = false;
                        }
                        // A transport failure gives the view null data, unlike a server error
                        // code, where whatever data the response carried is passed through.
                        view.getReceivingHallData(false, null);
                        disposableList.remove(requestDisposable);
                    }

                    @Override
                    public void onComplete() {
                        // Success removes the tracking entry here instead of in onNext, so the
                        // Disposable stays listed until the stream has fully ended.
                        disposableList.remove(requestDisposable);
                    }
                });
    }

    /**
     * This works like the hall poll: the first detail request starts at once and then every 5 s
     * for the orderId captured at start.
     */
    @Override
    public void getOrderDetailPollingData(String orderId) {
        orderDetailsubscribe = Observable.interval(0, 5000, TimeUnit.MILLISECONDS).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Observer<Long>() {
                    @Override
                    public void onCompleted() {
                        //do nothing
                    }

                    @Override
                    public void onError(Throwable e) {
                        //do nothing
                    }

                    @Override
                    public void onNext(Long aLong) {
                        getOrderDetailData(orderId);
                    }
                });
    }

    /**
     * Stopping the poll leaves any detail request already in flight running.
     */
    @Override
    public void cancelOrderDetailPolling() {
        //取消轮询
        if (orderDetailsubscribe != null) {
            orderDetailsubscribe.unsubscribe();
            orderDetailsubscribe = null;
        }
    }

    /**
     * This uses the same request pattern as getReceivingHallData, but for one order. Its toast
     * flag, showDetailMsg, is separate from the hall's, so one screen's failure does not mute the
     * other's.
     */
    @Override
    public void getOrderDetailData(String orderId) {
        ((ValetDrivingContract.Model) model).getOrderDetailData(orderId)
                .compose(SchedulerUtil.ioToMain())
                .retryWhen(new RetryWithDelay<>())
                .subscribe(new io.reactivex.Observer<HttpResult<OrderInfoBean>>() {
                    // Like the hall observer, each request keeps its own Disposable so finishing
                    // removes only its own entry from disposableList.
                    private Disposable requestDisposable;

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        requestDisposable = d;
                        disposableList.add(d);
                    }

                    @Override
                    public void onNext(@NonNull HttpResult<OrderInfoBean> httpResult) {
                        // SUCCESS passes the order to the view. TOKEN_INVALID triggers checkLogin
                        // without a toast. Other codes toast once and pass on whatever data came
                        // back.
                        if (httpResult.getCode() == Constant.SUCCESS) {
                            OrderInfoBean orderDetailBean = httpResult.getData();
                            view.getOrderDetailData(true, orderDetailBean);
                        } else if (httpResult.getCode() == Constant.TOKEN_INVALID) {
                            //Token无效，需要重新登录
                            checkLogin();
                            view.getOrderDetailData(false, httpResult.getData());
                        } else {
                            if (showDetailMsg) {
                                view.showMsg(httpResult.getMessage());
                                showDetailMsg = false;
                            }
                            view.getOrderDetailData(false, httpResult.getData());
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // A transport error is toasted only if no detail error has been shown yet.
                        // The view always gets false with null data.
                        if (showDetailMsg) {
                            view.showMsg(ExceptionHandler.handleException(e));
                            showDetailMsg = false;
                        }
                        view.getOrderDetailData(false, null);
                        disposableList.remove(requestDisposable);
                    }

                    @Override
                    public void onComplete() {
                        disposableList.remove(requestDisposable);
                    }
                });
    }

    /**
     * Accepting an order goes through ApiHelper, which is given the model and view along with the
     * request. Every outcome calls view.getOrderResult with action number 2, so the view can tell
     * which order action this result belongs to.
     */
    @Override
    public void submitOrderReceive(String ordId, String lngLat) {
        ApiHelper.getInstance().sendRequest(() ->
                        ((ValetDrivingContract.Model) model).submitOrderReceive(ordId, lngLat),
                model, view, new OnHttpListener<HttpResult<Object>>() {
                    @Override
                    public void onSuccess(HttpResult<Object> result) {
                        // On success, the server's code is passed along as-is, together with the
                        // order id.
                        view.getOrderResult(true, result.getCode(), ordId, 2);
                    }

                    @Override
                    public void onFailure(int code, String msg, HttpResult<Object> result) {
                        // A server failure reports the server's code to the view and then shows
                        // its message.
                        view.getOrderResult(false, code, ordId, 2);
                        view.showMsg(msg);
                    }

                    @Override
                    public void onNetError() {
                        // The listener's own network-error handling runs first. The view then gets
                        // Constant.NETWORK_ERROR in place of a server code.
                        super.onNetError();
                        view.getOrderResult(false, Constant.NETWORK_ERROR, ordId, 2);
                    }
                });
    }

    /**
     * This follows the same request and callback pattern as submitOrderReceive, reporting with
     * action number 4.
     */
    @Override
    public void submitOrderToStart(String ordId) {
        ApiHelper.getInstance().sendRequest(() ->
                        ((ValetDrivingContract.Model) model).submitOrderToStart(ordId),
                model, view, new OnHttpListener<HttpResult<Object>>() {
                    @Override
                    public void onSuccess(HttpResult<Object> result) {
                        view.getOrderResult(true, result.getCode(), ordId, 4);
                    }

                    @Override
                    public void onFailure(int code, String msg, HttpResult<Object> result) {
                        view.getOrderResult(false, code, ordId, 4);
                        view.showMsg(msg);
                    }

                    @Override
                    public void onNetError() {
                        super.onNetError();
                        view.getOrderResult(false, Constant.NETWORK_ERROR, ordId, 4);
                    }
                });
    }

    /**
     * This follows the same pattern, reporting with action number 5.
     */
    @Override
    public void submitOrderArriveStart(String ordId) {
        ApiHelper.getInstance().sendRequest(() ->
                        ((ValetDrivingContract.Model) model).submitOrderArriveStart(ordId),
                model, view, new OnHttpListener<HttpResult<Object>>() {
                    @Override
                    public void onSuccess(HttpResult<Object> result) {
                        view.getOrderResult(true, result.getCode(), ordId, 5);
                    }

                    @Override
                    public void onFailure(int code, String msg, HttpResult<Object> result) {
                        view.getOrderResult(false, code, ordId, 5);
                        view.showMsg(msg);
                    }

                    @Override
                    public void onNetError() {
                        super.onNetError();
                        view.getOrderResult(false, Constant.NETWORK_ERROR, ordId, 5);
                    }
                });
    }

    /**
     * This follows the same pattern with action number 6, except that on failure the message is
     * shown before the view callback runs.
     */
    @Override
    public void submitOrderToEnd(String ordId) {
        ApiHelper.getInstance().sendRequest(() ->
                        ((ValetDrivingContract.Model) model).submitOrderToEnd(ordId),
                model, view, new OnHttpListener<HttpResult<Object>>() {
                    @Override
                    public void onSuccess(HttpResult<Object> result) {
                        view.getOrderResult(true, result.getCode(), ordId, 6);
                    }

                    @Override
                    public void onFailure(int code, String msg, HttpResult<Object> result) {
                        view.showMsg(msg);
                        view.getOrderResult(false, code, ordId, 6);
                    }

                    @Override
                    public void onNetError() {
                        super.onNetError();
                        view.getOrderResult(false, Constant.NETWORK_ERROR, ordId, 6);
                    }
                });
    }

    /**
     * This reports with action number 7, the same number submitOrderAbnormal uses, so the view
     * handles both under one action.
     */
    @Override
    public void submitOrderArriveEnd(String ordId) {
        ApiHelper.getInstance().sendRequest(() ->
                        ((ValetDrivingContract.Model) model).submitOrderArriveEnd(ordId),
                model, view, new OnHttpListener<HttpResult<Object>>() {
                    @Override
                    public void onSuccess(HttpResult<Object> result) {
                        view.getOrderResult(true, result.getCode(), ordId, 7);
                    }

                    @Override
                    public void onFailure(int code, String msg, HttpResult<Object> result) {
                        view.getOrderResult(false, code, ordId, 7);
                        // An ORDER_ABNORMAL failure gets no toast. The view still receives that
                        // code in getOrderResult and can respond to it itself.
                        if (code != Constant.ORDER_ABNORMAL) {
                            view.showMsg(msg);
                        }
                    }

                    @Override
                    public void onNetError() {
                        super.onNetError();
                        view.getOrderResult(false, Constant.NETWORK_ERROR, ordId, 7);
                    }
                });
    }

    @Override
    public void submitOrderOffPay(String ordId) {
        ApiHelper.getInstance().sendRequest(() ->
                        ((ValetDrivingContract.Model) model).submitOrderOffPay(ordId),
                model, view, new OnHttpListener<HttpResult<Object>>() {
                    @Override
                    public void onSuccess(HttpResult<Object> result) {
                        view.getOrderResult(true, result.getCode(), ordId, 8);
                    }

                    @Override
                    public void onFailure(int code, String msg, HttpResult<Object> result) {
                        view.getOrderResult(false, code, ordId, 8);
                        view.showMsg(msg);
                    }

                    @Override
                    public void onNetError() {
                        super.onNetError();
                        view.getOrderResult(false, Constant.NETWORK_ERROR, ordId, 8);
                    }
                });
    }

    /**
     * Cancelling reports with action number 10, and the given reason is passed through to the
     * model unchanged.
     */
    @Override
    public void submitOrderCancel(String ordId, String reson) {
        ApiHelper.getInstance().sendRequest(() ->
                        ((ValetDrivingContract.Model) model).submitOrderCancel(ordId, reson),
                model, view, new OnHttpListener<HttpResult<Object>>() {
                    @Override
                    public void onSuccess(HttpResult<Object> result) {
                        // The event is posted before the view callback, so EventBus subscribers
                        // elsewhere learn of the cancellation regardless of how this view reacts.
                        EventBus.getDefault().post(new OrderCancelResultEvent());
                        view.getOrderResult(true, result.getCode(), ordId, 10);
                    }

                    @Override
                    public void onFailure(int code, String msg, HttpResult<Object> result) {
                        view.getOrderResult(false, code, ordId, 10);
                        view.showMsg(msg);
                    }

                    @Override
                    public void onNetError() {
                        super.onNetError();
                        view.getOrderResult(false, Constant.NETWORK_ERROR, ordId, 10);
                    }
                });

    }

    /**
     * Reporting an order abnormal shares action number 7 with submitOrderArriveEnd, but unlike
     * that method it always shows the failure message.
     */
    @Override
    public void submitOrderAbnormal(String ordId) {
        ApiHelper.getInstance().sendRequest(() ->
                        ((ValetDrivingContract.Model) model).submitOrderAbnormal(ordId),
                model, view, new OnHttpListener<HttpResult<Object>>() {
                    @Override
                    public void onSuccess(HttpResult<Object> result) {
                        view.getOrderResult(true, result.getCode(), ordId, 7);
                    }

                    @Override
                    public void onFailure(int code, String msg, HttpResult<Object> result) {
                        view.getOrderResult(false, code, ordId, 7);
                        view.showMsg(msg);
                    }

                    @Override
                    public void onNetError() {
                        super.onNetError();
                        view.getOrderResult(false, Constant.NETWORK_ERROR, ordId, 7);
                    }
                });
    }

    /**
     * This fetches cancel reasons for catId. The sign value is not sent to the model but handed
     * back to the view, so the view can tell which request each answer belongs to.
     */
    @Override
    public void getOrderCancelResonData(String catId, String sign) {
        ApiHelper.getInstance().sendRequest(() ->
                        ((ValetDrivingContract.Model) model).getOrderCancelResonData(catId),
                model, view, new OnHttpListener<HttpResult<List<OrderCancelResonBean>>>() {
                    @Override
                    public void onSuccess(HttpResult<List<OrderCancelResonBean>> result) {
                        List<OrderCancelResonBean> resonBeans = result.getData();
                        view.getOrderCancelResonData(true, sign, resonBeans);
                    }

                    @Override
                    public void onFailure(int code, String msg, HttpResult<List<OrderCancelResonBean>> result) {
                        view.showMsg(msg);
                        // On failure the view still receives the response's data, together with
                        // sign and false.
                        view.getOrderCancelResonData(false, sign, result.getData());
                    }
                });
    }

    /**
     * This runs on ON_DESTROY of a lifecycle that has this presenter registered as an observer. It
     * stops every poll and in-flight request, so no callback touches the view after the screen is
     * gone.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        // This applies the same per-field stop-and-null steps as the three cancel methods, so it
        // also works if some polls were never started or were already cancelled.
        if (subscribe != null) {
            subscribe.unsubscribe();
            subscribe = null;
        }
        if (orderDetailsubscribe != null) {
            orderDetailsubscribe.unsubscribe();
            orderDetailsubscribe = null;
        }
        if (locChangeSubscribe != null) {
            locChangeSubscribe.unsubscribe();
            locChangeSubscribe = null;
        }
        // Every request still listed has not reached onError or onComplete. Disposing it stops its
        // callbacks, and clearing the list drops references that would otherwise outlive the view.
        if (!CollectionUtils.isEmpty(disposableList)) {
            for (Disposable disposable : disposableList) {
                disposable.dispose();
            }
            disposableList.clear();
        }
    }
}
