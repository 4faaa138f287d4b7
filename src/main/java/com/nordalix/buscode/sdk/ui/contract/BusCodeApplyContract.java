/*
 * Declares the model, view and presenter roles for reading and switching the bus-code boarding
 * state and for loading its configuration. The presenter is typed to this View. Each Model call
 * returns an RxJava 2 Observable of HttpResult, and results reach the View through callbacks that
 * carry a success flag.
 */
package com.nordalix.buscode.sdk.ui.contract;

import com.nordalix.buscode.sdk.base.impl.IMode;
import com.nordalix.buscode.sdk.base.impl.IPresenter;
import com.nordalix.buscode.sdk.base.impl.IView;
import com.nordalix.buscode.sdk.bean.base.HttpResult;

import io.reactivex.Observable;

public interface BusCodeApplyContract {

    interface Model extends IMode {
        Observable<HttpResult<Object>> getBusCodeState();

        Observable<HttpResult<Object>> getBusCodeConfig();

        Observable<HttpResult<Object>> setBusCodeState(boolean aboardStatus);
    }

    interface View extends IView {
        void getBusCodeState(boolean success, boolean aboardState);

        void getBusCodeConfig(boolean success);

        void setBusCodeState(int state, boolean success, boolean inner);

    }

    interface Presenter extends IPresenter<View> {
        void getBusCodeState();

        void getBusCodeConfig();

        void setBusCodeState(boolean aboardStatus);
    }

}
