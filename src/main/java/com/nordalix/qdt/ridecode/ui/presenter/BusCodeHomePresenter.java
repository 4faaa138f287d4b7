/*
 * Drives the riding code home screen: it loads the riding code and the balance through ApiHelper
 * and turns a code string into a QR bitmap with RxJava. Results return to the view through the
 * matching callbacks. Failures also show the server message, except a riding code failure with
 * Constant.BALANCE_INSUFFICIENT. The presenter observes a lifecycle so that the QR rendering
 * subscription can be disposed on destroy.
 */
package com.nordalix.qdt.ridecode.ui.presenter;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Context;
import android.graphics.Bitmap;

import com.blankj.utilcode.util.SizeUtils;
import com.nordalix.qdt.ridecode.base.impl.IMode;
import com.nordalix.qdt.ridecode.base.presenter.BasePresenter;
import com.nordalix.qdt.ridecode.bean.base.HttpResult;
import com.nordalix.qdt.ridecode.bean.buscode.RidingCodeBalanceBean;
import com.nordalix.qdt.ridecode.bean.buscode.RidingCodeBean;
import com.nordalix.qdt.ridecode.constant.Constant;
import com.nordalix.qdt.ridecode.http.helper.ApiHelper;
import com.nordalix.qdt.ridecode.http.impl.OnHttpListener;
import com.nordalix.qdt.ridecode.http.rx.SchedulerUtil;
import com.nordalix.qdt.ridecode.ui.contract.BusCodeHomeContract;
import com.nordalix.qdt.ridecode.ui.model.BusCodeHomeModel;
import com.nordalix.qdt.ridecode.util.CQBusManager;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class BusCodeHomePresenter extends BasePresenter<BusCodeHomeContract.View> implements LifecycleObserver, BusCodeHomeContract.Presenter {

    /**
     * Holds only the most recent QR rendering subscription; a new getQrCodeBitmap call overwrites
     * it without disposing the previous one.
     */
    private Disposable mDisposable;

    @Override
    protected IMode getModel() {
        return createModel();
    }

    protected BusCodeHomeContract.Model createModel() {
        return new BusCodeHomeModel();
    }

    @Override
    public void getRidingCode() {
        ApiHelper.getInstance().sendRequest(() -> ((BusCodeHomeContract.Model) mModel).getRidingCode(), mModel, mView, new OnHttpListener<HttpResult<RidingCodeBean>>() {
            @Override
            public void onSuccess(HttpResult<RidingCodeBean> result) {
                RidingCodeBean ridingCodeBean = result.getResult();
                mView.getRidingCode(true, Constant.SUCCESS, ridingCodeBean);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, HttpResult<RidingCodeBean> httpResult) {
                // The view is always told about the failure, with the error code and the failed
                // response's result; only Constant.BALANCE_INSUFFICIENT skips the message.
                mView.getRidingCode(false, errorCode, httpResult.getResult());
                if(errorCode != Constant.BALANCE_INSUFFICIENT){
                    mView.showMsg(errorMsg);
                }
            }
        });
    }

    @Override
    public void getRidingCodeBalance() {
        ApiHelper.getInstance().sendRequest(() -> ((BusCodeHomeContract.Model) mModel).getRidingCodeBalance(), mModel, mView, new OnHttpListener<HttpResult<RidingCodeBalanceBean>>() {
            @Override
            public void onSuccess(HttpResult<RidingCodeBalanceBean> result) {
                RidingCodeBalanceBean ridingCodeBalanceBean = result.getResult();
                mView.getRidingCodeBalance(true, ridingCodeBalanceBean);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, HttpResult<RidingCodeBalanceBean> httpResult) {
                // Unlike the riding code call, every balance failure shows errorMsg after the view
                // callback.
                mView.getRidingCodeBalance(false, httpResult.getResult());
                mView.showMsg(errorMsg);
            }
        });
    }

    @Override
    public void getQrCodeBitmap(Context context, String code) {
        // The code is drawn as a square 200 dp on each side, converted to pixels: at a density of
        // 3.0 that is 600 by 600. Rendering and delivery run on the schedulers set by
        // SchedulerUtil.ioToMain().
        Observable.just(code).map(content -> CQBusManager.getQRCode(content, SizeUtils.dp2px(200), SizeUtils.dp2px(200))).compose(SchedulerUtil.ioToMain()).subscribe(new Observer<Bitmap>() {
            @Override
            public void onSubscribe(@io.reactivex.annotations.NonNull Disposable d) {
                mDisposable = d;
            }

            @Override
            public void onNext(@io.reactivex.annotations.NonNull Bitmap bitmap) {
                mView.getQrCodeBitmap(bitmap);
            }

            @Override
            public void onError(@io.reactivex.annotations.NonNull Throwable e) {
                // A rendering error reaches the view as a null bitmap, so the view must handle
                // null.
                mView.getQrCodeBitmap(null);
            }

            @Override
            public void onComplete() {
            }
        });
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private void onDestroy() {
        if (mDisposable != null) {
            mDisposable.dispose();
            mDisposable = null;
        }
    }
}
