/*
 * Drives the ride-code apply screen: each public method runs a model request through
 * ApiHelper.sendRequest and turns the reply into a view callback. Successful replies carry untyped
 * data, which is reserialized with Gson and reread as a JSONObject to pull out flags. Failures and
 * parse errors fall back to fixed values, so the view still gets a state when the reply cannot be
 * used. Config replies also write the agreement address into a static field of
 * BusCodeApplyActivity, shared by every instance.
 */
package com.nordalix.buscode.sdk.ui.presenter;

import com.blankj.utilcode.util.StringUtils;
import com.google.gson.Gson;
import com.nordalix.buscode.sdk.base.impl.IMode;
import com.nordalix.buscode.sdk.base.presenter.BasePresenter;
import com.nordalix.buscode.sdk.bean.base.HttpResult;
import com.nordalix.buscode.sdk.http.helper.ApiHelper;
import com.nordalix.buscode.sdk.http.impl.OnHttpListener;
import com.nordalix.buscode.sdk.ui.activity.buscode.BusCodeApplyActivity;
import com.nordalix.buscode.sdk.ui.contract.BusCodeApplyContract;
import com.nordalix.buscode.sdk.ui.model.BusCodeApplyModel;
import com.nordalix.buscode.sdk.util.BaseParser;

import org.json.JSONException;
import org.json.JSONObject;

public class BusCodeApplyPresenter extends BasePresenter<BusCodeApplyContract.Model, BusCodeApplyContract.View> implements BusCodeApplyContract.Presenter {
    @Override
    protected IMode getModel() {
        return createModel();
    }

    /**
     * This is the model factory. A subclass can override it to supply another Contract.Model,
     * since getModel delegates here.
     */
    protected BusCodeApplyContract.Model createModel() {
        return new BusCodeApplyModel();
    }

    @Override
    public void setBusCodeState(boolean value) {
        ApiHelper.getInstance().sendRequest(() -> model.setBusCodeState(value), model, view, new OnHttpListener<HttpResult<Object>>() {
            @Override
            public void onSuccess(HttpResult<Object> result) {

                // This defaults to true, so a reply without data still reports the code as
                // available.
                boolean available = true;
                try {
                    if (result.getData() != null && !StringUtils.isEmpty(result.getData().toString())) {
                        // The data arrives as a generic Object, so Gson turns it back into JSON
                        // text before org.json can read it.
                        String jsonData = new Gson().toJson(result.getData());

                        JSONObject object = new JSONObject(jsonData);
                        available = BaseParser.parseBoolean(true, object.optString("available"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // This runs after the try, so the success flag and the server code reach the view
                // even when parsing failed.
                view.setBusCodeState(result.getCode(), true, available);
            }

            @Override
            public void onFailure(int code, String msg, HttpResult<Object> result) {

                view.showMsg(msg);
                // On failure, the listener's code is passed on with success false and availability
                // fixed at true.
                view.setBusCodeState(code, false, true);
            }
        });
    }

    @Override
    public void getBusCodeState() {
        ApiHelper.getInstance().sendRequest(() -> model.getBusCodeState(), model, view, new OnHttpListener<HttpResult<Object>>() {
            @Override
            public void onSuccess(HttpResult<Object> result) {

                try {
                    // When the data is null or its string form is empty, no view callback runs for
                    // this request.
                    if (result.getData() != null && !StringUtils.isEmpty(result.getData().toString())) {
                        String jsonData = new Gson().toJson(result.getData());

                        JSONObject object = new JSONObject(jsonData);
                        // opened is parsed with false and available with true as the leading
                        // argument, the same pair the exception and failure paths below report.
                        boolean opened = BaseParser.parseBoolean(false, object.optString("opened"));
                        boolean available = BaseParser.parseBoolean(true, object.optString("available"));
                        view.getBusCodeState(opened, available);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    view.getBusCodeState(false, true);
                }
            }

            @Override
            public void onFailure(int code, String msg, HttpResult<Object> result) {

                view.getBusCodeState(false, true);
            }
        });
    }

    @Override
    public void getBusCodeConfig() {
        ApiHelper.getInstance().sendRequest(() -> model.getBusCodeConfig(), model, view, new OnHttpListener<HttpResult<Object>>() {
            @Override
            public void onSuccess(HttpResult<Object> result) {

                try {
                    if (result.getData() != null && !StringUtils.isEmpty(result.getData().toString())) {
                        String jsonData = new Gson().toJson(result.getData());

                        JSONObject object = new JSONObject(jsonData);
                        boolean allowNew = BaseParser.parseBoolean(true, object.optString("allowNew"));

                        String agreementUseUrl = object.optString("rideCodeAgreement");
                        if (!StringUtils.isEmpty(agreementUseUrl)) {
                            // The value is stored only when non-empty, so a blank value keeps
                            // whatever address the static field already held.
                            BusCodeApplyActivity.AGREEMENT_USE_URL = agreementUseUrl;
                        }

                        view.getBusCodeConfig(allowNew);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    view.getBusCodeConfig(true);
                }
            }

            @Override
            public void onFailure(int code, String msg, HttpResult<Object> result) {

                // A failure allows new applications, matching the value passed when allowNew is
                // parsed.
                view.getBusCodeConfig(true);
            }
        });
    }
}
