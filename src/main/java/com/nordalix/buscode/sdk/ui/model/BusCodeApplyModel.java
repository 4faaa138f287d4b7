/*
 * Builds the network calls behind the ride-code apply screen. Each method wraps its parameters in
 * an application/json RequestBody and returns the Observable from the api service reached through
 * getApiHelper(). Writing and reading the state both use the getBusCodeSate endpoint and differ
 * only in the body.
 */
package com.nordalix.buscode.sdk.ui.model;

import com.nordalix.buscode.sdk.base.presenter.BaseModel;
import com.nordalix.buscode.sdk.bean.base.HttpResult;
import com.nordalix.buscode.sdk.http.helper.RequestParamGenerate;
import com.nordalix.buscode.sdk.ui.contract.BusCodeApplyContract;

import io.reactivex.Observable;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class BusCodeApplyModel extends BaseModel implements BusCodeApplyContract.Model {

    @Override
    public Observable<HttpResult<Object>> setBusCodeState(boolean value) {
        // The body for the write call holds a single open flag. A JSONException here is only
        // printed, so the request is still built from whatever the object holds.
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
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), RequestParamGenerate.generatePostParams(null));
        return getApiHelper().getApiService().getBusCodeSate(body);
    }

    @Override
    public Observable<HttpResult<Object>> getBusCodeConfig() {
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), RequestParamGenerate.generatePostParams(null));
        return getApiHelper().getApiService().getBusCodeConfig(body);
    }
}
