/*
 * Provides the network calls of the get-off-bus reminder screen: reading the current reminder,
 * submitting a new one and cancelling it. Submit and cancel build a signed application/json body.
 * Each field is written to a JSONObject and again to a Map with the current millisecond timestamp
 * as a string. The Map is signed with SignUtils, and the result is added to the JSON as "sign"
 * before the text is sent. The read call passes its argument straight through.
 */
package com.nordalix.remind.sdk.ui.model;

import com.nordalix.remind.sdk.base.presenter.BaseModel;
import com.nordalix.remind.sdk.bean.base.HttpResult;
import com.nordalix.remind.sdk.bean.remind.RemindInfoBean;
import com.nordalix.remind.sdk.ui.contract.OffBusRemindContract;
import com.nordalix.remind.sdk.util.SignUtils;

import io.reactivex.Observable;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class OffBusRemindModel extends BaseModel implements OffBusRemindContract.Model {

    /**
     * Passes the clientId it receives as the only argument to the api service's getOffRemindInfo.
     */
    @Override
    public Observable<HttpResult<RemindInfoBean>> getOffRemindInfo(String clientId) {
        return getApiHelper().getApiService().getOffRemindInfo(clientId);
    }

    /**
     * Copies the bean's fields into the request. "stationNum" is always sent as "0" whatever the
     * bean holds. The signature covers all thirteen fields, timestamp included.
     */
    @Override
    public Observable<HttpResult<Object>> submitOffRemind(RemindInfoBean remindInfoBean) {
        Date date = new Date();
        long timestamp = date.getTime();

        // JSONObject.put with a null value removes the key, while the HashMap keeps a null entry.
        // A bean getter returning null therefore leaves that key out of the JSON but still passes
        // it to sign.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("clientId",remindInfoBean.getClientId());
            jsonObject.put("citycode",remindInfoBean.getCitycode());
            jsonObject.put("cityname",remindInfoBean.getCityname());
            jsonObject.put("lineName",remindInfoBean.getLineName());
            jsonObject.put("direction",remindInfoBean.getDirection());
            jsonObject.put("stationOrder",remindInfoBean.getStationOrder());
            jsonObject.put("stationName",remindInfoBean.getStationName());
            // Hard-coded "0" here must stay equal to the value put in the Map below, or the
            // signature stops matching the body.
            jsonObject.put("stationNum","0");
            jsonObject.put("distance",remindInfoBean.getDistance());
            jsonObject.put("busNum",remindInfoBean.getBusNum());
            jsonObject.put("toText",remindInfoBean.getToText());
            jsonObject.put("validTime",remindInfoBean.getValidTime());
            jsonObject.put("timestamp",timestamp + "");

            // Must hold the same keys and values as the JSON above, because only this Map is
            // signed.
            Map params = new HashMap<>();
            params.put("clientId",remindInfoBean.getClientId());
            params.put("citycode",remindInfoBean.getCitycode());
            params.put("cityname",remindInfoBean.getCityname());
            params.put("lineName",remindInfoBean.getLineName());
            params.put("direction",remindInfoBean.getDirection());
            params.put("stationOrder",remindInfoBean.getStationOrder());
            params.put("stationName",remindInfoBean.getStationName());
            params.put("stationNum","0");
            params.put("distance",remindInfoBean.getDistance());
            params.put("busNum",remindInfoBean.getBusNum());
            params.put("toText",remindInfoBean.getToText());
            params.put("validTime",remindInfoBean.getValidTime());
            params.put("timestamp",timestamp + "");

            String sign = SignUtils.sign(params, "SIGN_KEY_PLACEHOLDER");
            // Added last so that "sign" itself is not among the signed fields.
            jsonObject.put("sign",sign);
        } catch (JSONException e) {
            // On a failed put the request is still sent, carrying only the fields set so far.
            e.printStackTrace();
        }

        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        return getApiHelper().getApiService().submitOffRemind(body);
    }

    /**
     * Same signed clientId plus timestamp body as MyRemindModel.cancelOffRemind, sent to the same
     * api service method.
     */
    @Override
    public Observable<HttpResult<Object>> cancelOffRemind(String clientId) {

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
        return getApiHelper().getApiService().cancelOffRemind(body);
    }


}
