/*
 * Model for one feedback item's detail screen. Fetching and deleting pass the id straight to the
 * API service, and the evaluation call packs id, solve and noSolveReason into a JSON body. Each
 * method returns the service's Observable as is.
 */
package com.nordalix.feedback.sdk.ui.model.feedback;

import com.nordalix.feedback.sdk.base.presenter.BaseModel;
import com.nordalix.feedback.sdk.bean.base.HttpResult;
import com.nordalix.feedback.sdk.bean.feedback.FeedbackDetailListBean;
import com.nordalix.feedback.sdk.ui.contract.feedback.FeedbackDetailContract;

import io.reactivex.Observable;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackDetailModel extends BaseModel implements FeedbackDetailContract.Model {

    @Override
    public Observable<HttpResult<FeedbackDetailListBean>> getFeedbackDetail(String id) {
        return getApiHelper().getApiService().getFeedbackDetail(id);
    }

    @Override
    public Observable<HttpResult<Object>> deleteFeedback(String id) {
        return getApiHelper().getApiService().deleteFeedback(id);
    }

    @Override
    public Observable<HttpResult<Object>> submitFeedbackEvaluate(String id, String solve, String noSolveReason) {
        // With Android's org.json, putting a null value removes the key, so a null noSolveReason
        // or solve is simply left out of the body.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", id);
            jsonObject.put("solve", solve);
            jsonObject.put("noSolveReason", noSolveReason);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Sent as plain toString output, with no parameter generation or backslash stripping.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"),
                jsonObject.toString());
        return getApiHelper().getApiService().submitFeedbackEvaluate(requestBody);
    }

}
