/*
 * Declares the model, view and presenter roles for the bus-code home screen: boarding state, code
 * details, configuration, WeChat contract data and the QR image. Model calls return Observables of
 * HttpResult. Presenter methods return nothing, and their outcomes come back through the matching
 * View callbacks.
 */
package com.nordalix.buscode.sdk.ui.contract;

import android.content.Context;
import android.graphics.Bitmap;

import com.nordalix.buscode.sdk.base.impl.IMode;
import com.nordalix.buscode.sdk.base.impl.IPresenter;
import com.nordalix.buscode.sdk.base.impl.IView;
import com.nordalix.buscode.sdk.bean.base.HttpResult;
import com.nordalix.buscode.sdk.bean.buscode.BusCodeBean;
import com.nordalix.buscode.sdk.bean.buscode.WechatContractBean;

import io.reactivex.Observable;

public interface BusCodeHomeContract {

    interface Model extends IMode {
        Observable<HttpResult<Object>> getBusCodeState();

        Observable<HttpResult<Object>> setBusCodeState(boolean aboardStatus);

        Observable<HttpResult<BusCodeBean>> getBusCodeInfo();

        Observable<HttpResult<Object>> getBusCodeConfig();

        Observable<HttpResult<WechatContractBean>> getWechatContractInfo();
    }

    interface View extends IView {
        void getBusCodeState(boolean aboardStatus);

        void setBusCodeState(boolean aboardStatus);

        void getBusCodeInfo(int state, boolean aboardStatus, BusCodeBean pBusCodeBean);

        void getBusCodeConfig();

        void getWechatContractInfo(boolean getCodeImageInfo, WechatContractBean wechatContractBean);

        void getQrCodeBitmap(Bitmap pBitmap);

    }

    interface Presenter extends IPresenter<View> {
        void getBusCodeState();

        void setBusCodeState(boolean aboardStatus);

        /**
         * The boolean is a request option. The View's getBusCodeInfo instead receives a state int,
         * the boarding flag and the bean.
         */
        void getBusCodeInfo(boolean getCodeImageInfo);

        void getBusCodeConfig();

        void getWechatContractInfo();

        /**
         * The Model has no QR method, so the bitmap for this URL reaches the View through
         * getQrCodeBitmap without any Model Observable.
         */
        void getQrCodeBitmap(Context context, String qrCodeUrl);

    }

}
