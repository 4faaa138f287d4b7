/*
 * Builds a login request from fixed field values and returns the API service's Observable for it.
 * The JSON object is passed through RequestParamGenerate.generateParams, and that result is sent
 * as an application/json body to a fixed absolute endpoint instead of a relative path.
 */
package com.nordalix.feedback.sdk.ui.model;

import com.nordalix.feedback.sdk.base.presenter.BaseModel;
import com.nordalix.feedback.sdk.bean.base.HttpResult;
import com.nordalix.feedback.sdk.http.helper.RequestParamGenerate;
import com.nordalix.feedback.sdk.ui.contract.LoginContract;

import io.reactivex.Observable;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginModel extends BaseModel implements LoginContract.Model {

    @Override
    public Observable<HttpResult<Object>> login() {
        // Keys are constant strings, so the JSONException branch only logs.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("loginType", "account");
            jsonObject.put("mobile", "13800000000");
            jsonObject.put("password", "YOUR_PASSWORD");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The body is the generateParams output, not the raw JSON text.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"),
                RequestParamGenerate.generateParams(jsonObject));
        return getApiHelper().getApiService().login("https://uc.example/api/login/", requestBody);
    }
}
