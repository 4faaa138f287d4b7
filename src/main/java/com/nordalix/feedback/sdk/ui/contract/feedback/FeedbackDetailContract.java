/*
 * Declares the feedback detail screen's roles. Each Presenter request, keyed by feedbackId, has a
 * Model method returning an Observable of HttpResult and a same-named View callback. The callback
 * reports a success flag and, for the detail fetch, the FeedbackDetailListBean.
 */
package com.nordalix.feedback.sdk.ui.contract.feedback;

import com.nordalix.feedback.sdk.base.impl.IMode;
import com.nordalix.feedback.sdk.base.impl.IPresenter;
import com.nordalix.feedback.sdk.base.impl.IView;
import com.nordalix.feedback.sdk.bean.base.HttpResult;
import com.nordalix.feedback.sdk.bean.feedback.FeedbackDetailListBean;

import io.reactivex.Observable;

public interface FeedbackDetailContract {

    interface View extends IView {
        /**
         * The detail list arrives alongside the flag, so receivers need to handle it when success
         * is false.
         */
        void getFeedbackDetail(boolean success, FeedbackDetailListBean detailList);

        void submitFeedbackEvaluate(boolean success);

        void deleteFeedback(boolean success);
    }

    interface Presenter extends IPresenter<View> {
        void getFeedbackDetail(String feedbackId);

        void submitFeedbackEvaluate(String feedbackId,String grade,String content);

        void deleteFeedback(String feedbackId);
    }

    interface Model extends IMode {
        Observable<HttpResult<FeedbackDetailListBean>> getFeedbackDetail(String feedbackId);

        Observable<HttpResult<Object>> submitFeedbackEvaluate(String feedbackId,String grade,String content);

        Observable<HttpResult<Object>> deleteFeedback(String feedbackId);
    }
}
