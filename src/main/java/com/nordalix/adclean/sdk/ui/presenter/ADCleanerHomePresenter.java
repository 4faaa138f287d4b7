/*
 * Connects the home screen's view to ADCleanerHomeModel. Each public method hands a model call to
 * ApiHelper.sendRequest and turns the result into exactly one kind of view callback. A success
 * payload comes in result.getData() as an encrypted string. ResponseResultHelper decrypts it, then
 * the result is parsed with Gson or org.json. The price-list and user-info paths report failure
 * through the same callback with false and null. orderPay branches on payMode. login stores the
 * returned token globally.
 */
package com.nordalix.adclean.sdk.ui.presenter;

import com.blankj.utilcode.util.StringUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nordalix.adclean.sdk.base.presenter.BasePresenter;
import com.nordalix.adclean.sdk.bean.adclean.UserInfoBean;
import com.nordalix.adclean.sdk.bean.adclean.VipPackageBean;
import com.nordalix.adclean.sdk.bean.adclean.WechatPayBean;
import com.nordalix.adclean.sdk.bean.base.HttpResult;
import com.nordalix.adclean.sdk.constant.Constant;
import com.nordalix.adclean.sdk.http.helper.ApiHelper;
import com.nordalix.adclean.sdk.http.helper.ResponseResultHelper;
import com.nordalix.adclean.sdk.http.impl.OnHttpListener;
import com.nordalix.adclean.sdk.ui.contract.ADCleanerHomeContract;
import com.nordalix.adclean.sdk.ui.model.ADCleanerHomeModel;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ADCleanerHomePresenter extends BasePresenter<ADCleanerHomeContract.Model, ADCleanerHomeContract.View> implements ADCleanerHomeContract.Presenter {

    @Override
    protected ADCleanerHomeContract.Model createModel() {
        return new ADCleanerHomeModel();
    }

    @Override
    public void getPriceList() {
        // The request is passed as a lambda so that ApiHelper decides when model.getPriceList() is
        // invoked.
        ApiHelper.getInstance().sendRequest(() -> model.getPriceList(),
                model, view, new OnHttpListener<HttpResult<Object>>() {
                    @Override
                    public void onSuccess(HttpResult<Object> result) {
                        try {
                            if (result.getData() != null) {
                                String responseMsg = result.getData().toString();
                                String decryptedStr = ResponseResultHelper.decryptResponseResult(responseMsg);
                                // A decrypted empty JSON array "[]" is treated as failure, so the
                                // view never receives an empty package list with success=true.
                                if (!StringUtils.isEmpty(decryptedStr) && !"[]".equals(decryptedStr)) {
                                    Gson gson = new Gson();

                                    // An anonymous TypeToken subclass keeps the
                                    // List<VipPackageBean> element type, which erasure would
                                    // otherwise lose, so that Gson builds VipPackageBean objects.
                                    Type listType = new TypeToken<List<VipPackageBean>>() {
                                    }.getType();
                                    List<VipPackageBean> vipPackages = gson.fromJson(decryptedStr, listType);

                                    view.getPriceList(true, vipPackages);
                                } else {
                                    view.getPriceList(false, null);
                                }
                            } else {
                                view.getPriceList(false, null);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            view.getPriceList(false, null);
                        }
                    }

                    @Override
                    public void onFailure(int code, String errMsg, HttpResult<Object> result) {
                        view.showMsg(errMsg);
                        view.getPriceList(false, null);
                    }
                });
    }

    @Override
    public void orderPay(String payMode, String priceId) {
        ApiHelper.getInstance().sendRequest(() -> model.orderPay(payMode, priceId),
                model, view, new OnHttpListener<HttpResult<Object>>() {
                    @Override
                    public void onSuccess(HttpResult<Object> result) {
                        try {
                            if (result.getData() != null) {
                                String responseMsg = result.getData().toString();
                                String decryptedStr = ResponseResultHelper.decryptResponseResult(responseMsg);
                                if (!StringUtils.isEmpty(decryptedStr)) {
                                    // For alipay the decrypted text must be a JSON object, and its
                                    // "payContent" field is passed to the view as the payment
                                    // code. optString returns "" if the field is absent.
                                    if ("alipay".equals(payMode)) {
                                        try {
                                            JSONObject jsonObject = new JSONObject(decryptedStr);
                                            String aliCode = jsonObject.optString("payContent");

                                            view.orderPay(true, payMode, aliCode, null);
                                        } catch (JSONException e) {
                                            // When the alipay payload cannot be parsed, only the
                                            // cancellation message is shown and view.orderPay is
                                            // not called.
                                            e.printStackTrace();
                                            view.showMsg("支付取消");
                                        }
                                    } else if ("wechat".equals(payMode)) {
                                        Gson gson = new Gson();
                                        WechatPayBean wechatPayBean = gson.fromJson(decryptedStr, WechatPayBean.class);
                                        view.orderPay(true, payMode, "", wechatPayBean);
                                    }
                                } else {
                                    view.showMsg("支付取消");
                                    view.orderPay(false, payMode, "", null);
                                }
                            } else {
                                if ("exchange".equals(payMode)) {
                                    view.orderPay(true, payMode, "", null);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            view.orderPay(false, payMode, "", null);
                        }
                    }

                    @Override
                    public void onFailure(int code, String errMsg, HttpResult<Object> result) {
                        view.showMsg(errMsg);
                        view.orderPay(false, payMode, "", null);
                    }

                    @Override
                    public void onTokenInvalid() {
                        // When the token is invalid during payment, user info is fetched again
                        // instead of calling orderPay.
                        ADCleanerHomePresenter.this.getUserInfo();
                    }
                });
    }

    @Override
    public void getUserInfo() {
        ApiHelper.getInstance().sendRequest(() -> model.getUserInfo(),
                true, model, view, new OnHttpListener<HttpResult<Object>>() {
                    @Override
                    public void onSuccess(HttpResult<Object> result) {
                        try {
                            if (result.getData() != null) {
                                String responseMsg = result.getData().toString();
                                String decryptedStr = ResponseResultHelper.decryptResponseResult(responseMsg);
                                if (!StringUtils.isEmpty(decryptedStr)) {
                                    Gson gson = new Gson();

                                    UserInfoBean userInfoBean = gson.fromJson(decryptedStr, UserInfoBean.class);
                                    view.getUserInfo(true, userInfoBean);
                                } else {
                                    view.getUserInfo(false, null);
                                }
                            } else {
                                view.getUserInfo(false, null);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            view.getUserInfo(false, null);
                        }
                    }

                    @Override
                    public void onFailure(int code, String errMsg, HttpResult<Object> result) {
                        // Unlike the other failure handlers, this one shows no error message and
                        // only reports failure to the view.
                        view.getUserInfo(false, null);
                    }

                    @Override
                    public void onTokenInvalid() {
                        // An invalid token here is reported as a failed user-info load, so it does
                        // not loop back into another request.
                        view.getUserInfo(false, null);
                    }
                });
    }

    @Override
    public void login() {
        ApiHelper.getInstance().sendRequest(() -> model.login(),
                model, view, new OnHttpListener<HttpResult<Object>>() {
                    @Override
                    public void onSuccess(HttpResult<Object> result) {
                        if (result.getData() != null) {
                            String responseMsg = result.getData().toString();
                            String decryptedStr = ResponseResultHelper.decryptResponseResult(responseMsg);

                            try {
                                JSONObject jsonObject = new JSONObject(decryptedStr);
                                // The chained assignment stores the token in the static
                                // Constant.ACCESS_TOKEN and passes the same value to the view.
                                // optString yields "" if "access_token" is missing.
                                String accessToken = Constant.ACCESS_TOKEN = jsonObject.optString("access_token");
                                view.login(accessToken);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(int code, String errMsg, HttpResult<Object> result) {
                    }
                });
    }
}
