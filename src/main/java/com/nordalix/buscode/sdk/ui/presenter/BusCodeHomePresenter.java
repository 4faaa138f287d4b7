/*
 * Drives the ride-code home screen: requests go through ApiHelper.sendRequest and end in view
 * callbacks, while QR bitmaps are generated in an RxJava chain. As a LifecycleObserver, the
 * presenter disposes the pending QR subscription when the observed lifecycle reaches ON_DESTROY,
 * so a late bitmap is not delivered to the view. Data for the state and config calls arrives
 * untyped and is reread through Gson and org.json. Config replies only update the static help
 * address on BusCodeHomeActivity and produce no view callback.
 */
package com.nordalix.buscode.sdk.ui.presenter;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Context;
import android.graphics.Bitmap;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.StringUtils;
import com.google.gson.Gson;
import com.nordalix.buscode.sdk.base.impl.IMode;
import com.nordalix.buscode.sdk.base.presenter.BasePresenter;
import com.nordalix.buscode.sdk.bean.base.HttpResult;
import com.nordalix.buscode.sdk.bean.buscode.BusCodeBean;
import com.nordalix.buscode.sdk.bean.buscode.WechatContractBean;
import com.nordalix.buscode.sdk.http.helper.ApiHelper;
import com.nordalix.buscode.sdk.http.impl.OnHttpListener;
import com.nordalix.buscode.sdk.http.rx.SchedulerUtil;
import com.nordalix.buscode.sdk.ui.activity.buscode.BusCodeHomeActivity;
import com.nordalix.buscode.sdk.ui.contract.BusCodeHomeContract;
import com.nordalix.buscode.sdk.ui.model.BusCodeHomeModel;
import com.nordalix.buscode.sdk.util.BaseParser;
import com.nordalix.buscode.sdk.util.CQBusManager;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

import org.json.JSONException;
import org.json.JSONObject;

public class BusCodeHomePresenter extends BasePresenter<BusCodeHomeContract.Model, BusCodeHomeContract.View> implements LifecycleObserver, BusCodeHomeContract.Presenter {
    /**
     * Holds the subscription of the most recent QR generation. Each call to getQrCodeBitmap
     * overwrites it, so onDestroy disposes only that last one.
     */
    private Disposable mDisposable;

    @Override
    protected IMode getModel() {
        return createModel();
    }

    /**
     * This is the model factory. Subclasses can override it because getModel delegates here.
     */
    protected BusCodeHomeContract.Model createModel() {
        return new BusCodeHomeModel();
    }

    @Override
    public void setBusCodeState(boolean value) {
        ApiHelper.getInstance().sendRequest(() -> model.setBusCodeState(value), model, view, new OnHttpListener<HttpResult<Object>>() {
            @Override
            public void onSuccess(HttpResult<Object> result) {

                // Only success or failure reaches the view here; the reply data is not read.
                view.setBusCodeState(true);
            }

            @Override
            public void onFailure(int code, String msg, HttpResult<Object> result) {

                // A failure shows the server message first, then reports false.
                view.showMsg(msg);
                view.setBusCodeState(false);
            }
        });
    }

