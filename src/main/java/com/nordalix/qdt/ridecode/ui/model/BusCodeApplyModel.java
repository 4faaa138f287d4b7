/*
 * Requests the riding code state by sending an empty JSON-typed body to the same balance endpoint
 * that BusCodeHomeModel uses. The presenter judges the state from whether that call succeeds.
 */
package com.nordalix.qdt.ridecode.ui.model;

import com.nordalix.qdt.ridecode.base.presenter.BaseModel;
import com.nordalix.qdt.ridecode.bean.base.HttpResult;
import com.nordalix.qdt.ridecode.bean.buscode.RidingCodeBalanceBean;
import com.nordalix.qdt.ridecode.ui.contract.BusCodeApplyContract;

import io.reactivex.Observable;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class BusCodeApplyModel extends BaseModel implements BusCodeApplyContract.Model {

    @Override
    public Observable<HttpResult<RidingCodeBalanceBean>> getRidingCodeState() {
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), "");
        return getApiHelper().getApiService().getRidingCodeBalance(requestBody);
    }
}
