/*
 * Supplies the requests for the ride-code home screen: code info, WeChat contract info, the shared
 * on/off state endpoint and the config. Each method builds an application/json RequestBody through
 * RequestParamGenerate and returns the api service's Observable, leaving the request handling to
 * the presenter.
 */
package com.nordalix.buscode.sdk.ui.model;

import com.nordalix.buscode.sdk.base.presenter.BaseModel;
import com.nordalix.buscode.sdk.bean.base.HttpResult;
import com.nordalix.buscode.sdk.bean.buscode.BusCodeBean;
import com.nordalix.buscode.sdk.bean.buscode.WechatContractBean;
import com.nordalix.buscode.sdk.http.helper.RequestParamGenerate;
import com.nordalix.buscode.sdk.ui.contract.BusCodeHomeContract;

import io.reactivex.Observable;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class BusCodeHomeModel extends BaseModel implements BusCodeHomeContract.Model {
    @Override
    public Observable<HttpResult<BusCodeBean>> getBusCodeInfo() {
        // This call has no parameters of its own, so generatePostParams gets null, as in the other
        // reads here.
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), RequestParamGenerate.generatePostParams(null));
        return getApiHelper().getApiService().getBusCodeInfo(body);
    }

    @Override
    public Observable<HttpResult<WechatContractBean>> getWechatContractInfo() {
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), RequestParamGenerate.generatePostParams(null));
        return getApiHelper().getApiService().getWechatContractInfo(body);
    }

    @Override
    public Observable<HttpResult<Object>> setBusCodeState(boolean value) {
        // This is the same body as the apply model's write call: one open flag. A JSONException is
        // only printed, so the request is still built.
        JSONObject object = new JSONObject();
        try {
            object.put("open", value);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody body = RequestBody.create(MediaType.parse("application/json"), RequestParamGenerate.generatePostParams(object));
        return getApiHelper().getApiService().getBusCodeSate(body);
    }

    @Override
    public Observable<HttpResult<Object>> getBusCodeState() {
        // The state is read by posting an empty parameter set to getBusCodeSate, the endpoint the
        // write above also uses. Only the body differs from setBusCodeState.
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), RequestParamGenerate.generatePostParams(null));
        return getApiHelper().getApiService().getBusCodeSate(body);
    }

    @Override
    public Observable<HttpResult<Object>> getBusCodeConfig() {
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), RequestParamGenerate.generatePostParams(null));
        return getApiHelper().getApiService().getBusCodeConfig(body);
    }
}
