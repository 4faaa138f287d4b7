/*
 * Loads, deletes and rates one feedback item by question id, each through ApiHelper.sendRequest
 * with a call on FeedbackDetailContract.Model and a listener that reports a boolean outcome to the
 * matching view method. Detail loads pass the response data on both outcomes; delete and evaluate
 * failures first show the server's error message, then report false. The methods share no state
 * beyond the model and view.
 */
package com.nordalix.feedback.sdk.ui.presenter.feedback;

import com.nordalix.feedback.sdk.base.impl.IMode;
import com.nordalix.feedback.sdk.base.presenter.BasePresenter;
import com.nordalix.feedback.sdk.bean.base.HttpResult;
import com.nordalix.feedback.sdk.bean.feedback.FeedbackDetailListBean;
import com.nordalix.feedback.sdk.http.helper.ApiHelper;
import com.nordalix.feedback.sdk.http.impl.OnHttpListener;
import com.nordalix.feedback.sdk.ui.contract.feedback.FeedbackDetailContract;
import com.nordalix.feedback.sdk.ui.model.feedback.FeedbackDetailModel;

public class FeedbackDetailPresenter extends BasePresenter<IMode, FeedbackDetailContract.View> implements FeedbackDetailContract.Presenter {

    @Override
    protected IMode createModel() {
        return createFeedbackDetailModel();
    }

    /**
     * Factory used by createModel; each request lambda casts model to
     * FeedbackDetailContract.Model, the type returned here.
     */
    protected FeedbackDetailContract.Model createFeedbackDetailModel() {
        return new FeedbackDetailModel();
    }

    @Override
    public void getFeedbackDetail(String questionId) {
        ApiHelper.getInstance().sendRequest(() -> ((FeedbackDetailContract.Model) model).getFeedbackDetail(questionId), model, view, new OnHttpListener<HttpResult<FeedbackDetailListBean>>() {
            @Override
            public void onSuccess(HttpResult<FeedbackDetailListBean> result) {
                // The data goes to the view without a check, even when it is null.
                FeedbackDetailListBean detail = result.getData();
                view.getFeedbackDetail(true, detail);
            }

            @Override
            public void onFailure(int statusCode, String errorMsg, HttpResult<FeedbackDetailListBean> result) {
                // On failure the view still gets whatever data the failed result carries, with
                // false; no message is shown here, unlike delete and evaluate.
                view.getFeedbackDetail(false, result.getData());
            }
        });
    }

    @Override
    public void deleteFeedback(String questionId) {
        ApiHelper.getInstance().sendRequest(() -> ((FeedbackDetailContract.Model) model).deleteFeedback(questionId), model, view, new OnHttpListener<HttpResult<Object>>() {
            @Override
            public void onSuccess(HttpResult<Object> result) {
                view.deleteFeedback(true);
            }

            @Override
            public void onFailure(int statusCode, String errorMsg, HttpResult<Object> result) {
                view.showMsg(errorMsg);
                view.deleteFeedback(false);
            }
        });
    }

    @Override
    public void submitFeedbackEvaluate(String questionId, String score, String content) {
        // score and content pass to the model unchanged as strings; the view learns only success
        // or failure.
        ApiHelper.getInstance().sendRequest(() -> ((FeedbackDetailContract.Model) model).submitFeedbackEvaluate(questionId, score, content), model, view, new OnHttpListener<HttpResult<Object>>() {
            @Override
            public void onSuccess(HttpResult<Object> result) {
                view.submitFeedbackEvaluate(true);
            }

            @Override
            public void onFailure(int statusCode, String errorMsg, HttpResult<Object> result) {
                view.showMsg(errorMsg);
                view.submitFeedbackEvaluate(false);
            }
        });
    }
}
