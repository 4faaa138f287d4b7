/*
 * Declares the model, presenter and view roles for checking the riding code state. The model
 * returns the server call as an Observable, the presenter runs it, and the view receives a single
 * boolean outcome.
 */
package com.nordalix.qdt.ridecode.ui.contract;

import com.nordalix.qdt.ridecode.base.impl.IMode;
import com.nordalix.qdt.ridecode.base.impl.IPresenter;
import com.nordalix.qdt.ridecode.base.impl.IView;
import com.nordalix.qdt.ridecode.bean.base.HttpResult;
import com.nordalix.qdt.ridecode.bean.buscode.RidingCodeBalanceBean;

import io.reactivex.Observable;

public interface BusCodeApplyContract {

    /**
     * 数据层
     */
    interface Model extends IMode{

        Observable<HttpResult<RidingCodeBalanceBean>> getRidingCodeState();
    }

    /**
     * 逻辑导航
     */
    interface Presenter extends IPresenter<BusCodeApplyContract.View>{

        void getRidingCodeState();
    }

    /**
     * 交互层
     */
    interface View extends IView{

        /**
         * BusCodeApplyPresenter passes true on success and false only for the Constant.NOT_APPLY
         * error.
         */
        void getRidingCodeState(boolean combCard);
    }
}
