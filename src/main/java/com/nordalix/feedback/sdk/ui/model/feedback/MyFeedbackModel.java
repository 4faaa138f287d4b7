/*
 * Builds a paged request for the user's feedback list, passing page number, page size, mobile and
 * status as strings to the API service.
 */
package com.nordalix.feedback.sdk.ui.model.feedback;

import com.nordalix.feedback.sdk.base.presenter.BaseModel;
import com.nordalix.feedback.sdk.bean.base.HttpResult;
import com.nordalix.feedback.sdk.bean.feedback.FeedbackListbean;
import com.nordalix.feedback.sdk.ui.contract.feedback.MyFeedbackContract;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

public class MyFeedbackModel extends BaseModel implements MyFeedbackContract.Model {
    @Override
    public Observable<HttpResult<FeedbackListbean>> getFeedbackList(String pageNum, String pageSize, String mobile, String status) {
        // Every value is sent as the caller gave it; a null value is still put into the map as a
        // key with a null value.
        Map<String, Object> params = new HashMap<>();
        params.put("pageNum", pageNum);
        params.put("pageSize", pageSize);
        params.put("mobile", mobile);
        params.put("status", status);
        return getApiHelper().getApiService().getMyFeedbackList(params);
    }
}
