/*
 * Drives the driver home screen: each method asks the model for one piece of trip data and reports
 * the outcome to the view as a success flag plus the payload. One-shot calls go through ApiHelper
 * with OnHttpListener callbacks. The station polling loop fires getDriverOperateData and
 * getArrivedStationData every 5 s, and a successful arrival lookup chains into
 * getNumberStatisticsData. Those polled requests and the boarding and alighting announcement
 * timers put their Disposables into disposableList, so cancelStationPolling can dispose everything
 * still pending; it runs on a token-invalid reply and on ON_DESTROY. Announcement counters are
 * written into the passed NotifyDataBean list, and the list is saved to preferences after each
 * sound.
 */
package com.nordalix.buscode.driver.sdk.ui.presenter;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Context;

import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.StringUtils;
import com.google.gson.Gson;
import com.nordalix.buscode.driver.sdk.base.impl.IMode;
import com.nordalix.buscode.driver.sdk.base.presenter.BasePresenter;
import com.nordalix.buscode.driver.sdk.bean.base.HttpResult;
import com.nordalix.buscode.driver.sdk.bean.driver.DriverInfoBean;
import com.nordalix.buscode.driver.sdk.bean.driver.DriverNumStatisticsBean;
import com.nordalix.buscode.driver.sdk.bean.driver.DriverOperateListBean;
import com.nordalix.buscode.driver.sdk.bean.driver.NotifyDataBean;
import com.nordalix.buscode.driver.sdk.bean.driver.PassengerMobileBean;
import com.nordalix.buscode.driver.sdk.bean.driver.StationBean;
import com.nordalix.buscode.driver.sdk.core.BusCodeForDriverSdk;
import com.nordalix.buscode.driver.sdk.core.CommonConstant;
import com.nordalix.buscode.driver.sdk.core.Constant;
import com.nordalix.buscode.driver.sdk.http.exception.ExceptionHandler;
import com.nordalix.buscode.driver.sdk.http.helper.ApiHelper;
import com.nordalix.buscode.driver.sdk.http.impl.OnHttpListener;
import com.nordalix.buscode.driver.sdk.http.rx.RetryWithDelay;
import com.nordalix.buscode.driver.sdk.http.rx.SchedulerUtil;
import com.nordalix.buscode.driver.sdk.ui.contract.BusCodeDriverHomeContract;
import com.nordalix.buscode.driver.sdk.ui.model.BusCodeDriverModel;
import com.nordalix.buscode.driver.sdk.util.BaseParser;
import com.nordalix.buscode.driver.sdk.util.PreferencesUtils;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class BusCodeDriverPresenter extends BasePresenter<BusCodeDriverHomeContract.Model, BusCodeDriverHomeContract.View> implements LifecycleObserver, BusCodeDriverHomeContract.Presenter {

    /**
     * RxJava 1 handle of the interval started by getStationPollingData; null means no loop is
     * held, and cancelStationPolling unsubscribes it and resets it to null.
     */
    private Subscription subscribe;
    /**
     * Holds the polling requests and the announcement timers together. Finished polling requests
     * remove their own entries; cancelStationPolling disposes and clears the rest at once.
     */
    private final List<Disposable> disposableList = new ArrayList<>();//定义一个管理容器存放Rxjava的回收器
    /**
     * Shared by all three polled request types, so a failure in one of them also silences later
     * error toasts from the others; nothing in this class sets it back to true.
     */
    private boolean showMsg = true;//用于异常的时候轮询只提示一次

    /**
     * Delegates to createModel, so a subclass can supply a different Contract.Model by overriding
     * that one method.
     */
    @Override
    protected IMode getModel() {
        return createModel();
    }

    protected BusCodeDriverHomeContract.Model createModel() {
        return new BusCodeDriverModel();
    }

    @Override
    public void getDriverInfoData() {
        // Unlike the other one-shot requests, this one passes an extra true to sendRequest;
        // failures show the server message and still hand the view whatever data the reply
        // carried.
        ApiHelper.getInstance().sendRequest(() -> model.getDriverInfoData(), true, model, view, new OnHttpListener<HttpResult<DriverInfoBean>>() {

            @Override
            public void onSuccess(HttpResult<DriverInfoBean> result) {
                DriverInfoBean data = result.getData();
                view.getDriverInfoData(true, data);
            }

            @Override
            public void onFailure(int code, String message, HttpResult<DriverInfoBean> result) {
                view.showMsg(message);
                view.getDriverInfoData(false, result.getData());
            }

            @Override
            public void onNetError() {
                // The base network-error handling runs first, then the loading indicator is
                // hidden, since no success or failure callback follows a network error here.
                super.onNetError();
                view.hideLoading();
            }
        });
    }

    @Override
    public void getDriverOperateData(String operateId) {
        // Subscribed by hand instead of through ApiHelper, so the presenter can keep the
        // Disposable and map result codes itself. Errors go to RetryWithDelay via retryWhen first,
        // so onError below only runs once that retry policy gives up.
        model.getDriverOperateData(operateId)//
                .compose(SchedulerUtil.<HttpResult<DriverOperateListBean>>ioToMain())//
                .retryWhen(new RetryWithDelay<>())//
                .subscribe(new io.reactivex.Observer<HttpResult<DriverOperateListBean>>() {

                    // Kept per request so that completion or error removes exactly this request's
                    // entry and not that of another in-flight poll.
                    private Disposable requestDisposable;

                    @Override
                    public void onSubscribe(@NonNull Disposable disposable) {
                        requestDisposable = disposable;
                        // Registered as soon as the subscription starts, so cancelStationPolling
                        // can dispose this request even while it is still waiting on the network.
                        disposableList.add(disposable);//Rxjava的订阅后得到的Disposable存放到容器中方便统一销毁
                    }

                    @Override
                    public void onNext(@NonNull HttpResult<DriverOperateListBean> result) {
                        if (result.getCode() == Constant.SUCCESS) {
                            DriverOperateListBean data = result.getData();
                            view.getDriverOperateData(true, data);
                        } else if (result.getCode() == Constant.TOKEN_INVALID) {
                            // After the login check the whole polling loop is stopped, so no
                            // further 5 s ticks start new requests; the view is still told the
                            // call failed.
                            checkLogin();
                            cancelStationPolling();
                            view.getDriverOperateData(false, result.getData());
                        } else {
                            // Only the first non-success reply while showMsg is true reaches the
                            // driver; later failures still update the view but stay silent.
                            if (showMsg) {
                                view.showMsg(result.getMessage());
                                showMsg = false;
                            }
                            view.getDriverOperateData(false, result.getData());
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        if (showMsg) {
                            view.showMsg(ExceptionHandler.handleException(e));
                            showMsg = false;
                        }
                        // No HttpResult exists on a stream error, so the view gets null data with
                        // the false flag.
                        view.getDriverOperateData(false, null);
                        // Removing an entry that cancelStationPolling already cleared is harmless,
                        // because List.remove simply returns false.
                        disposableList.remove(requestDisposable);
                    }

                    @Override
                    public void onComplete() {
                        disposableList.remove(requestDisposable);
                    }
                });
    }

    @Override
    public void getDriverScanCodeData(String operateId) {
        // Not polled and not tracked in disposableList, so cancelStationPolling does not affect
        // it.
        ApiHelper.getInstance().sendRequest(() -> model.getDriverScanCodeData(operateId), model, view, new OnHttpListener<HttpResult<DriverOperateListBean>>() {

            @Override
            public void onSuccess(HttpResult<DriverOperateListBean> result) {
                DriverOperateListBean data = result.getData();
                view.getDriverScanCodeData(true, data);
            }

            @Override
            public void onFailure(int code, String message, HttpResult<DriverOperateListBean> result) {
                // An empty server message is replaced by a fixed invalid-QR-code text, so a failed
                // scan always shows something.
                view.showMsg(StringUtils.isEmpty(message) ? "无效二维码" : message);
                view.getDriverScanCodeData(false, result.getData());
            }
        });
    }

    @Override
    public void updateRouteDirection(String operateId, String routeId, String directionId) {
        ApiHelper.getInstance().sendRequest(() -> model.updateRouteDirection(operateId, routeId, directionId), model, view, new OnHttpListener<HttpResult<DriverOperateListBean>>() {
            @Override
            public void onSuccess(HttpResult<DriverOperateListBean> result) {
                DriverOperateListBean data = result.getData();
                view.updateRouteDirection(true, data);
            }

            @Override
            public void onFailure(int errorCode, String msg, HttpResult<DriverOperateListBean> result) {
                view.showMsg(msg);
                view.updateRouteDirection(false, result.getData());
            }
        });
    }

    @Override
    public void updateDriverOperateStart(String operateId, String classesCode, String plateNumber, String lineDirection) {
        // Reports the new classes id to the view as a String, and reports false with an empty id
        // on every failure path the listener overrides.
        ApiHelper.getInstance().sendRequest(() -> model.updateDriverOperateStart(operateId, classesCode, plateNumber, lineDirection), model, view, new OnHttpListener<HttpResult<Object>>() {
            @Override
            public void onSuccess(HttpResult<Object> result) {
                // The untyped data is round-tripped through Gson into a JSONObject just to read
                // classesId; optLong yields 0 when the key is missing or not numeric, so the view
                // then receives "0". When data is null or the JSON cannot be parsed, the view is
                // not called at all.
                Object data = result.getData();
                if (data != null) {
                    Gson gson = new Gson();
                    String json = gson.toJson(data);
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        String classesId = String.valueOf(jsonObject.optLong("classesId"));
                        view.updateDriverOperateStart(true, classesId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String msg, HttpResult<Object> result) {
                view.showMsg(msg);
                view.updateDriverOperateStart(false, "");
            }

            // The base handling runs first, then the view is released from waiting with a false
            // result, the same as onNetError below.
            @Override
            public void onTokenInvalid() {
                super.onTokenInvalid();
                view.updateDriverOperateStart(false, "");
            }

            @Override
            public void onNetError() {
                super.onNetError();
                view.updateDriverOperateStart(false, "");
            }
        });
    }

    @Override
    public void getStationPollingData(String lastStationId, String operateId) {
        // Emits at once and then every 5000 ms, e.g. ticks at 0 s, 5 s, 10 s. Each tick starts two
        // independent requests with the same captured ids and does not wait for the previous
        // tick's requests, so slow replies can overlap. observeOn moves the ticks to the main
        // thread, so the view callbacks and the shared list are touched there.
        subscribe = Observable.interval(0, 5000, TimeUnit.MILLISECONDS)//5s轮询
                .observeOn(AndroidSchedulers.mainThread())//主线程
                .subscribe(new rx.Observer<Long>() {
                    @Override
                    public void onNext(Long tick) {
                        getDriverOperateData(operateId);
                        getArrivedStationData(lastStationId, operateId);
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                });
    }

    @Override
    public void cancelStationPolling() {
        // The null check lets this run more than once, e.g. on a token-invalid reply from two
        // polled requests and again on destroy.
        if (subscribe != null) {
            subscribe.unsubscribe();
            subscribe = null;
        }
        // Every tracked request and announcement timer is disposed before the list is cleared;
        // disposed observers get no onError or onComplete, so their self-removal never runs and
        // clear is what empties the list.
        if (!CollectionUtils.isEmpty(disposableList)) {//清除容器中的订阅方便对象回收时免于泄露
            for (Disposable disposable : disposableList) {
                disposable.dispose();
            }
            disposableList.clear();
        }
    }

    @Override
    public void getPassengerMobileData(String lineDirectionId, String boardingStationOrder) {
        // One-shot request; the boarding station order and line direction are passed through
        // unchanged to the model.
        ApiHelper.getInstance().sendRequest(() -> model.getPassengerMobileData(lineDirectionId, boardingStationOrder), model, view, new OnHttpListener<HttpResult<PassengerMobileBean>>() {

            @Override
            public void onSuccess(HttpResult<PassengerMobileBean> result) {
                PassengerMobileBean data = result.getData();
                view.getPassengerMobileData(true, data);
            }

            @Override
            public void onFailure(int code, String message, HttpResult<PassengerMobileBean> result) {
                view.showMsg(message);
                view.getPassengerMobileData(false, result.getData());
            }
        });
    }

    @Override
    public void updateDriverOperateFinish(String operateId) {
        // Reports a plain boolean to the view, covering success, failure, token-invalid and
        // network-error paths alike.
        ApiHelper.getInstance().sendRequest(() -> model.updateDriverOperateFinish(operateId), model, view, new OnHttpListener<HttpResult<Object>>() {
            @Override
            public void onSuccess(HttpResult<Object> result) {
                view.updateDriverOperateFinish(true);
            }

            @Override
            public void onFailure(int errorCode, String msg, HttpResult<Object> result) {
                view.showMsg(msg);
                view.updateDriverOperateFinish(false);
            }

            @Override
            public void onTokenInvalid() {
                super.onTokenInvalid();
                view.updateDriverOperateFinish(false);
            }

            @Override
            public void onNetError() {
                super.onNetError();
                view.updateDriverOperateFinish(false);
            }
        });
    }

    @Override
    public void playNotifyData(Context context, int pos, List<NotifyDataBean> notifyList, int playOnNum, int playOfNum) {
        // A position outside the list plays nothing at all, neither boarding nor alighting sounds.
        if (pos >= 0 && pos <= notifyList.size() - 1) {
            //上车播报
            if (playOnNum > 0) {
                // Emits playOnNum ticks, the first at once and then every 2000 ms, and completes
                // after the last one. Example with playOnNum 3: sounds at 0, 2 and 4 s, then
                // alighting starts 2 s later at 6 s because onPlayed is true.
                io.reactivex.Observable.intervalRange(0, playOnNum, 0, 2000, TimeUnit.MILLISECONDS)//2s播报
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())//主线程
                        .subscribe(new io.reactivex.Observer<Long>() {

                            @Override
                            public void onSubscribe(@NonNull Disposable disposable) {
                                // The timer joins the same list as the polling requests, so
                                // cancelStationPolling also cuts an announcement short.
                                disposableList.add(disposable);//Rxjava的订阅后得到的Disposable存放到容器中方便统一销毁
                            }

                            @Override
                            public void onNext(@NonNull Long tick) {
                                BusCodeForDriverSdk.playSound(context, CommonConstant.NOTIFY_GET_ON);
                                NotifyDataBean bean = notifyList.get(pos);
                                // Counters are stored as strings: parse, add one, then append ""
                                // to turn the int back into a String, e.g. "2" becomes "3".
                                bean.setPlayOnNum(BaseParser.parseInt(bean.getPlayOnNum()) + 1 + "");
                                // The whole list is serialized after every single sound, so the
                                // stored copy under data_notify_played always holds the latest
                                // counts.
                                PreferencesUtils.putStringPreferences(context, "data_notify_played", new Gson().toJson(notifyList));//持久化数据到SharedPreferences
                            }

                            @Override
                            public void onError(@NonNull Throwable e) {

                            }

                            @Override
                            public void onComplete() {
                                //下车播报
                                if (playOfNum > 0) {
                                    // Alighting sounds are chained from onComplete so they start
                                    // only after every boarding sound has played.
                                    playGetOffData(context, true, pos, notifyList, playOfNum);
                                }
                            }
                        });
            } else if (playOfNum > 0) {
                //不需要上车播报情况：直接下车播报
                playGetOffData(context, false, pos, notifyList, playOfNum);
            }

        }
    }

    @Override
    public void playGetOffData(Context context, boolean onPlayed, int pos, List<NotifyDataBean> notifyList, int playOfNum) {
        // The first alighting sound waits 2000 ms when boarding sounds just played, otherwise it
        // plays at once. Example with playOfNum 2 and onPlayed false: sounds at 0 and 2 s.
        io.reactivex.Observable.intervalRange(0, playOfNum, onPlayed ? 2000 : 0, 2000, TimeUnit.MILLISECONDS)//2s播报
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())//主线程
                .subscribe(new io.reactivex.Observer<Long>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable disposable) {
                        disposableList.add(disposable);//Rxjava的订阅后得到的Disposable存放到容器中方便统一销毁
                    }

                    @Override
                    public void onNext(@NonNull Long tick) {
                        NotifyDataBean bean = notifyList.get(pos);
                        BusCodeForDriverSdk.playSound(context, CommonConstant.NOTIFY_GET_OFF);
                        // Same string counter step as for boarding, applied to the alighting count
                        // of the same list entry.
                        bean.setPlayOfNum(BaseParser.parseInt(bean.getPlayOfNum()) + 1 + "");
                        PreferencesUtils.putStringPreferences(context, "data_notify_played", new Gson().toJson(notifyList));//持久化数据
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void getArrivedStationData(String stationId, String operateId) {
        // Second half of each polling tick; handled with the same result-code rules, showMsg
        // gating and self-removal as getDriverOperateData.
        model.getArrivedStationData(stationId)//
                .compose(SchedulerUtil.<HttpResult<StationBean>>ioToMain())//
                .retryWhen(new RetryWithDelay<>())//
                .subscribe(new io.reactivex.Observer<HttpResult<StationBean>>() {

                    private Disposable requestDisposable;

                    @Override
                    public void onSubscribe(@NonNull Disposable disposable) {
                        requestDisposable = disposable;
                        disposableList.add(disposable);//Rxjava的订阅后得到的Disposable存放到容器中方便统一销毁
                    }

                    @Override
                    public void onNext(@NonNull HttpResult<StationBean> result) {
                        if (result.getCode() == Constant.SUCCESS) {
                            StationBean data = result.getData();
                            // The view gets the station before the statistics request starts, so
                            // it can show the station while the counts load.
                            view.getArrivedStationData(true, data);
                            // A null station skips the statistics request; the chained request
                            // joins disposableList, so stopping the polling also cancels it.
                            if (data != null) {
                                //拉到最新站点后获取该站点的人数统计
                                getNumberStatisticsData(stationId, data.getStationOrder(), data);
                            }
                        } else if (result.getCode() == Constant.TOKEN_INVALID) {
                            checkLogin();
                            cancelStationPolling();
                            view.getArrivedStationData(false, result.getData());
                        } else {
                            if (showMsg) {
                                view.showMsg(result.getMessage());
                                showMsg = false;
                            }
                            view.getArrivedStationData(false, result.getData());
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        if (showMsg) {
                            view.showMsg(ExceptionHandler.handleException(e));
                            showMsg = false;
                        }
                        view.getArrivedStationData(false, null);
                        disposableList.remove(requestDisposable);
                    }

                    @Override
                    public void onComplete() {
                        disposableList.remove(requestDisposable);
                    }
                });
    }

    @Override
    public void getNumberStatisticsData(String operateId, String stationOrder, StationBean stationBean) {
        // Only started from a successful arrival lookup inside the polling loop.
        model.getNumberStatisticsData(operateId, stationOrder)//
                .compose(SchedulerUtil.<HttpResult<List<DriverNumStatisticsBean>>>ioToMain())//
                .retryWhen(new RetryWithDelay<>())//
                .subscribe(new io.reactivex.Observer<HttpResult<List<DriverNumStatisticsBean>>>() {

                    private Disposable requestDisposable;

                    @Override
                    public void onSubscribe(@NonNull Disposable disposable) {
                        requestDisposable = disposable;
                        disposableList.add(disposable);//Rxjava的订阅后得到的Disposable存放到容器中方便统一销毁
                    }

                    @Override
                    public void onNext(@NonNull HttpResult<List<DriverNumStatisticsBean>> result) {
                        if (result.getCode() == Constant.SUCCESS) {
                            List<DriverNumStatisticsBean> data = result.getData();
                            // The StationBean given by the caller is passed back unchanged on
                            // every path, so the view can match the counts to the station they
                            // belong to.
                            view.getNumberStatisticsData(true, stationBean, data);
                        } else if (result.getCode() == Constant.TOKEN_INVALID) {
                            checkLogin();
                            cancelStationPolling();
                            view.getNumberStatisticsData(false, stationBean, result.getData());
                        } else {
                            if (showMsg) {
                                view.showMsg(result.getMessage());
                                showMsg = false;
                            }
                            view.getNumberStatisticsData(false, stationBean, result.getData());
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        if (showMsg) {
                            view.showMsg(ExceptionHandler.handleException(e));
                            showMsg = false;
                        }
                        view.getNumberStatisticsData(false, stationBean, null);
                        disposableList.remove(requestDisposable);
                    }

                    @Override
                    public void onComplete() {
                        disposableList.remove(requestDisposable);
                    }
                });
    }

    /**
     * Runs only when this presenter has been added as an observer to a Lifecycle; it then stops
     * polling and disposes all tracked work when that owner is destroyed.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        cancelStationPolling();
    }
}
