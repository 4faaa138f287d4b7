/*
 * Builds the account login request. The phone and password go into a JSON object with a fixed
 * loginType, and the api service's Observable is returned to the caller.
 */
package com.nordalix.buscode.sdk.ui.model;

import com.nordalix.buscode.sdk.base.presenter.BaseModel;
import com.nordalix.buscode.sdk.bean.base.HttpResult;
import com.nordalix.buscode.sdk.http.helper.RequestParamGenerate;
import com.nordalix.buscode.sdk.ui.contract.LoginContract;

import io.reactivex.Observable;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginModel extends BaseModel implements LoginContract.Model {

    @Override
    public Observable<HttpResult<Object>> login(String phone, String pwd) {
        JSONObject object = new JSONObject();
        try {
            object.put("loginType", "account");
            // Input is sent as entered
            object.put("mobile", phone);
            object.put("password", pwd);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // This uses generateParams rather than the generatePostParams call the other models use.
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), RequestParamGenerate.generateParams(object));
        // login receives a full address string as its first argument, alongside the body.
        return getApiHelper().getApiService().login("https://uc.login-service.example/api/login/", body);
    }
}
