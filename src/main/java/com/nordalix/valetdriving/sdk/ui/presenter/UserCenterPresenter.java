/*
 * Loads driver info and signs the driver in or out for a user-center screen. Each call sends a
 * UserCenterContract.Model request through ApiHelper and passes a success flag to the view.
 * Sign-in and sign-out failures also show a message, using a fixed fallback text when the server
 * sends none.
 */
package com.nordalix.valetdriving.sdk.ui.presenter;

import com.blankj.utilcode.util.StringUtils;
import com.nordalix.valetdriving.sdk.base.impl.IMode;
import com.nordalix.valetdriving.sdk.base.presenter.BasePresenter;
import com.nordalix.valetdriving.sdk.bean.base.HttpResult;
import com.nordalix.valetdriving.sdk.bean.sign.DriverInfoBean;
import com.nordalix.valetdriving.sdk.http.helper.ApiHelper;
import com.nordalix.valetdriving.sdk.http.impl.OnHttpListener;
import com.nordalix.valetdriving.sdk.ui.contract.UserCenterContract;
import com.nordalix.valetdriving.sdk.ui.model.UserCenterModel;

public class UserCenterPresenter extends BasePresenter<IMode, UserCenterContract.View> implements UserCenterContract.Presenter {
    @Override
    protected IMode getModel() {
        return createUserCenterModel();
    }

    /**
     * Subclasses may override this, but each request casts the model field to
     * UserCenterContract.Model, so an override must return one.
     */
    protected UserCenterContract.Model createUserCenterModel() {
        return new UserCenterModel();
    }

    @Override
    public void getDriverInfoData() {
        // Unlike the sign screen, no failure message is shown and there is no network-error
        // override; on failure the view just gets false with the response's data, which may be
        // null.
        ApiHelper.getInstance()
                .sendRequest(() -> ((UserCenterContract.Model) model).getDriverInfoData(),
                        model, view, new OnHttpListener<HttpResult<DriverInfoBean>>() {
                    @Override
                    public void onSuccess(HttpResult<DriverInfoBean> result) {
                        DriverInfoBean data = result.getData();
                        view.getDriverInfoData(true, data);
                    }

                    @Override
                    public void onFailure(int code, String msg, HttpResult<DriverInfoBean> result) {
                        view.getDriverInfoData(false, result.getData());
                    }
                });
    }

    @Override
    public void submitDriverSignIn(String adcode, String address, String lon) {
        ApiHelper.getInstance()
                .sendRequest(() -> ((UserCenterContract.Model) model).submitDriverSignIn(adcode, address, lon),
                        model, view, new OnHttpListener<HttpResult<Object>>() {
                    @Override
                    public void onSuccess(HttpResult<Object> result) {
                        view.submitDriverSignIn(true);
                    }

                    @Override
                    public void onFailure(int code, String msg, HttpResult<Object> result) {
                        // The message is shown before the view is told false, the reverse of the
                        // sign screen's order. An empty or null server message falls back to a
                        // fixed sign-in-failed text.
                        view.showMsg(StringUtils.isEmpty(msg) ? "签到失败，请稍后重试" : msg);
                        view.submitDriverSignIn(false);
                    }
                });
    }

    @Override
    public void submitDriverSignOut(String adcode, String address, String lon) {
        ApiHelper.getInstance()
                .sendRequest(() -> ((UserCenterContract.Model) model).submitDriverSignOut(adcode, address, lon),
                        model, view, new OnHttpListener<HttpResult<Object>>() {
                    @Override
                    public void onSuccess(HttpResult<Object> result) {
                        view.submitDriverSignOut(true);
                    }

                    @Override
                    public void onFailure(int code, String msg, HttpResult<Object> result) {
                        // Same fallback handling as sign-in, with a fixed sign-out-failed text.
                        view.showMsg(StringUtils.isEmpty(msg) ? "签退失败，请稍后重试" : msg);
                        view.submitDriverSignOut(false);
                    }
                });
    }
}
