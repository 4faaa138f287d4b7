/*
 * Model for submitting feedback and looking up stations on a route. submitFeedback merges the
 * question type and a content array with city, device, app-version and user values read at call
 * time into one JSON body. It then removes every backslash from the serialized text before
 * sending. The other two calls pass their arguments to the API service as query maps.
 */
package com.nordalix.feedback.sdk.ui.model.feedback;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.nordalix.feedback.sdk.base.presenter.BaseModel;
import com.nordalix.feedback.sdk.bean.base.HttpResult;
import com.nordalix.feedback.sdk.bean.feedback.FeedbackSubmitBean;
import com.nordalix.feedback.sdk.bean.feedback.RouteStationBean;
import com.nordalix.feedback.sdk.core.FeedbackSdk;
import com.nordalix.feedback.sdk.ui.contract.feedback.FeedbackSubmitContract;
import com.nordalix.feedback.sdk.util.PreferencesUtils;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackSubmitModel extends BaseModel implements FeedbackSubmitContract.Model {

    @Override
    public Observable<HttpResult<List<FeedbackSubmitBean>>> getFeedbackSubmitList(String questionTypeId) {
        return getApiHelper().getApiService().getFeedbackSubmitList(questionTypeId);
    }

    @Override
    public Observable<HttpResult<Object>> submitFeedback(String questionTypeId, JSONArray content) {
        JSONObject jsonObject = new JSONObject();
        try {
            // City, oaid and mobile are read from preferences on each submit; device and app
            // details come from the utility library at call time.
            jsonObject.put("cityCode", PreferencesUtils.getStringValue(FeedbackSdk.mContext, "cityCode"));
            jsonObject.put("cityName", PreferencesUtils.getStringValue(FeedbackSdk.mContext, "cityName"));
            jsonObject.put("questionTypeId", questionTypeId);
            // The os field is always the fixed string "1".
            jsonObject.put("os", "1");
            jsonObject.put("phoneBrand", DeviceUtils.getManufacturer());
            jsonObject.put("phoneModel", DeviceUtils.getModel());
            jsonObject.put("osVersion", DeviceUtils.getSDKVersionName());
            // Combines version name and code, e.g. name "2.3.0" and code 45 give "2.3.0(45)".
            jsonObject.put("appVersion", String.format("%s(%s)", AppUtils.getAppVersionName(), AppUtils.getAppVersionCode()));
            jsonObject.put("oaid", PreferencesUtils.getStringValue(FeedbackSdk.mContext, "oaid"));
            jsonObject.put("mobile", PreferencesUtils.getStringValue(FeedbackSdk.mContext, "mobile"));
            // content is nested as a JSON array, not as a string.
            jsonObject.put("content", content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"),
                jsonObject.toString().replaceAll("\\\\", ""));
        return getApiHelper().getApiService().submitFeedback(requestBody);
    }

    @Override
    public Observable<HttpResult<List<RouteStationBean>>> getStationByRoute(String cityName, String name, String direction) {
        // The name argument is sent under the key lineName.
        Map<String, Object> params = new HashMap<>();
        params.put("cityName", cityName);
        params.put("lineName", name);
        params.put("direction", direction);
        return getApiHelper().getApiService().getStationByRoute(params);
    }

}
