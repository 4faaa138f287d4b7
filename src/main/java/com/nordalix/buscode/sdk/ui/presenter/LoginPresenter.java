/*
 * Presenter for login: it sends the access token and mobile through the model, decrypts the
 * returned data with ResponseResultHelper and parses it as JSON. It then stores the access_token
 * from that JSON in the static Constant.ACCESS_TOKEN before passing it to the view.
 */
package com.nordalix.buscode.sdk.ui.presenter;

import com.nordalix.buscode.sdk.base.impl.IMode;
import com.nordalix.buscode.sdk.base.presenter.BasePresenter;
import com.nordalix.buscode.sdk.bean.base.HttpResult;
import com.nordalix.buscode.sdk.constant.Constant;
import com.nordalix.buscode.sdk.http.helper.ApiHelper;
import com.nordalix.buscode.sdk.http.helper.ResponseResultHelper;
import com.nordalix.buscode.sdk.http.impl.OnHttpListener;
import com.nordalix.buscode.sdk.ui.contract.LoginContract;
import com.nordalix.buscode.sdk.ui.model.LoginModel;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginPresenter extends BasePresenter<LoginContract.Model, LoginContract.View> implements LoginContract.Presenter {
    @Override
    protected IMode getModel() {
        return createModel();
    }
    protected LoginContract.Model createModel() {
        return new LoginModel();
    }
    @Override
    public void login(String accessToken, String mobile) {
        ApiHelper.getInstance().sendRequest(
                () -> model.login(accessToken,mobile),
                model, view,
                new OnHttpListener<HttpResult<Object>>() {
                    @Override
                    public void onSuccess(HttpResult<Object> result) {
                        // With null data nothing happens, and the view gets no login call.
                        if(result.getData() != null){
                            String object = ResponseResultHelper.decryptResponseResult(result.getData().toString());
                            try {
                                JSONObject jsonObject=new JSONObject(object);
                                // optString returns an empty string when the key is absent, so a
                                // response without access_token still overwrites the stored token
                                // with an empty value.
                                String access_token = jsonObject.optString("access_token");
                                Constant.ACCESS_TOKEN = access_token;
                                view.login(access_token);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    @Override
                    public void onFailure(int errCode, String message, HttpResult<Object> result) {
                    }
                }
        );
    }
}
