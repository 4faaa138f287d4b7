/*
 * Declares the roles for signing in with a phone number and a verification code. The Presenter
 * takes both values, the Model returns an Observable of HttpResult, and the View receives a token
 * string.
 */
package com.nordalix.buscode.sdk.ui.contract;

import com.nordalix.buscode.sdk.base.impl.IMode;
import com.nordalix.buscode.sdk.base.impl.IPresenter;
import com.nordalix.buscode.sdk.base.impl.IView;
import com.nordalix.buscode.sdk.bean.base.HttpResult;

import io.reactivex.Observable;

// 登陆
public interface LoginContract {

    interface Model extends IMode {
        Observable<HttpResult<Object>> login(String phone, String verificationCode);
    }

    interface View extends IView {
        void login(String token);
    }

    interface Presenter extends IPresenter<View> {
        void login(String phone, String verificationCode);
    }

}
