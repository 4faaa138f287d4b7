/*
 * Model for the feedback home screen. The question type list is requested without parameters. The
 * ad and activity lists each send the cityCode stored in preferences, and the message count sends
 * the mobile passed in by the caller. Every method hands back the API service's Observable
 * unchanged.
 */
package com.nordalix.feedback.sdk.ui.model.feedback;

import com.nordalix.feedback.sdk.base.presenter.BaseModel;
import com.nordalix.feedback.sdk.bean.base.HttpResult;
import com.nordalix.feedback.sdk.bean.feedback.FeedbackActivityBean;
import com.nordalix.feedback.sdk.bean.feedback.FeedbackAdBean;
import com.nordalix.feedback.sdk.bean.feedback.FeedbackHomeBean;
import com.nordalix.feedback.sdk.core.FeedbackSdk;
import com.nordalix.feedback.sdk.ui.contract.feedback.FeedbackHomeContract;
import com.nordalix.feedback.sdk.util.PreferencesUtils;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FeedbackHomeModel extends BaseModel implements FeedbackHomeContract.Model {

    @Override
    public Observable<HttpResult<List<FeedbackHomeBean>>> getQuestionTypeList() {
        // No parameters are sent for the question type list.
        return getApiHelper().getApiService().getQuestionTypeList();
    }

    @Override
    public Observable<HttpResult<List<FeedbackAdBean>>> getAdList() {
        Map<String, Object> params = new HashMap<>();
        // cityCode is read from preferences on each call, so a city change affects the next
        // request without rebuilding the model.
        params.put("cityCode", PreferencesUtils.getStringValue(FeedbackSdk.mContext, "cityCode"));
        return getApiHelper().getApiService().getAdList(params);
    }

    @Override
    public Observable<HttpResult<List<FeedbackActivityBean>>> getActivityList() {
        Map<String, Object> params = new HashMap<>();
        params.put("cityCode", PreferencesUtils.getStringValue(FeedbackSdk.mContext, "cityCode"));
        return getApiHelper().getApiService().getActivityList(params);
    }

    @Override
    public Observable<HttpResult<Object>> getMsgCount(String mobile) {
        // Unlike the city-based calls, mobile comes from the caller rather than from preferences.
        Map<String, Object> params = new HashMap<>();
        params.put("mobile", mobile);
        return getApiHelper().getApiService().getMsgCount(params);
    }

}
