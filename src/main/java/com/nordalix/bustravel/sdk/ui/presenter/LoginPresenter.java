/*
 * Fetches an access token by sending the login request through ApiHelper, decrypting the returned
 * data with ResponseResultHelper and parsing it as JSON. The access_token value is stored in the
 * shared Constant.ACCESS_TOKEN field and then passed to the view.
 */
package com.nordalix.bustravel.sdk.ui.presenter;

import com.nordalix.bustravel.sdk.base.impl.IMode;
import com.nordalix.bustravel.sdk.base.presenter.BasePresenter;
import com.nordalix.bustravel.sdk.bean.base.HttpResult;
import com.nordalix.bustravel.sdk.constant.Constant;
import com.nordalix.bustravel.sdk.http.helper.ApiHelper;
import com.nordalix.bustravel.sdk.http.helper.ResponseResultHelper;
import com.nordalix.bustravel.sdk.http.impl.OnHttpListener;
import com.nordalix.bustravel.sdk.ui.contract.LoginContract;
import com.nordalix.bustravel.sdk.ui.model.LoginModel;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginPresenter extends BasePresenter<LoginContract.View> implements LoginContract.Presenter {

    @Override
    protected IMode getModel() {
        return createModel();
    }

    protected LoginContract.Model createModel() {
        return new LoginModel();
    }

    @Override
    public void login() {
        ApiHelper.getInstance().sendRequest(() -> ((LoginContract.Model) mModel).login(), mModel, mView, new OnHttpListener<HttpResult<Object>>() {
            @Override
            public void onSuccess(HttpResult<Object> httpResult) {
                // Null data, a JSON parse error and any failure response all end without calling
                // the view, so the view only hears about a successful parse.
                if (httpResult.getData() != null) {
                    String data = ResponseResultHelper.decryptResponseResult(httpResult.getData().toString());
                    try {
                        JSONObject object = new JSONObject(data);
                        // optString does not throw on a missing key, so a response without
                        // access_token still reaches the view.
                        String accessToken = object.optString("access_token");
                        // Written before notifying the view, so code run from the view's callback
                        // already sees the new token.
                        Constant.ACCESS_TOKEN = accessToken;
                        mView.login(accessToken);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg, HttpResult<Object> httpResult) {
            }
        });
    }
}
