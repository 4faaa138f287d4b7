/*
 * Connects the drop-off reminder screen to its model and reports each result to the view as a
 * success flag plus data. The three network calls go through ApiHelper, each with a lambda that
 * casts the shared model to the contract's Model type. getBusInfoData makes no request. It
 * computes the straight-line distance from a start point to each bus entry on an IO thread,
 * collects the entries in order on the main thread, and hands the whole list to the view at the
 * end.
 */
package com.nordalix.remind.sdk.ui.presenter;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.nordalix.remind.sdk.base.impl.IMode;
import com.nordalix.remind.sdk.base.presenter.BasePresenter;
import com.nordalix.remind.sdk.bean.base.HttpResult;
import com.nordalix.remind.sdk.bean.remind.BusInfoBean;
import com.nordalix.remind.sdk.bean.remind.RemindInfoBean;
import com.nordalix.remind.sdk.http.helper.ApiHelper;
import com.nordalix.remind.sdk.http.impl.OnHttpListener;
import com.nordalix.remind.sdk.ui.contract.OffBusRemindContract;
import com.nordalix.remind.sdk.ui.model.OffBusRemindModel;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class OffBusRemindPresenter extends BasePresenter<IMode, OffBusRemindContract.View> implements OffBusRemindContract.Presenter {

    @Override
    protected IMode getModel() {
        // Delegates to createModel, so a subclass overrides one hook to supply another model; the
        // casts below need that model to implement OffBusRemindContract.Model.
        return createModel();
    }

    protected OffBusRemindContract.Model createModel() {
        return new OffBusRemindModel();
    }

    @Override
    public void getOffRemindInfo(String orderId) {
        // The request is passed as a lambda, so ApiHelper decides when to run it; the model and
        // view are handed over alongside it.
        ApiHelper.getInstance().sendRequest(() ->
                        ((OffBusRemindContract.Model) model).getOffRemindInfo(orderId)
                , model, view, new OnHttpListener<HttpResult<RemindInfoBean>>() {
                    @Override
                    public void onSuccess(HttpResult<RemindInfoBean> data) {
                        RemindInfoBean result = data.getData();
                        view.getOffRemindInfo(true, result);
                    }

                    @Override
                    public void onFailure(int code, String msg, HttpResult<RemindInfoBean> data) {
                        // On failure the view gets a false flag with null data and no message,
                        // unlike the submit and cancel paths.
                        view.getOffRemindInfo(false, null);
                    }
                });
    }

    @Override
    public void submitOffRemind(RemindInfoBean info) {
        ApiHelper.getInstance().sendRequest(() ->
                        ((OffBusRemindContract.Model) model).submitOffRemind(info)
                , model, view, new OnHttpListener<HttpResult<Object>>() {
                    @Override
                    public void onSuccess(HttpResult<Object> data) {
                        // Echoes the submitted info back to the view, since the response body is
                        // typed as a plain Object.
                        view.submitOffRemind(true, info);
                    }

                    @Override
                    public void onFailure(int code, String msg, HttpResult<Object> data) {
                        view.showMsg(msg);
                        view.submitOffRemind(false, null);
                    }
                });
    }

    @Override
    public void cancelOffRemind(String orderId) {
        ApiHelper.getInstance().sendRequest(() ->
                        ((OffBusRemindContract.Model) model).cancelOffRemind(orderId)
                , model, view, new OnHttpListener<HttpResult<Object>>() {
                    @Override
                    public void onSuccess(HttpResult<Object> data) {
                        view.cancelOffRemind(true, orderId);
                    }

                    @Override
                    public void onFailure(int code, String msg, HttpResult<Object> data) {
                        view.showMsg(msg);
                        // The order id goes back on both outcomes, so the view can tell which
                        // order the result belongs to.
                        view.cancelOffRemind(false, orderId);
                    }
                });
    }

    @Override
    public void getBusInfoData(LatLng startPosition, List<BusInfoBean> list) {
        // This collector lives outside the stream: onNext fills it on the main thread and
        // onCompleted delivers it.
        List<BusInfoBean> busInfos = new ArrayList<>();

        // concatMap keeps the input order; each inner observable emits exactly one entry and then
        // completes.
        Observable.from(list).concatMap(busInfo ->
                Observable.create((Subscriber<? super BusInfoBean> subscriber) -> {
                    // A zero latitude or longitude counts as an unknown start, so a start of (0,
                    // 116.4) gives every entry a distance of 0.
                    if (startPosition.latitude != 0 && startPosition.longitude != 0) {
                        // Mutates the entries in place, so the delivered list holds the same
                        // objects as the input list.
                        busInfo.setDistance(AMapUtils.calculateLineDistance(startPosition,
                                new LatLng(busInfo.getLatitude(), busInfo.getLongitude())));
                    } else {
                        busInfo.setDistance(0);
                    }
                    subscriber.onNext(busInfo);
                    subscriber.onCompleted();
                })
        ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BusInfoBean>() {
                    @Override
                    public void onCompleted() {
                        // The view may already be detached by the time the background work
                        // completes.
                        if (view != null) {
                            // An empty input list completes at once and delivers an empty list.
                            view.getBusInfoData(busInfos);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(BusInfoBean busInfo) {
                        busInfos.add(busInfo);
                    }
                });
    }
}
