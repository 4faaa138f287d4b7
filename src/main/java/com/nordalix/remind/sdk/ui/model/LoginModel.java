/*
 * Builds a fixed account login request and returns the login call as an Observable for a presenter
 * to subscribe to. The body fields are set here rather than passed in, and the login URL is handed
 * to the api service with each call.
 */
package com.nordalix.remind.sdk.ui.model;

import com.nordalix.remind.sdk.base.presenter.BaseModel;
import com.nordalix.remind.sdk.bean.base.HttpResult;
import com.nordalix.remind.sdk.http.helper.RequestParamGenerate;
import com.nordalix.remind.sdk.ui.contract.LoginContract;

import io.reactivex.Observable;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginModel extends BaseModel implements LoginContract.Model {
    @Override
    public Observable<HttpResult<Object>> login() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("loginType","account");
            jsonObject.put("mobile","13800000000");
            jsonObject.put("password","PASSWORD_PLACEHOLDER");
        } catch (JSONException e) {
            // If any put fails, the trace is printed and the body is built from whatever fields
            // were already set.
            e.printStackTrace();
        }
        // Unlike the signed calls in the other models, the JSON goes through
        // RequestParamGenerate.generateParams first, and its output becomes the application/json
        // body.
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), RequestParamGenerate.generateParams(jsonObject));
        return getApiHelper().getApiService().login("https://uc.service.example/api/login/", body);
    }
}
