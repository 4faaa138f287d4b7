/*
 * Declares the roles for the riding code home screen. The model exposes two server calls as
 * Observables, and the presenter triggers them and also renders a QR bitmap. The view receives
 * each outcome through a callback named after its request.
 */
package com.nordalix.qdt.ridecode.ui.contract;

import android.content.Context;
import android.graphics.Bitmap;

import com.nordalix.qdt.ridecode.base.impl.IMode;
import com.nordalix.qdt.ridecode.base.impl.IPresenter;
import com.nordalix.qdt.ridecode.base.impl.IView;
import com.nordalix.qdt.ridecode.bean.base.HttpResult;
import com.nordalix.qdt.ridecode.bean.buscode.RidingCodeBalanceBean;
import com.nordalix.qdt.ridecode.bean.buscode.RidingCodeBean;

import io.reactivex.Observable;

public interface BusCodeHomeContract {

    /**
     * 数据层
     */
    interface Model extends IMode{

        Observable<HttpResult<RidingCodeBean>> getRidingCode();

        Observable<HttpResult<RidingCodeBalanceBean>> getRidingCodeBalance();
    }

    /**
     * 逻辑导航
     */
    interface Presenter extends IPresenter<View>{

        void getRidingCode();

        void getRidingCodeBalance();

        void getQrCodeBitmap(Context context, String code);
    }

    /**
     * 交互层
     */
    interface View extends IView{

        /**
         * errorCode is Constant.SUCCESS on success; on failure the bean is taken from the failed
         * response's result.
         */
        void getRidingCode(boolean success, int errorCode, RidingCodeBean ridingCodeBean);

        void getRidingCodeBalance(boolean success, RidingCodeBalanceBean ridingCodeBalanceBean);

        /**
         * Receives null when QR rendering fails.
         */
        void getQrCodeBitmap(Bitmap bitmap);
    }
}
