/*
 * Declares a smaller MVP contract for the user-center screen: sign-in, sign-out and driver info,
 * using the same signatures and bean types as the matching members of the sign contract.
 */
package com.nordalix.valetdriving.sdk.ui.contract;

import com.nordalix.valetdriving.sdk.base.impl.IMode;
import com.nordalix.valetdriving.sdk.base.impl.IPresenter;
import com.nordalix.valetdriving.sdk.base.impl.IView;
import com.nordalix.valetdriving.sdk.bean.base.HttpResult;
import com.nordalix.valetdriving.sdk.bean.sign.DriverInfoBean;

import io.reactivex.Observable;

public interface UserCenterContract {
    interface View extends IView {
        //签到结果回调
        void submitDriverSignIn(boolean success);
        //签退结果回调
        void submitDriverSignOut(boolean success);
        //获取当前司机信息结果回调
        void getDriverInfoData(boolean success, DriverInfoBean driverInfoBean);

    }

    /**
     * Sign-out takes its third argument as a string named uuid, which goes to the Model's imei
     * parameter.
     */
    interface Presenter extends IPresenter<View> {
        //签到接口
        void submitDriverSignIn(String phoneNumber, String token, String imei);
        //签退接口
        void submitDriverSignOut(String phoneNumber, String token, String uuid);
        //获取当前司机
        void getDriverInfoData();

    }

    interface Model extends IMode {
        //签到接口
        Observable<HttpResult<Object>> submitDriverSignIn(String phoneNumber, String token, String imei);
        //签退接口
        Observable<HttpResult<Object>> submitDriverSignOut(String phoneNumber, String token, String imei);
        //获取当前司机
        Observable<HttpResult<DriverInfoBean>> getDriverInfoData();


    }
}
