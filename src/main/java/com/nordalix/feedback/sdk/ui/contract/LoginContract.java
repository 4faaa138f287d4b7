/*
 * Declares the login view, presenter and model roles. Here the View receives a String, while the
 * Model yields an HttpResult wrapping an Object, and the Presenter's login takes no arguments.
 */
package com.nordalix.feedback.sdk.ui.contract;

import com.nordalix.feedback.sdk.base.impl.IMode;
import com.nordalix.feedback.sdk.base.impl.IPresenter;
import com.nordalix.feedback.sdk.base.impl.IView;
import com.nordalix.feedback.sdk.bean.base.HttpResult;

import io.reactivex.Observable;

public interface LoginContract {

    interface View extends IView {
        void login(String result);
    }

    interface Presenter extends IPresenter<View> {
        void login();
    }

    interface Model extends IMode {
        Observable<HttpResult<Object>> login();
    }
}
