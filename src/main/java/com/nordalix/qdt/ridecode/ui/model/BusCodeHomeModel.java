/*
 * Wraps the two home-screen server calls, riding code and balance, as Observables for
 * BusCodeHomePresenter.
 */
package com.nordalix.qdt.ridecode.ui.model;

import com.nordalix.qdt.ridecode.base.presenter.BaseModel;
import com.nordalix.qdt.ridecode.bean.base.HttpResult;
import com.nordalix.qdt.ridecode.bean.buscode.RidingCodeBalanceBean;
import com.nordalix.qdt.ridecode.bean.buscode.RidingCodeBean;
import com.nordalix.qdt.ridecode.ui.contract.BusCodeHomeContract;

import io.reactivex.Observable;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class BusCodeHomeModel extends BaseModel implements BusCodeHomeContract.Model {

    @Override
    public Observable<HttpResult<RidingCodeBean>> getRidingCode() {
        // Both calls send an empty body marked as application/json, so no request data is carried
        // and each response depends only on what the ApiHelper service adds itself.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), "");
        return getApiHelper().getApiService().getRidingCode(requestBody);
    }

    @Override
    public Observable<HttpResult<RidingCodeBalanceBean>> getRidingCodeBalance() {
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), "");
        return getApiHelper().getApiService().getRidingCodeBalance(requestBody);
    }
}
