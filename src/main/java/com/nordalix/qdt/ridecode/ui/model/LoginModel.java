/*
 * Builds the account login request. The mobile and password go into a JSON object with loginType
 * set to account, and RequestParamGenerate turns that object into the body string.
 */
package com.nordalix.qdt.ridecode.ui.model;

import com.nordalix.qdt.ridecode.base.presenter.BaseModel;
import com.nordalix.qdt.ridecode.bean.base.HttpResult;
import com.nordalix.qdt.ridecode.http.helper.RequestParamGenerate;
import com.nordalix.qdt.ridecode.ui.contract.LoginContract;

import io.reactivex.Observable;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginModel extends BaseModel implements LoginContract.Model {

    @Override
    public Observable<HttpResult<Object>> login(String mobile, String password) {
        JSONObject params = new JSONObject();

        try {
            params.put("loginType", "account");
            params.put("mobile", mobile);
            params.put("password", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), RequestParamGenerate.generateParams(params));

        // The login address is passed explicitly as the first argument of the service call.
        return getApiHelper().getApiService().login("https://uc.transit.example/api/login/", requestBody);
    }
}
