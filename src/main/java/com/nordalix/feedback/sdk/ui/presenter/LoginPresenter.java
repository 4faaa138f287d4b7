/*
 * Sends the login request through ApiHelper with the login model and, on success, decrypts the
 * response data, reads its access_token, stores it in the shared Constant.ACCESS_TOKEN and passes
 * it to the view. A failed request leaves the view uncalled.
 */
package com.nordalix.feedback.sdk.ui.presenter;

import com.nordalix.feedback.sdk.base.impl.IMode;
import com.nordalix.feedback.sdk.base.presenter.BasePresenter;
import com.nordalix.feedback.sdk.bean.base.HttpResult;
import com.nordalix.feedback.sdk.constant.Constant;
import com.nordalix.feedback.sdk.http.helper.ApiHelper;
import com.nordalix.feedback.sdk.http.helper.ResponseResultHelper;
import com.nordalix.feedback.sdk.http.impl.OnHttpListener;
import com.nordalix.feedback.sdk.ui.contract.LoginContract;
import com.nordalix.feedback.sdk.ui.model.LoginModel;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginPresenter extends BasePresenter<IMode, LoginContract.View> implements LoginContract.Presenter {

    @Override
    protected IMode createModel() {
        return createLoginModel();
    }

    /**
     * Protected factory behind createModel; the login lambda casts model to LoginContract.Model,
     * the type this returns.
     */
    protected LoginContract.Model createLoginModel() {
        return new LoginModel();
    }

    @Override
    public void login() {
        ApiHelper.getInstance().sendRequest(() -> ((LoginContract.Model) model).login(), model, view, new OnHttpListener<HttpResult<Object>>() {
            @Override
            public void onSuccess(HttpResult<Object> result) {
                if (result.getData() != null) {
                    // The data is turned into a string and decrypted before JSON parsing; null
                    // data skips all of it, so no token is stored.
                    String decryptedResult = ResponseResultHelper.decryptResponseResult(result.getData().toString());
                    try {
                        // optString does not throw on a missing key; it yields its default, which
                        // is still stored and sent to the view.
                        String token = new JSONObject(decryptedResult).optString("access_token");
                        Constant.ACCESS_TOKEN = token;
                        view.login(token);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, String errorMsg, HttpResult<Object> result) {

            }
        });
    }
}
