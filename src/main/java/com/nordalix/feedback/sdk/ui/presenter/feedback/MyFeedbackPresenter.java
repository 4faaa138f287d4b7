/*
 * Loads the user's feedback list page by page with the paging counter inherited from
 * BasePresenter: a refresh resets it before the request, page number and size are read when the
 * request lambda runs, and the counter advances only after a successful response. Failures and
 * network errors leave the page unchanged, so the next call asks for the same page again.
 */
package com.nordalix.feedback.sdk.ui.presenter.feedback;

import com.nordalix.feedback.sdk.base.impl.IMode;
import com.nordalix.feedback.sdk.base.presenter.BasePresenter;
import com.nordalix.feedback.sdk.bean.base.HttpResult;
import com.nordalix.feedback.sdk.bean.feedback.FeedbackListbean;
import com.nordalix.feedback.sdk.http.helper.ApiHelper;
import com.nordalix.feedback.sdk.http.impl.OnHttpListener;
import com.nordalix.feedback.sdk.ui.contract.feedback.MyFeedbackContract;
import com.nordalix.feedback.sdk.ui.model.feedback.MyFeedbackModel;

public class MyFeedbackPresenter extends BasePresenter<IMode, MyFeedbackContract.View> implements MyFeedbackContract.Presenter {

    @Override
    protected IMode createModel() {
        return createMyFeedbackModel();
    }

    protected MyFeedbackContract.Model createMyFeedbackModel() {
        return new MyFeedbackModel();
    }

    @Override
    public void getFeedbackList(boolean isRefresh, String typeName, String keyWords) {
        if (isRefresh) {
            // Reset before sending, so a refresh starts over from the reset page rather than the
            // next one.
            resetPage();
        }
        ApiHelper.getInstance().sendRequest(() -> ((MyFeedbackContract.Model) model).getFeedbackList(getIndexPage() + "", getPageSize() + "", typeName, keyWords), model, view, new OnHttpListener<HttpResult<FeedbackListbean>>() {
            @Override
            public void onSuccess(HttpResult<FeedbackListbean> result) {
                FeedbackListbean feedbackListbean = result.getData();
                view.getFeedbackList(isRefresh, true, feedbackListbean);
                // Advanced after the view has the data, so a failed load is retried with the same
                // page number.
                addPage();
            }

            @Override
            public void onFailure(int statusCode, String errorMsg, HttpResult<FeedbackListbean> result) {
                view.getFeedbackList(isRefresh, false, result.getData());
            }

            @Override
            public void onNetError() {
                super.onNetError();
                // A network error reports false with a null list, keeping isRefresh so the view
                // knows which kind of load ended.
                view.getFeedbackList(isRefresh, false, null);
            }
        });
    }
}
