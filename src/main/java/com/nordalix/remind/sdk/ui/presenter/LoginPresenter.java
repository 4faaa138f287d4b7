/*
 * Runs the login call and turns its result into an access token. The request is sent through
 * ApiHelper with the model, the view and a listener. On success, the response data is turned into
 * a string, decrypted by ResponseResultHelper and parsed as JSON. The "access_token" value is then
 * stored in the static Constant.ACCESS_TOKEN before the view receives it.
 */
package com.nordalix.remind.sdk.ui.presenter;

import com.nordalix.remind.sdk.base.impl.IMode;
import com.nordalix.remind.sdk.base.presenter.BasePresenter;
import com.nordalix.remind.sdk.bean.base.HttpResult;
import com.nordalix.remind.sdk.constant.Constant;
import com.nordalix.remind.sdk.http.helper.ApiHelper;
import com.nordalix.remind.sdk.http.helper.ResponseResultHelper;
import com.nordalix.remind.sdk.http.impl.OnHttpListener;
import com.nordalix.remind.sdk.ui.contract.LoginContract;
import com.nordalix.remind.sdk.ui.model.LoginModel;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginPresenter extends BasePresenter<IMode, LoginContract.View> implements LoginContract.Presenter {
    @Override
    protected IMode getModel() {
        return createModel();
    }

    /**
     * The one place that picks the concrete model; login casts the inherited model field to
     * LoginContract.Model.
     */
    protected LoginContract.Model createModel() {
        return new LoginModel();
    }

    @Override
    public void login() {
        // The model call is wrapped in a lambda, so ApiHelper decides when login() actually runs.
        ApiHelper.getInstance().sendRequest(() -> ((LoginContract.Model)model).login(), model, view, new OnHttpListener<HttpResult<Object>>() {
            @Override
            public void onSuccess(HttpResult<Object> data) {
                // A null data field ends the callback with no token stored and no view call.
                if (data.getData() != null) {
                    String response = data.getData().toString();
                    String result = ResponseResultHelper.decryptResponseResult(response);
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // optString yields an empty string when the key is absent, so a response
                        // without a token stores and reports "".
                        String access_token = jsonObject.optString("access_token");
                        // The token is kept in a static field before the view is told, so code
                        // that reads Constant.ACCESS_TOKEN from the view callback already sees it.
                        Constant.ACCESS_TOKEN = access_token;
                        view.login(access_token);
                    } catch (JSONException e) {
                        // If the decrypted text is not valid JSON, the trace is printed and
                        // neither the token nor the view is updated.
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg, HttpResult<Object> data) {

            }
        });
    }
}
