/*
 * Builds the request bodies for the ride record list, a single record's detail and the WeChat
 * payment parameters. Each method fills a JSONObject, passes it through
 * RequestParamGenerate.generatePostParams and wraps the result as an application/json RequestBody.
 * It then returns the ApiService Observable without subscribing, leaving scheduling and
 * subscription to the caller.
 */
package com.nordalix.buscode.sdk.ui.model;

import com.nordalix.buscode.sdk.base.presenter.BaseModel;
import com.nordalix.buscode.sdk.bean.base.HttpResult;
import com.nordalix.buscode.sdk.bean.buscode.RecordDetailListBean;
import com.nordalix.buscode.sdk.bean.buscode.RecordItemBean;
import com.nordalix.buscode.sdk.bean.commom.WechatPayBean;
import com.nordalix.buscode.sdk.http.helper.RequestParamGenerate;
import com.nordalix.buscode.sdk.ui.contract.BusCodeRecordContract;

import io.reactivex.Observable;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 乘车记录、记录详情和待支付订单的微信支付参数
 */
public class BusCodeRecordModel extends BaseModel implements BusCodeRecordContract.Model {

    @Override
    public Observable<HttpResult<RecordDetailListBean>> getRecordInfo(String recordTime, String pageIndex) {
        JSONObject object = new JSONObject();
        try {
            // In Android's JSONObject, putting a null value removes the key, so a null argument
            // leaves that field out of the request.
            object.put("recordTime", recordTime);
            object.put("pageIndex", pageIndex);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Whatever generatePostParams produces becomes the body text, and the MediaType labels it
        // as JSON.
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), RequestParamGenerate.generatePostParams(object));
        return getApiHelper().getApiService().getRecordInfo(body);
    }

    @Override
    public Observable<HttpResult<RecordItemBean>> getRecordDeTailInfo(String busCodeOrderId) {
        JSONObject object = new JSONObject();
        try {
            // The detail request sends its id argument under the key orderNo.
            object.put("orderNo", busCodeOrderId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), RequestParamGenerate.generatePostParams(object));
        return getApiHelper().getApiService().getRecordDeTailInfo(body);
    }

    @Override
    public Observable<HttpResult<WechatPayBean>> getWechatPayInfo(String orderId) {
        JSONObject object = new JSONObject();
        try {
            // Uses the same key, orderNo, as the detail request; the parameter name orderId does
            // not change the key that is sent.
            object.put("orderNo", orderId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), RequestParamGenerate.generatePostParams(object));
        return getApiHelper().getApiService().getWechatPayInfo(body);
    }
}