    @Override
    public void getQrCodeBitmap(Context context, String contentQR) {

        // Encodes contentQR into a square of 200 by 200 dp, converted to pixels by SizeUtils. The
        // encoding sits inside map so it runs on the schedulers applied by
        // SchedulerUtil.ioToMain().
        Observable.just(contentQR).map(s ->
                CQBusManager.getQRCode(contentQR, SizeUtils.dp2px(200), SizeUtils.dp2px(200))
        ).compose(SchedulerUtil.ioToMain())
                .subscribe(new Observer<Bitmap>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        // The subscription is stored so the lifecycle hook can dispose it.
                        mDisposable = d;
                    }

                    @Override
                    public void onNext(@NonNull Bitmap bitmap) {
                        view.getQrCodeBitmap(bitmap);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Errors are reported as a null bitmap, so the view must accept null.
                        view.getQrCodeBitmap(null);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    @Override
    public void getBusCodeInfo(boolean showLoadingView) {
        // This sendRequest overload also takes showLoadingView, and the success path hides the
        // loading view itself.
        ApiHelper.getInstance().sendRequest(() -> model.getBusCodeInfo(), showLoadingView, model, view, new OnHttpListener<HttpResult<BusCodeBean>>() {
            @Override
            public void onSuccess(HttpResult<BusCodeBean> result) {

                view.hideLoading();
                BusCodeBean busCodeBean = result.getData();
                view.getBusCodeInfo(result.getCode(), true, busCodeBean);
            }

            @Override
            public void onFailure(int code, String msg, HttpResult<BusCodeBean> result) {

                view.showMsg(msg);
                // A failure still forwards whatever data the failed result carries, together with
                // the server code.
                view.getBusCodeInfo(code, false, result.getData());
            }

            @Override
            public void onNetError() {
                super.onNetError();
                // A network error runs the listener's default handling first, then reports the
                // fixed code 10001 with no bean.
                view.getBusCodeInfo(10001, false, null);
            }
        });
    }

    @Override
    public void getBusCodeState() {
        ApiHelper.getInstance().sendRequest(() -> model.getBusCodeState(), model, view, new OnHttpListener<HttpResult<Object>>() {
            @Override
            public void onSuccess(HttpResult<Object> result) {

                try {
                    // When the data is null or its string form is empty, the view gets no state
                    // callback.
                    if (result.getData() != null && !StringUtils.isEmpty(result.getData().toString())) {
                        String jsonData = new Gson().toJson(result.getData());

                        JSONObject object = new JSONObject(jsonData);
                        // Only the available flag is read here, with true as the leading argument.
                        // The exception and failure paths also report true.
                        boolean available = BaseParser.parseBoolean(true, object.optString("available"));
                        view.getBusCodeState(available);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    view.getBusCodeState(true);
                }
            }

            @Override
            public void onFailure(int code, String msg, HttpResult<Object> result) {

                view.getBusCodeState(true);
            }
        });
    }

    @Override
    public void getWechatContractInfo() {
        ApiHelper.getInstance().sendRequest(() -> model.getWechatContractInfo(), model, view, new OnHttpListener<HttpResult<WechatContractBean>>() {
            @Override
            public void onSuccess(HttpResult<WechatContractBean> result) {

                WechatContractBean wechatContractBean = result.getData();
                view.getWechatContractInfo(true, wechatContractBean);
            }

            @Override
            public void onFailure(int code, String msg, HttpResult<WechatContractBean> result) {

                view.showMsg(msg);
                view.getWechatContractInfo(false, result.getData());
            }
        });
    }

    @Override
    public void getBusCodeConfig() {
        ApiHelper.getInstance().sendRequest(() -> model.getBusCodeConfig(), model, view, new OnHttpListener<HttpResult<Object>>() {
            @Override
            public void onSuccess(HttpResult<Object> result) {
                try {
                    if (result.getData() != null && !StringUtils.isEmpty(result.getData().toString())) {
                        String jsonData = new Gson().toJson(result.getData());

                        JSONObject object = new JSONObject(jsonData);
                        // rideCodeHelper replaces USE_DESC_URL only when non-empty, so an empty
                        // reply keeps the earlier address for every BusCodeHomeActivity.
                        String codeDesc = object.optString("rideCodeHelper");
                        if (!StringUtils.isEmpty(codeDesc)) {
                            BusCodeHomeActivity.USE_DESC_URL = codeDesc;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Failures are ignored: the static address keeps its current value and the view is not
            // told.
            @Override
            public void onFailure(int code, String msg, HttpResult<Object> result) {

            }
        });
    }

    /**
     * Runs for the lifecycle this observer is registered with. It disposes and clears the
     * subscription, so a second call skips the dispose.
     */
    @OnLifecycleEvent(value = Lifecycle.Event.ON_DESTROY)
    private void onDestroy() {
        // Cancel a pending QR code generation
        if (null != mDisposable) {
            mDisposable.dispose();
            mDisposable = null;
        }
    }
}
