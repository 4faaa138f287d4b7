/*
 * Defines the view, presenter and model roles for the ad-cleaner home flow. Each presenter request
 * (price list, user info, order payment, login) has a model call that returns an Observable of
 * HttpResult<Object> and a view callback that carries the outcome. The view callbacks take a
 * success flag with typed data, except login, which receives only the access token.
 */
package com.nordalix.adclean.sdk.ui.contract;

import com.nordalix.adclean.sdk.base.impl.IMode;
import com.nordalix.adclean.sdk.base.impl.IPresenter;
import com.nordalix.adclean.sdk.base.impl.IView;
import com.nordalix.adclean.sdk.bean.adclean.UserInfoBean;
import com.nordalix.adclean.sdk.bean.adclean.VipPackageBean;
import com.nordalix.adclean.sdk.bean.adclean.WechatPayBean;
import com.nordalix.adclean.sdk.bean.base.HttpResult;

import io.reactivex.Observable;

import java.util.List;

public interface ADCleanerHomeContract {
    interface View extends IView {
        void getPriceList(boolean success, List<VipPackageBean> data);

        void getUserInfo(boolean success, UserInfoBean data);

        void orderPay(boolean success, String payType, String payData, WechatPayBean wechatPayBean);

        void login(String accessToken);
    }

    interface Presenter extends IPresenter<View> {
        void getPriceList();

        void getUserInfo();

        void orderPay(String payType, String packageId);

        void login();
    }

    interface Model extends IMode {
        Observable<HttpResult<Object>> getPriceList();

        Observable<HttpResult<Object>> getUserInfo();

        Observable<HttpResult<Object>> orderPay(String payType, String packageId);

        Observable<HttpResult<Object>> login();
    }
}
