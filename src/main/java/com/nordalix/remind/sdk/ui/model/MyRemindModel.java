/*
 * Supplies every network call the reminder list screen needs, each returned as an Observable for
 * the presenter to subscribe to. The query methods and the guide blindness cancel hand their
 * string arguments straight to the api service. The other three cancels build a signed JSON body.
 * Each one takes the current time in milliseconds, puts the same key/value pairs into a JSONObject
 * and into a plain Map, and signs the Map with SignUtils. It then adds the result to the JSON
 * under "sign" and sends the JSON text as an application/json RequestBody.
 */
package com.nordalix.remind.sdk.ui.model;

import com.nordalix.remind.sdk.base.presenter.BaseModel;
import com.nordalix.remind.sdk.bean.base.HttpResult;
import com.nordalix.remind.sdk.bean.remind.CustomRemindInfoBean;
import com.nordalix.remind.sdk.bean.remind.GuideBlindnessRemindInfoBean;
import com.nordalix.remind.sdk.bean.remind.RemindInfoBean;
import com.nordalix.remind.sdk.bean.remind.RemindInfoBeanList;
import com.nordalix.remind.sdk.ui.contract.MyRemindContract;
import com.nordalix.remind.sdk.util.SignUtils;

import io.reactivex.Observable;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class MyRemindModel extends BaseModel implements MyRemindContract.Model {


    /**
     * The five query methods below add nothing of their own: each returns the api service
     * Observable for the same arguments, in the same order.
     */
    @Override
    public Observable<HttpResult<List<RemindInfoBeanList>>> getCustomRemindListData(String mobile) {
        return getApiHelper().getApiService().getCustomRemindListData(mobile);
    }

    @Override
    public Observable<HttpResult<RemindInfoBean>> getOffRemindInfo(String mobile) {
        return getApiHelper().getApiService().getOffRemindInfo(mobile);
    }

    @Override
    public Observable<HttpResult<RemindInfoBean>> getOnRemindInfo(String mobile) {
        return getApiHelper().getApiService().getOnRemindInfo(mobile);
    }

    @Override
    public Observable<HttpResult<GuideBlindnessRemindInfoBean>> getGuideBlidnessRemindInfo(String mobile) {
        return getApiHelper().getApiService().getGuideBlindnessRemindInfo(mobile);
    }

    /**
     * Both strings go to the api service in the order received, so the caller's argument order
     * decides which value the service treats as mobile and which as citycode.
     */
    @Override
    public Observable<HttpResult<List<CustomRemindInfoBean>>> getCustomRemindInfoByCity(String mobile, String citycode) {
        return getApiHelper().getApiService().getCustomRemindInfoByCity(mobile, citycode);
    }

    /**
     * Signed cancel keyed by clientId; the signature covers exactly clientId and timestamp.
     */
    @Override
    public Observable<HttpResult<Object>> cancelOffRemind(String clientId) {
        // The timestamp is read once and reused in both the JSON and the Map, so the signed value
        // matches the sent one.
        Date date = new Date();
        long timestamp = date.getTime();

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("clientId", clientId);
            // Sent as a decimal string, not a number, so a time of 1234 ms becomes "1234" in both
            // the body and the signed Map.
            jsonObject.put("timestamp", timestamp + "");

            // The signature is computed from this Map alone, so any field added to the JSON but
            // not here is left out of the sign value.
            Map params = new HashMap<>();
            params.put("clientId", clientId);
            params.put("timestamp", timestamp + "");

            String sign = SignUtils.sign(params, "SIGN_KEY_PLACEHOLDER");
            // "sign" is added only after signing, so it is never part of its own input.
            jsonObject.put("sign", sign);
        } catch (JSONException e) {
            // If a put fails, the request still goes out, with only the fields set before the
            // failure and possibly without "sign".
            e.printStackTrace();
        }

        // The body is the plain JSON text with no further encoding step, unlike the login body.
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        return getApiHelper().getApiService().cancelOffRemind(body);
    }

    /**
     * Same signing scheme as cancelOffRemind over clientId and timestamp; only the endpoint
     * differs.
     */
    @Override
    public Observable<HttpResult<Object>> cancelOnRemind(String clientId) {
        Date date = new Date();
        long timestamp = date.getTime();

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("clientId", clientId);
            jsonObject.put("timestamp", timestamp + "");

            Map params = new HashMap<>();
            params.put("clientId", clientId);
            params.put("timestamp", timestamp + "");

            String sign = SignUtils.sign(params, "SIGN_KEY_PLACEHOLDER");
            jsonObject.put("sign", sign);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        return getApiHelper().getApiService().cancelOnRemind(body);
    }

    /**
     * Signs and sends "id" instead of "clientId"; otherwise the same steps as the clientId
     * cancels.
     */
    @Override
    public Observable<HttpResult<Object>> cancelCustomRemind(String id) {
        Date date = new Date();
        long timestamp = date.getTime();

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", id);
            jsonObject.put("timestamp", timestamp + "");

            Map params = new HashMap<>();
            params.put("id", id);
            params.put("timestamp", timestamp + "");

            String sign = SignUtils.sign(params, "SIGN_KEY_PLACEHOLDER");
            jsonObject.put("sign", sign);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        return getApiHelper().getApiService().cancelCustomRemind(body);
    }

    /**
     * Signs all four line fields plus timestamp. The Map and the JSON must list the same five keys
     * for the signature to describe the body.
     */
    @Override
    public Observable<HttpResult<Object>> cancelByLine(String mobile, String citycode, String lineName, String direction) {
        Date date = new Date();
        long timestamp = date.getTime();

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mobile", mobile);
            jsonObject.put("citycode", citycode);
            jsonObject.put("lineName", lineName);
            jsonObject.put("direction", direction);
            jsonObject.put("timestamp", timestamp + "");

            Map params = new HashMap<>();
            params.put("mobile", mobile);
            params.put("citycode", citycode);
            params.put("lineName", lineName);
            params.put("direction", direction);
            params.put("timestamp", timestamp + "");

            String sign = SignUtils.sign(params, "SIGN_KEY_PLACEHOLDER");
            jsonObject.put("sign", sign);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        return getApiHelper().getApiService().cancelByLine(body);
    }

    /**
     * No body, timestamp or signature here: the mobile string is passed straight to the api
     * service.
     */
    @Override
    public Observable<HttpResult<Object>> cancelGuideBlindnessRemind(String mobile) {
        return getApiHelper().getApiService().cancelGuideBlindnessRemind(mobile);
    }
}
