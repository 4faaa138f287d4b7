/*
 * Builds the JSON request bodies for the ad-cleaner home screen's server calls and returns them as
 * RxJava Observables for the presenter to subscribe to. Each method fills a JSONObject, passes it
 * through RequestParamGenerate.generateParams, and wraps the resulting string as an
 * application/json RequestBody. Price listing and payment share the vip endpoint and are told
 * apart only by the opType field. User info and login each use their own endpoint. The only state
 * read is the "sourceId" preference through ADCleanerSdk.mContext, so that context must be set
 * before any of these methods is called.
 */
package com.nordalix.adclean.sdk.ui.model;

import android.os.Build;

import com.blankj.utilcode.util.AppUtils;
import com.nordalix.adclean.sdk.base.presenter.BaseModel;
import com.nordalix.adclean.sdk.bean.base.HttpResult;
import com.nordalix.adclean.sdk.core.ADCleanerSdk;
import com.nordalix.adclean.sdk.http.helper.RequestParamGenerate;
import com.nordalix.adclean.sdk.ui.contract.ADCleanerHomeContract;
import com.nordalix.adclean.sdk.util.PreferencesUtils;

import io.reactivex.Observable;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class ADCleanerHomeModel extends BaseModel implements ADCleanerHomeContract.Model {
    @Override
    public Observable<HttpResult<Object>> getPriceList() {
        JSONObject object = new JSONObject();

        try {
            object.put("opType", "listPrice");
            // The "sourceId" preference falls back to "1" when nothing is stored, so a fresh
            // install still sends a source id.
            object.put("sourceId", PreferencesUtils.getStringValue(ADCleanerSdk.mContext, "sourceId", "1"));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody body = RequestBody.create(MediaType.parse("application/json"), RequestParamGenerate.generateParams(object));
        // This is the same vip call that orderPay uses; the server tells the two requests apart by
        // opType ("listPrice" here, "pay" there).
        return getApiHelper().getApiService().vip(body);
    }

    @Override
    public Observable<HttpResult<Object>> orderPay(String payMode, String priceId) {
        JSONObject object = new JSONObject();

        try {
            object.put("opType", "pay");
            object.put("payMode", payMode);
            // No coupon is applied: the empty string is always sent.
            object.put("couponCode", "");
            // The caller takes priceId from an entry returned by getPriceList.
            object.put("priceId", priceId);
            object.put("sourceId", PreferencesUtils.getStringValue(ADCleanerSdk.mContext, "sourceId", "1"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), RequestParamGenerate.generateParams(object));
        return getApiHelper().getApiService().vip(body);
    }

    @Override
    public Observable<HttpResult<Object>> getUserInfo() {
        JSONObject object = new JSONObject();

        try {
            object.put("brand", android.os.Build.BRAND);
            object.put("model", android.os.Build.MODEL);
            // deviceId and deviceName are sent as empty strings, so only brand and model identify
            // the device.
            object.put("deviceId", "");
            object.put("deviceName", "");
            // osVersion carries the constant "android" rather than the Android release number.
            object.put("osVersion", "android");
            object.put("appVersion", AppUtils.getAppVersionName());
            object.put("appCode", AppUtils.getAppVersionCode());
            // exchange is always false for this request.
            object.put("exchange", false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), RequestParamGenerate.generateParams(object));
        // This is sent to its own getUserInfo endpoint, unlike the vip calls above.
        return getApiHelper().getApiService().getUserInfo(body);
    }

    @Override
    public Observable<HttpResult<Object>> login() {
        JSONObject object = new JSONObject();

        try {
            // The request uses the "account" login type with fixed mobile and password values.
            object.put("loginType", "account");
            object.put("mobile", "10000000000");
            object.put("password", "PASSWORD_PLACEHOLDER");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), RequestParamGenerate.generateParams(object));
        return getApiHelper().getApiService().login(body);
    }
}
