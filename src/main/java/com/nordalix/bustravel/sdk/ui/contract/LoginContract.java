/*
 * Login contract: the Model's login takes no arguments and returns an Observable of
 * HttpResult<Object>, the Presenter's login starts it, and the View receives the outcome as a
 * String.
 */
package com.nordalix.bustravel.sdk.ui.contract;

import com.nordalix.bustravel.sdk.base.impl.IMode;
import com.nordalix.bustravel.sdk.base.impl.IPresenter;
import com.nordalix.bustravel.sdk.base.impl.IView;
import com.nordalix.bustravel.sdk.bean.base.HttpResult;

import io.reactivex.Observable;

/**
 * 登录契约文件
 */
public interface LoginContract {
    interface View extends IView {
        void login(String resp);
    }

    interface Presenter extends IPresenter<View> {
        void login();
    }

    interface Model extends IMode {
        Observable<HttpResult<Object>> login();
    }

}
