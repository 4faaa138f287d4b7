/*
 * Logs in with mobile and password through ApiHelper, then takes the access token from the
 * response. ResponseResultHelper decrypts the response data, which is parsed as JSON. Its
 * access_token is stored in the static Constant.ACCESS_LOGIN_TOKEN before the view receives it.
 */
package com.nordalix.qdt.ridecode.ui.presenter;

import com.nordalix.qdt.ridecode.base.impl.IMode;
import com.nordalix.qdt.ridecode.base.presenter.BasePresenter;
import com.nordalix.qdt.ridecode.bean.base.HttpResult;
import com.nordalix.qdt.ridecode.constant.Constant;
import com.nordalix.qdt.ridecode.http.helper.ApiHelper;
import com.nordalix.qdt.ridecode.http.helper.ResponseResultHelper;
import com.nordalix.qdt.ridecode.http.impl.OnHttpListener;
import com.nordalix.qdt.ridecode.ui.contract.LoginContract;
import com.nordalix.qdt.ridecode.ui.model.LoginModel;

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
    public void login(String mobile, String password) {
        ApiHelper.getInstance().sendRequest(() -> ((LoginContract.Model) mModel).login(mobile, password), mModel, mView, new OnHttpListener<HttpResult<Object>>() {
            @Override
            public void onSuccess(HttpResult<Object> result) {
                // With null data, or data that does not parse as JSON, the view's login callback
                // is never made. A missing access_token field yields an empty string through
                // optString.
                if (result.getData() != null) {
                    String response = ResponseResultHelper.decryptResponseResult(result.getData().toString());
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String token = jsonObject.optString("access_token");
                        // Stored before the view is notified, so code run from the view callback
                        // already sees the new token in Constant.
                        Constant.ACCESS_LOGIN_TOKEN = token;
                        mView.login(token);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, HttpResult<Object> httpResult) {

            }
        });
    }
}
