/*
 * Checks whether the user already has a riding code. It runs the model's state request through
 * ApiHelper and maps the outcome onto the view's single boolean callback.
 */
package com.nordalix.qdt.ridecode.ui.presenter;

import com.nordalix.qdt.ridecode.base.impl.IMode;
import com.nordalix.qdt.ridecode.base.presenter.BasePresenter;
import com.nordalix.qdt.ridecode.bean.base.HttpResult;
import com.nordalix.qdt.ridecode.bean.buscode.RidingCodeBalanceBean;
import com.nordalix.qdt.ridecode.constant.Constant;
import com.nordalix.qdt.ridecode.http.helper.ApiHelper;
import com.nordalix.qdt.ridecode.http.impl.OnHttpListener;
import com.nordalix.qdt.ridecode.ui.contract.BusCodeApplyContract;
import com.nordalix.qdt.ridecode.ui.model.BusCodeApplyModel;

public class BusCodeApplyPresenter extends BasePresenter<BusCodeApplyContract.View> implements BusCodeApplyContract.Presenter {

    @Override
    protected IMode getModel() {
        // Each call builds a fresh model through createModel, which a subclass can override to
        // supply another Model implementation.
        return createModel();
    }

    protected BusCodeApplyContract.Model createModel() {
        return new BusCodeApplyModel();
    }

    @Override
    public void getRidingCodeState() {
        ApiHelper.getInstance().sendRequest(() -> ((BusCodeApplyContract.Model) mModel).getRidingCodeState(), mModel, mView, new OnHttpListener<HttpResult<RidingCodeBalanceBean>>() {
            @Override
            public void onSuccess(HttpResult<RidingCodeBalanceBean> result) {
                mView.getRidingCodeState(true);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, HttpResult<RidingCodeBalanceBean> httpResult) {
                // Only Constant.NOT_APPLY reaches the view, as false. Any other error code shows
                // errorMsg and leaves the view's state callback uncalled.
                if(errorCode == Constant.NOT_APPLY){
                    mView.getRidingCodeState(false);
                } else {
                    mView.showMsg(errorMsg);
                }
            }
        });
    }
}
