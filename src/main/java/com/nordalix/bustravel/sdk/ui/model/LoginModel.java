/*
 * Builds the account login request. It puts the login type and account fields into a JSON object,
 * passes it through RequestParamGenerate, wraps the result as an application/json body, and sends
 * it to the login address given in the call.
 */
package com.nordalix.bustravel.sdk.ui.model;

import com.nordalix.bustravel.sdk.base.presenter.BaseModel;
import com.nordalix.bustravel.sdk.bean.base.HttpResult;
import com.nordalix.bustravel.sdk.http.helper.RequestParamGenerate;
import com.nordalix.bustravel.sdk.ui.contract.LoginContract;

import io.reactivex.Observable;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录Model
 */
public class LoginModel extends BaseModel implements LoginContract.Model {

    /**
     * 登录
     *
     * @return
     */
    @Override
    public Observable<HttpResult<Object>> login() {
        JSONObject params = new JSONObject();
        try {
            params.put("loginType", "account");
            params.put("mobile", "13800000000");
            params.put("password", "PASSWORD_PLACEHOLDER");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), RequestParamGenerate.generateParams(params));
        return getApiHelper().getApiService().login("https://uc.example/api/login/", body);
    }
}
