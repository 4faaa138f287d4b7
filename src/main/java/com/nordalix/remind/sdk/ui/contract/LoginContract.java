/*
 * Groups the login model, view and presenter interfaces; the model returns the login outcome as an
 * observable server result.
 */
package com.nordalix.remind.sdk.ui.contract;

import com.nordalix.remind.sdk.base.impl.IMode;
import com.nordalix.remind.sdk.base.impl.IPresenter;
import com.nordalix.remind.sdk.base.impl.IView;
import com.nordalix.remind.sdk.bean.base.HttpResult;

import io.reactivex.Observable;

public interface LoginContract {

    interface Model extends IMode {
        Observable<HttpResult<Object>> login();
    }

    interface View extends IView {
        /**
         * Receives a single message string with no success flag, unlike the view callbacks in the
         * reminder contracts.
         */
        void login(String message);
    }

    interface Presenter extends IPresenter<View> {
        void login();
    }
}
